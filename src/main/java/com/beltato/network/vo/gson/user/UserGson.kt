/*
 * Reads a user record, including tokens, from JSON and maps it to a UserEntity or to the smaller
 * TermUsersEntity. Both converters parse the string user_id with toInt, and any failure is logged
 * and turned into null.
 */
package com.beltato.network.vo.gson.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.database.entities.user.UserEntity
import com.beltato.utilities.helpers.Logga

class UserGson {

    @SerializedName("user_id")
    @Expose
    var userId: String? = null

    @SerializedName("email")
    @Expose
    var email: String? = null

    @SerializedName("username")
    @Expose
    var username: String? = null

    @SerializedName("refresh_token")
    @Expose
    var refreshToken: String? = null

    @SerializedName("access_token")
    @Expose
    var accessToken: String? = null

    /**
     * A null userId is allowed and gives an entity with a null id, while a non-numeric one such as
     * "abc" makes toInt throw, so the result is null.
     */
    fun toUserEntity(): UserEntity? {
        return try {
            UserEntity(userId?.toInt(), username, email, refreshToken, accessToken)
        } catch (e: Exception) {
            Logga.e(e)
            return null
        }
    }

    /**
     * Unlike toUserEntity, this needs an id: "12" gives 12, while a null or non-numeric userId
     * gives null.
     */
    fun toTermUserEntity(): TermUsersEntity? {
        return try {
            val id = userId?.toInt()
                    ?: throw IllegalArgumentException("the userId cannot be null")
            TermUsersEntity(id, username)
        } catch (e: Exception) {
            Logga.e(e)
            return null
        }
    }
}
