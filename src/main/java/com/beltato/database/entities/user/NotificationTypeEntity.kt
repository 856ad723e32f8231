/*
 * Declares the lookup table of notification types, with ids chosen by the caller.
 * NotificationEntity rows point to these ids through a foreign key.
 */
package com.beltato.database.entities.user

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(
        tableName = NotificationTypeEntity.TABLE_NAME
)
class NotificationTypeEntity (
        @ColumnInfo(name = COL_Notification_type_id)
        @PrimaryKey
        var id: Int = 0,

        @ColumnInfo(name = COL_type_name)
        var typeName: String? = null,

        @ColumnInfo(name = COL_type_description)
        var typeDescription: String? = null,

        @ColumnInfo(name = COL_icon_path)
        var  iconPath: String? = null

){
    companion object {

        /**
         * The four placeholders bind in order as id, type name, description and icon path. The
         * table and column names are written out and must match the constants below.
         */
        var INSERT_SQL="INSERT INTO notification_type (notification_type_id, type_name, type_description, icon_path) VALUES (?, ?, ?, ?);"
        const val TABLE_NAME = "notification_type"

        const val COL_Notification_type_id="notification_type_id"
        const val COL_type_name="type_name"
        const val COL_type_description="type_description"
        const val COL_icon_path="icon_path"
    }
}
