/*
 * Describes badge types, each with a name, a description and an icon string, and files each type
 * under a category through a foreign key on badge_category_id. UserBadgeEntity rows point back at
 * the badge_id of this table.
 */
package com.beltato.database.entities.user

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

/**
 * The index on the foreign key column lets SQLite find the child rows when a category row changes
 * or is deleted, instead of scanning this whole table.
 */
@Entity(
        tableName = UserBadgeTypeEntity.TABLE_NAME,
        foreignKeys = arrayOf(ForeignKey(
                entity = UserBadgeCategoryEntity::class,
                parentColumns = arrayOf(UserBadgeCategoryEntity.COL_BADGE_CATEGORY_ID),
                childColumns = arrayOf(UserBadgeTypeEntity.COL_BADGE_CATEGORY_ID))),
        indices = arrayOf(Index(UserBadgeTypeEntity.COL_BADGE_CATEGORY_ID))
)
class UserBadgeTypeEntity(
        @PrimaryKey @ColumnInfo(name = COL_BADGE_ID)
        var badgeId:Int? = null,
        @ColumnInfo(name = COL_BADGE_CATEGORY_ID)
        var category_id:Int? = null,
        @ColumnInfo(name = COL_BADGE_NAME)
        var badgeName:String? = null,
        @ColumnInfo(name = COL_DESCRIPTION)
        var description:String? = null,
        @ColumnInfo(name = COL_BADGE_ICON)
        var badgeIcon:String? = null
) {
    companion object {
        const val TABLE_NAME :String = "user_badge_types"
        const val COL_BADGE_ID = "badge_id"
        const val COL_BADGE_CATEGORY_ID = "badge_category_id"
        const val COL_BADGE_NAME = "badge_name"
        const val COL_DESCRIPTION = "badge_description"
        const val COL_BADGE_ICON = "badge_icon"
        /**
         * Five positional placeholders in the listed column order. badge_id is written explicitly,
         * so each insert made with this statement supplies its own id.
         */
        var INSERT_SQL: String =
                "INSERT INTO $TABLE_NAME (" +
                        "$COL_BADGE_ID, " +
                        "$COL_BADGE_CATEGORY_ID, " +
                        "$COL_BADGE_NAME, " +
                        "$COL_DESCRIPTION, " +
                        "$COL_BADGE_ICON) " +
                        "VALUES (?, ?, ?, ?, ?);"

    }
}
