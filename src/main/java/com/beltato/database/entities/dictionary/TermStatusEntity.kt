package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

/**
 * status_id is not generated, so each row's id must be given, such as the codes below.
 */
@Entity(tableName = TermStatusEntity.TABLE_NAME)
class TermStatusEntity(
        @PrimaryKey
        @ColumnInfo(name = TermStatusEntity.COL_STATUS_ID)
        var statusID: Int = 0,
        @ColumnInfo(name = TermStatusEntity.COL_STATUS_NAME)
        var statusName: String? = null
) {

    companion object {

        const val TABLE_NAME = "term_status" //table name
        const val COL_STATUS_ID = "status_id" //Status ID column - primary key
        const val COL_STATUS_NAME = "status_name" //Status name column
        /**
         * The codes are kept as text so they can be spliced into SQL strings. They must stay
         * numeric, because TermPhotoEntity calls toInt() on VAL_APPROVED.
         */
        const val VAL_APPROVED = "1" //Approved status code
        const val VAL_PENDING = "2" //Pending status code
        const val VAL_DENIED = "3" //Denied status code
        const val VAL_DRAFT = "4" //Draft status code

        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_STATUS_ID, $COL_STATUS_NAME) " +
                "VALUES (?, ?);"

    }

}
