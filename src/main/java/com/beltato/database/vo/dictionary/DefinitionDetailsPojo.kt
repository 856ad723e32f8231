/*
 * Holds one Room row for a single definition of a term, with the user id and username attached,
 * vote counts, translation, example sentences and date added.
 */
package com.beltato.database.vo.dictionary

import android.arch.persistence.room.ColumnInfo

import java.util.Date

/**
 * This is the item type of the paged definition list in TermInfoCompilePojo. Vote counts are typed
 * as String, not numbers, so callers must parse them before comparing or adding them. Ids default
 * to null, and date_added defaults to the time the object is built.
 */
class DefinitionDetailsPojo (@ColumnInfo(name = "term_detail_id") var termDetailsId: Int? = null,
                             @ColumnInfo(name = "term_id") var termId: Int? = null,
                             @ColumnInfo(name = "term_name") var termName: String? = null,
                             @ColumnInfo(name = "user_id") var userId: Int? = null,
                             @ColumnInfo(name = "username") var username: String? = null,
                             @ColumnInfo(name = "votes_up") var votesUp: String? = null,
                             @ColumnInfo(name = "votes_down") var votesDown: String? = null,
                             @ColumnInfo(name = "term_definition") var termDefinition: String? = null,
                             @ColumnInfo(name = "term_translation") var termTranslation: String? = null,
                             @ColumnInfo(name = "eg_sentences") var egSentences: String? = null,
                             @ColumnInfo(name = "date_added") var date_added: Date? = Date()
)
