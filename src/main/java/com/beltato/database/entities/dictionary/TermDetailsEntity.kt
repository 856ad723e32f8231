/*
 * Defines the term_details table, which holds one user's definition, translation and example
 * sentences for a term, plus the SQL that keeps an FTS4 search index over that text in step with
 * it. The index is external-content: it reads its column values from term_details by rowid, so
 * each index docid is set to the row's term_detail_id. Setup order matters. The virtual table must
 * be created first, then filled from existing rows with insert_term_details_fts_sql, and from then
 * on the three triggers mirror inserts, updates and deletes.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import java.util.Date

@Entity(tableName = TermDetailsEntity.TABLE_NAME,
        foreignKeys = [
            ForeignKey(entity = TermEntity::class, parentColumns = [TermEntity.COL_TERM_ID], childColumns = [TermDetailsEntity.COL_TERM_ID]),
            ForeignKey(entity = TermUsersEntity::class, parentColumns = ["user_id"], childColumns = [TermDetailsEntity.COL_USER_ID]),
            ForeignKey(entity = LexicalCategoryEntity::class, parentColumns = ["lexical_id"], childColumns = [TermDetailsEntity.COL_LEXICAL_ID]),
            ForeignKey(entity = TermStatusEntity::class, parentColumns = ["status_id"], childColumns = [TermDetailsEntity.COL_STATUS_ID])],
        indices = [Index(value = [TermDetailsEntity.COL_TERM_ID]),
            Index(value = [TermDetailsEntity.COL_USER_ID]),
            Index(value = [TermDetailsEntity.COL_LEXICAL_ID]),
            Index(value = [TermDetailsEntity.COL_STATUS_ID])]
)
/**
 * lexicalId and statusID default to 1, so when foreign keys are enforced, a row built on defaults
 * needs id 1 to exist in both the lexical category and status tables.
 */
class TermDetailsEntity(termDetailsId: Int = 0, termId: Int = 0, userId: Int = 0, termDefinition: String? = null,
                        termTranslation: String? = null, egSentences: String? = null, lexicalId: Int = 1,
                        statusID: Int = 1, date_added: Date? = Date()) {

    //row will be added with term_detail_id as docid
    @PrimaryKey
    @ColumnInfo(name = COL_TERM_DETAILS_ID)
    var termDetailsId = termDetailsId
    @ColumnInfo(name = COL_TERM_ID)
    var termId = termId
    @ColumnInfo(name = COL_USER_ID)
    var userId = userId
    @ColumnInfo(name = COL_TERM_DEFINITION)
    var termDefinition: String? = termDefinition
    @ColumnInfo(name = COL_TERM_TRANSLATION)
    var termTranslation: String? = termTranslation
    @ColumnInfo(name = COL_EG_SENTENCES)
    var egSentences: String? = egSentences
    @ColumnInfo(name = COL_LEXICAL_ID)
    var lexicalId = lexicalId
    @ColumnInfo(name = COL_STATUS_ID)
    var statusID = statusID
    @ColumnInfo(name = COL_DATE_ADDED)
    var date_added: Date? = date_added

    companion object {

        const val TABLE_NAME = "term_details"
        const val COL_TERM_DETAILS_ID = "term_detail_id"
        const val COL_TERM_ID = "term_id"
        const val COL_USER_ID = "user_id"
        const val COL_TERM_DEFINITION = "term_definition"
        const val COL_TERM_TRANSLATION = "term_translation"
        const val COL_EG_SENTENCES = "eg_sentences"
        const val COL_LEXICAL_ID = "lexical_id"
        const val COL_STATUS_ID = "status_id"
        const val COL_DATE_ADDED = "date_added"

        const val FTS_TABLE_NAME = "term_details_fts_search"

        /**
         * Nine placeholders are bound in the order of the column list, term_detail_id first and
         * date_added last.
         */
        var INSERT_SQL = "INSERT INTO $TABLE_NAME (" +
                "$COL_TERM_DETAILS_ID, $COL_TERM_ID, $COL_USER_ID, $COL_TERM_DEFINITION, $COL_TERM_TRANSLATION, $COL_EG_SENTENCES, " +
                "$COL_LEXICAL_ID, $COL_STATUS_ID, $COL_DATE_ADDED) " +
                "VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?);"

        /**
         * tokenize=simple splits text on non-alphanumeric characters and folds ASCII to lower
         * case. The four column names must match term_details columns exactly, because the index
         * fetches content from that table by name. term_id is indexed as text like the other
         * three.
         */
        var create_term_details_fts_sql = "CREATE VIRTUAL TABLE $FTS_TABLE_NAME USING fts4 (tokenize=simple, content='$TABLE_NAME', " +
                "$COL_TERM_ID, $COL_TERM_TRANSLATION, $COL_EG_SENTENCES, $COL_TERM_DEFINITION)"

        /**
         * Bulk-loads the index from rows already in term_details, reusing each term_detail_id as
         * the docid so the triggers can later address the same index row by rowid.
         */
        var insert_term_details_fts_sql = "INSERT INTO $FTS_TABLE_NAME (docid, $COL_TERM_ID, $COL_TERM_TRANSLATION, $COL_EG_SENTENCES, $COL_TERM_DEFINITION) SELECT $COL_TERM_DETAILS_ID, $COL_TERM_ID, $COL_TERM_TRANSLATION, $COL_EG_SENTENCES, $COL_TERM_DEFINITION FROM $TABLE_NAME;"

        /**
         * Fires when any indexed column is in the SET list and sets all of them. It runs before
         * the row changes, so the index still reads the old text to drop its tokens.
         */
        var onUpdate_trigger = " CREATE TRIGGER after_${TABLE_NAME}_update UPDATE OF $COL_TERM_ID, $COL_TERM_TRANSLATION, $COL_EG_SENTENCES, $COL_TERM_DEFINITION ON $TABLE_NAME BEGIN " +
                "UPDATE $FTS_TABLE_NAME SET $COL_TERM_ID = new.$COL_TERM_ID, $COL_TERM_TRANSLATION = new.$COL_TERM_TRANSLATION, $COL_EG_SENTENCES = new.$COL_EG_SENTENCES, $COL_TERM_DEFINITION = new.$COL_TERM_DEFINITION WHERE rowid = old.$COL_TERM_DETAILS_ID; " +
                "END; "

        /**
         * Finds the index row by the old term_detail_id, which is the docid given at insert. It
         * runs before the delete, while the index can still read the text whose tokens it drops.
         */
        var onDelete_trigger = " CREATE TRIGGER before_${TABLE_NAME}_delete BEFORE DELETE ON $TABLE_NAME BEGIN " +
                "DELETE FROM $FTS_TABLE_NAME WHERE rowid = old.$COL_TERM_DETAILS_ID; " +
                "END; "

        /**
         * Runs after the insert, so new holds the stored values. rowid is set to the new
         * term_detail_id to keep the index row paired with its table row.
         */
        var onInsert_trigger = " CREATE TRIGGER after_${TABLE_NAME}_insert AFTER INSERT ON $TABLE_NAME BEGIN " +
                "INSERT INTO $FTS_TABLE_NAME (rowid, $COL_TERM_ID, $COL_TERM_TRANSLATION, $COL_EG_SENTENCES, $COL_TERM_DEFINITION) VALUES(new.$COL_TERM_DETAILS_ID, new.$COL_TERM_ID, new.$COL_TERM_TRANSLATION, new.$COL_EG_SENTENCES, new.$COL_TERM_DEFINITION); " +
                "END; "

    }
}
