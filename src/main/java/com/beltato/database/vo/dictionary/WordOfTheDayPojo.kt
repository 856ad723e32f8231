/*
 * Holds one row of a Room query result for a word of the day, pairing a term's details with its
 * author and an audio file location by column name. Every field is nullable with a default.
 */
package com.beltato.database.vo.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Ignore

import java.util.Date

class WordOfTheDayPojo(
    @ColumnInfo(name="term_detail_id")
    var termDetailsId: Int? = null,
    @ColumnInfo(name="term_id")
    var termId: Int? = null,
    @ColumnInfo(name="term_name")
    var termName: String? = null,
    @ColumnInfo(name = "user_id")
    var userId: Int? = null,
    @ColumnInfo(name = "username")
    var username: String? = null,
    @ColumnInfo(name="term_definition")
    var termDefinition: String? = null,
    @ColumnInfo(name="term_translation")
    var termTranslation: String? = null,
    @ColumnInfo(name="eg_sentences")
    var egSentences: String? = null,
    @ColumnInfo(name="folder_path")
    var folderPath: String? = null,
    @ColumnInfo(name="filename")
    var fileName: String? = null,
    @ColumnInfo(name="date_added")
    var date_added: Date? = Date(),
    @Ignore
    var audioUrl: String? = null
)
