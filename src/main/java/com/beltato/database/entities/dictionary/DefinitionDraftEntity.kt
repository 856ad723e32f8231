/*
 * Room entity for a user's definition draft, holding the term name, translation, definition and
 * example sentences until it is linked to server ids. UserDao.getUserSubmittedDefinitions reads
 * these rows joined to term_status.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import com.beltato.database.entities.user.UserEntity

import java.util.Date

/**
 * Foreign keys require user_id to exist in UserEntity's user_id and term_status_id in
 * TermStatusEntity's status_id. Both child columns are indexed so those checks, and changes on the
 * parent side, avoid full table scans.
 */
@Entity(tableName = DefinitionDraftEntity.TABLE_NAME,
        foreignKeys = [
            ForeignKey(entity = UserEntity::class,
                    parentColumns = ["user_id"],
                    childColumns = ["user_id"]),
            ForeignKey(entity = TermStatusEntity::class,
                    parentColumns = ["status_id"],
                    childColumns = ["term_status_id"])
        ],
        indices = [
            Index(value = ["user_id"]),
            Index(value = ["term_status_id"])])
/**
 * draftId stays null on a new draft so SQLite assigns it at insert. statusID starts as
 * TermStatusEntity.VAL_DRAFT converted with toInt. date_added is the construction time, not the
 * insert time, and both server ids stay null until set.
 */
class DefinitionDraftEntity(

    @PrimaryKey(autoGenerate = true)
    @ColumnInfo(name = COL_DRAFT_ID)
    var draftId: Int ?= null,

    @ColumnInfo(name = COL_USER_ID)
    var userID: Int = 0,


    @ColumnInfo(name = COL_STATUS_ID)
    var statusID: Int = TermStatusEntity.VAL_DRAFT.toInt(),

    @ColumnInfo(name = COL_TERM_NAME)
    var termName: String? = null,


    @ColumnInfo(name = COL_TERM_TRANSLATION)
    var termTranslation: String? = null,


    @ColumnInfo(name = COL_TERM_DEFINITION)
    var termDefinition: String? = null,

    @ColumnInfo(name = COL_EG_SENTENCES)
    var egSentences: String? = null,



    @ColumnInfo(name = COL_SERVER_TERM_ID)
    var serverTermId: Int? = null,

    @ColumnInfo(name = COL_SERVER_TERM_DETAILS_ID)
    var serverTermDetailsId: Int? = null,

    @ColumnInfo(name = COL_DATE_ADDED)
    var date_added: Date = Date()) {

    companion object{

        const val TABLE_NAME = "term_definition_draft"

        const val COL_DRAFT_ID = "draft_id"

        const val COL_USER_ID = "user_id"

        const val COL_TERM_NAME = "term_name"

        const val COL_TERM_TRANSLATION= "term_translation"

        const val COL_TERM_DEFINITION = "term_definition"

        const val COL_EG_SENTENCES = "eg_sentences"

        const val COL_SERVER_TERM_ID= "server_term_id"

        const val COL_SERVER_TERM_DETAILS_ID= "server_term_details_id"

        const val COL_STATUS_ID = "term_status_id"

        const val COL_DATE_ADDED = "date_added"
    }
}
