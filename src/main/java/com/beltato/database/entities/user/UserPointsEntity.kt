/*
 * Keeps one point total per user. user_id is both the primary key and a foreign key to app_user,
 * so a total can exist only for a stored user and never twice for the same user.
 */
package com.beltato.database.entities.user

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.ForeignKey
import android.arch.persistence.room.PrimaryKey

@Entity(
        tableName = UserPointsEntity.TABLE_NAME,
        foreignKeys = [ForeignKey(
                entity = UserEntity::class,
                parentColumns = [UserEntity.COL_USER_ID],
                childColumns = [UserPointsEntity.COL_USER_ID])]
)
/**
 * totalPoints defaults to 0 but stays nullable.
 */
class UserPointsEntity (
        @PrimaryKey @ColumnInfo(name = COL_USER_ID)
        var userId: Int? = null,
        @ColumnInfo(name = COL_TOTAL_POINTS)
        var totalPoints : Int? = 0
){
        companion object {
                const val TABLE_NAME :String = "user_points"
                const val COL_USER_ID = "user_id"
                const val COL_TOTAL_POINTS = "total_points"
        }
}
