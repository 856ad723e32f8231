package com.beltato.database.entities.user

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Index
import android.arch.persistence.room.PrimaryKey

import java.util.Date

/**
 * The unique indexes make an insert fail if the username or email already exists; the access token
 * index does not enforce uniqueness.
 */
@Entity(
        tableName = UserEntity.TABLE_NAME,
        indices = arrayOf(
                Index(value = arrayOf(UserEntity.COL_USERNAME), unique = true),
                Index(value = arrayOf(UserEntity.COL_EMAIL), unique = true),
                Index(UserEntity.COL_ACCESS_TOKEN)
        )
)
/**
 * The property date_logged_in is stored in the date_added column and defaults to the moment the
 * object is built.
 */
class UserEntity(
        @PrimaryKey(autoGenerate = true) @ColumnInfo(name = UserEntity.COL_USER_ID)
        var userId:Int? = null,
        @ColumnInfo(name = UserEntity.COL_USERNAME)
        var username:String? = null,
        @ColumnInfo(name = UserEntity.COL_EMAIL)
        var email:String? = null,
        @ColumnInfo(name = UserEntity.COL_REFRESH_TOKEN)
        var refresh_token:String? = null,
        @ColumnInfo(name = UserEntity.COL_ACCESS_TOKEN)
        var access_token:String? = null,
        @ColumnInfo(name = UserEntity.COL_DATE_ADDED)
        var date_logged_in:java.util.Date = Date()
) {
    companion object {
        const val TABLE_NAME : String = "app_user"
        const val COL_USER_ID = "user_id"
        const val COL_USERNAME = "username"
        const val COL_EMAIL = "email"
        const val COL_REFRESH_TOKEN = "refresh_token"
        const val COL_ACCESS_TOKEN = "access_token"
        const val COL_DATE_ADDED = "date_added"
        /**
         * Fills only id, username, email and date added, so the token columns stay null after this
         * insert.
         */
        var user_insert_sql : String = "INSERT INTO $TABLE_NAME ($COL_USER_ID , $COL_USERNAME, $COL_EMAIL, $COL_DATE_ADDED) VALUES (?, ?, ?, ?);"
    }
}
