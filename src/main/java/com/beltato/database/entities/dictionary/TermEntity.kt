/*
 * Defines the terms table, where each row is one named term with its class, author, pronunciation,
 * view count and status, plus an FTS4 index over term_name alone. The index reads names from terms
 * as its external content, and each index row takes the term's term_id as its docid. After the
 * virtual table is created and filled from existing rows, the insert, update and delete triggers
 * keep it matching every change to term_name.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey
import java.util.Date

@Entity(tableName = TermEntity.TABLE_NAME, foreignKeys = [
    ForeignKey(entity = TermClassEntity::class, parentColumns = ["class_id"], childColumns = [TermEntity.COL_CLASS_ID]),
    ForeignKey(entity = TermUsersEntity::class, parentColumns = ["user_id"], childColumns = [TermEntity.COL_USER_ID]),
    ForeignKey(entity = TermStatusEntity::class, parentColumns = ["status_id"], childColumns = [TermEntity.COL_STATUS_ID])],
        indices = [Index(value = [TermEntity.COL_CLASS_ID]),
            Index(value = [TermEntity.COL_USER_ID]),
            Index(value = [TermEntity.COL_STATUS_ID])]
)
/**
 * date_added is non-null here and defaults to construction time. statusId defaults to 1, which
 * must exist in the status table when foreign keys are enforced.
 */
class TermEntity(termId: Int = 0, classId: Int = 0, userId: Int = 0, termName: String? = null,
                 pronunciation: String? = null, views: Int = 0, statusId: Int = 1, date_added: Date = Date()) {

    //Class will be inserted into Full Text search table with term_id as docid
    @PrimaryKey
    @ColumnInfo(name = COL_TERM_ID)
    var termId = termId
    @ColumnInfo(name = COL_CLASS_ID)
    var classId = classId
    @ColumnInfo(name = COL_USER_ID)
    var userId = userId
    @ColumnInfo(name = COL_TERM_NAME)
    var termName: String? = termName
    @ColumnInfo(name = COL_PRONUNCIATION)
    var pronunciation: String? = pronunciation
    @ColumnInfo(name = COL_VIEWS)
    var views = views
    @ColumnInfo(name = COL_STATUS_ID)
    var statusId = statusId
    @ColumnInfo(name = COL_DATE_ADDED)
    var date_added: Date = date_added

    companion object {

        const val TABLE_NAME = "terms"
        const val COL_TERM_ID = "term_id"
        const val COL_CLASS_ID = "class_id"
        const val COL_USER_ID = "term_user_id"
        const val COL_TERM_NAME = "term_name"
        const val COL_PRONUNCIATION = "pronunciation"
        const val COL_VIEWS = "views"
        /**
         * The status column is named status, not status_id, and the user column is term_user_id.
         * Queries must therefore use these constants rather than the names used in other tables.
         */
        const val COL_STATUS_ID = "status"
        const val COL_DATE_ADDED = "date_added"

        const val FTS_TABLE_NAME = "terms_fts_search"

        var INSERT_SQL: String = "INSERT INTO $TABLE_NAME ($COL_TERM_ID, $COL_CLASS_ID, $COL_USER_ID, $COL_TERM_NAME, $COL_PRONUNCIATION, " +
                "$COL_VIEWS, $COL_STATUS_ID, $COL_DATE_ADDED) VALUES (?, ?, ?, ?, ?, ?, ?, ?);"

        var create_terms_fts_sql = """CREATE VIRTUAL TABLE $FTS_TABLE_NAME USING fts4 (tokenize=simple, content='$TABLE_NAME', $COL_TERM_NAME)"""

        var insert_terms_fts_sql = "INSERT INTO $FTS_TABLE_NAME (docid, $COL_TERM_NAME) SELECT $COL_TERM_ID, $COL_TERM_NAME FROM $TABLE_NAME;"

        /**
         * With no BEFORE or AFTER keyword, SQLite runs this as a BEFORE trigger. It fires only
         * when term_name is in the UPDATE's SET list, so changes to views or status leave the
         * index alone.
         */
        var onUpdate_trigger = " CREATE TRIGGER after_${TABLE_NAME}_update UPDATE OF $COL_TERM_NAME ON $TABLE_NAME BEGIN " +
                "UPDATE $FTS_TABLE_NAME SET ${COL_TERM_NAME} = new.$COL_TERM_NAME WHERE rowid = old.$COL_TERM_ID;" +
                "END; "

        /**
         * Runs before the delete, while the index can still read the name whose tokens it drops.
         */
        var onDelete_trigger = " CREATE TRIGGER before_${TABLE_NAME}_delete BEFORE DELETE ON $TABLE_NAME BEGIN " +
                "DELETE FROM $FTS_TABLE_NAME WHERE rowid = old.$COL_TERM_ID;" +
                "END; "

        /**
         * rowid takes new.term_id, the same id the bulk load uses as docid, so the update and
         * delete triggers can find this row later.
         */
        var onInsert_trigger = " CREATE TRIGGER after_${TABLE_NAME}_insert AFTER INSERT ON $TABLE_NAME BEGIN " +
                "INSERT INTO $FTS_TABLE_NAME (rowid, $COL_TERM_NAME) VALUES(new.$COL_TERM_ID, new.$COL_TERM_NAME);" +
                "END; "

    }
}
