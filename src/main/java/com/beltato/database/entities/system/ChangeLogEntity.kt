/*
 * Declares the Room changelog table. Each row carries a JSON payload held as text, an integer
 * received flag and the date it was added, and is tied to one changelog category by a foreign key.
 * Storing the Date column needs a TypeConverter registered on the database.
 */
package com.beltato.database.entities.system

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import java.util.Date

@Entity(
        tableName = ChangeLogEntity.TABLE_NAME,
        foreignKeys = arrayOf(
                ForeignKey(entity = ChangeLogCategoryEntity::class, parentColumns = arrayOf<String>(ChangeLogCategoryEntity.COL_CATEGORY_ID), childColumns = arrayOf(ChangeLogEntity.COL_CATEGORY_ID))
        ),
        indices = [
            Index(value = [ChangeLogEntity.COL_CATEGORY_ID])
        ]
)
class ChangeLogEntity(

        @ColumnInfo(name = COL_CHANGELOG_ID)
        @PrimaryKey
        var id: Int=0,

        @ColumnInfo(name = COL_CATEGORY_ID)
        var category_id: Int = 0,

        @ColumnInfo(name = COL_JSON_DATA)
        var jsonData: String? = null,

        @ColumnInfo(name = COL_MESSAGE_RECEIVED)
        var message_recieved: Int = 0,

        @ColumnInfo(name = COL_DATE_ADDED)
        var date_added: Date = Date()

) {
    companion object {

        const val TABLE_NAME = "changelog"

        const val COL_CHANGELOG_ID="changelog_id"
        const val COL_CATEGORY_ID="changelog_category_id"
        const val COL_JSON_DATA="json_data"
        const val COL_MESSAGE_RECEIVED="message_recieved"
        const val COL_DATE_ADDED="date_added"
    }
}
