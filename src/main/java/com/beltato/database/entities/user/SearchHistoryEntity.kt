/*
 * Declares the Room table of terms searched by each user. There is one row per term and user pair,
 * stamped with the date added. Both columns are foreign keys into the terms and users tables.
 */
package com.beltato.database.entities.user

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index

import com.beltato.database.entities.dictionary.TermEntity

import java.util.Date

@Entity(
        tableName = SearchHistoryEntity.TABLE_NAME,
        primaryKeys = [SearchHistoryEntity.COL_TERM_ID, SearchHistoryEntity.COL_USER_ID],
        foreignKeys = arrayOf(
                ForeignKey(entity = UserEntity::class, parentColumns = arrayOf("user_id"), childColumns = arrayOf(SearchHistoryEntity.COL_USER_ID)),
                ForeignKey(entity = TermEntity::class, parentColumns = arrayOf("term_id"), childColumns = arrayOf(SearchHistoryEntity.COL_TERM_ID))
        ),
        indices = [
            Index(value = [SearchHistoryEntity.COL_USER_ID])
        ]
)
class SearchHistoryEntity (
        @ColumnInfo(name = COL_TERM_ID)
        var termId: Int = 0,

        @ColumnInfo(name = COL_USER_ID)
        var userId: Int = -1,

        @ColumnInfo(name = COL_DATE_ADDED)
        var date_added: Date = Date()
){

    companion object {
        const val TABLE_NAME = "term_search_history"

        const val COL_TERM_ID = "term_id"
        const val COL_USER_ID = "user_id"
        const val COL_DATE_ADDED = "date_added"
    }
}
