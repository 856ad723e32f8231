/*
 * Declares the Room table of user notifications. Each row is linked by foreign keys to a
 * notification type and a user, with indexes on both link columns. It stores a JSONObject payload,
 * an integer read status and the date added. Room cannot store JSONObject or Date directly, so the
 * database needs TypeConverters for both before this entity compiles.
 */
package com.beltato.database.entities.user

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import java.util.Date

import org.json.JSONObject

@Entity(
        tableName = NotificationEntity.TABLE_NAME,
        foreignKeys = arrayOf(
                ForeignKey(entity = NotificationTypeEntity::class, parentColumns = arrayOf(NotificationTypeEntity.COL_Notification_type_id), childColumns = arrayOf(NotificationEntity.COL_Notification_type_id)),
                ForeignKey(entity = UserEntity::class, parentColumns = arrayOf<String>("user_id"), childColumns = arrayOf(NotificationEntity.COL_USER_ID))
        ),
        indices = [
            Index(value = [NotificationEntity.COL_Notification_type_id], unique = false),
            Index(value = [NotificationEntity.COL_USER_ID], unique = false)
        ]
)
class NotificationEntity (
        @ColumnInfo(name = COL_Notification_ID)
        @PrimaryKey(autoGenerate = true)
        var id: Int = 0,

        @ColumnInfo(name = COL_Notification_type_id)
        var notification_type_id: Int = 0,

        @ColumnInfo(name = COL_USER_ID)
        var user_id: Int = 0,

        @ColumnInfo(name = COL_Json_data)
        var json_data: JSONObject? = null,

        @ColumnInfo(name = COL_read_status)
        var read_status: Int = 0,

        @ColumnInfo(name = COL_Date_added)
        var date_added: Date = Date()

){
    companion object {

        const val TABLE_NAME = "notifications"

        const val COL_Notification_ID="notification_id"
        const val COL_Notification_type_id="notification_type_id"
        const val COL_USER_ID="user_id"
        const val COL_Json_data="json_data"
        const val COL_read_status="read_status"
        const val COL_Date_added="date_added"
    }
}
