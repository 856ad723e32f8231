/*
 * Describes a user row of id and username for Room, with a matching raw insert statement.
 */
package com.beltato.database.entities.dictionary

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = TermUsersEntity.TABLE_NAME)
class TermUsersEntity(
        @PrimaryKey
        @ColumnInfo(name = TermUsersEntity.COL_USER_ID)
        var userId: Int = 0,
        @ColumnInfo(name = TermUsersEntity.COL_USERNAME)
        var username: String? = null
) {

    companion object {

        const val TABLE_NAME = "term_users" //table name
        const val COL_USER_ID = "user_id" //User ID column - primary key
        const val COL_USERNAME = "username" //Username column

        /**
         * user_id is not generated, so both placeholders must be bound: the id first, then the
         * username.
         */
        var INSERT_SQL = "INSERT INTO $TABLE_NAME " +
                "($COL_USER_ID, $COL_USERNAME) " +
                "VALUES (?, ?);"

    }

}
