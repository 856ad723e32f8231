package com.beltato.database.entities.user

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = UserBadgeCategoryEntity.TABLE_NAME)
class UserBadgeCategoryEntity(
        @PrimaryKey @ColumnInfo(name = COL_BADGE_CATEGORY_ID)
        var categoryId:Int = 0,
        @ColumnInfo(name = COL_CATEGORY_NAME)
        var categoryName:String? = null

) {
    companion object {
        const val TABLE_NAME :String = "user_badge_category"
        const val COL_BADGE_CATEGORY_ID = "badge_category_id"
        const val COL_CATEGORY_NAME = "category_name"
        /**
         * Two positional placeholders, bound in the listed order: category id first, then name.
         */
        var INSERT_SQL: String =
                "INSERT INTO $TABLE_NAME (" +
                        "$COL_BADGE_CATEGORY_ID, " +
                        "$COL_CATEGORY_NAME) " +
                        "VALUES (?, ?);"

    }
}
