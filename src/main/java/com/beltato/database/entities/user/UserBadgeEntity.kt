/*
 * Links users to the badge types they hold, one row per pair. The composite key of badge id and
 * user id rejects a second row for the same user and badge, and both columns must match existing
 * rows in the badge type and user tables.
 */
package com.beltato.database.entities.user

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index

import java.util.Date

/**
 * Only user_id gets its own index, because badge_id already leads the composite primary key. New
 * rows default to status 1, with the moment the object is built as the date added.
 */
@Entity(
        tableName = UserBadgeEntity.TABLE_NAME,
        primaryKeys = arrayOf(
                UserBadgeEntity.COL_BADGE_ID,
                UserBadgeEntity.COL_USER_ID),
        foreignKeys = arrayOf(
                ForeignKey(
                        entity = UserBadgeTypeEntity::class,
                        parentColumns = arrayOf(UserBadgeTypeEntity.COL_BADGE_ID),
                        childColumns = arrayOf(UserBadgeEntity.COL_BADGE_ID)),
                ForeignKey(
                        entity = UserEntity::class,
                        parentColumns = arrayOf(UserEntity.COL_USER_ID),
                        childColumns = arrayOf(UserBadgeEntity.COL_USER_ID))
        ),
        indices = arrayOf(Index(UserBadgeEntity.COL_USER_ID))
)
class UserBadgeEntity(
        @ColumnInfo(name = COL_BADGE_ID)
        var badgeId: Int = 0,
        @ColumnInfo(name = COL_USER_ID)
        var userID: Int = 0,
        @ColumnInfo(name = COL_STATUS)
        var statusId: Int = 1,
        @ColumnInfo(name = COL_DATE_ADDED)
        var date_added:Date = Date()
){
        companion object {
                const val TABLE_NAME :String = "user_badges"
                const val COL_BADGE_ID = "badge_id"
                const val COL_USER_ID = "user_id"
                const val COL_STATUS = "status"
                const val COL_DATE_ADDED = "date_added"
        }
}
