/*
 * Holds a user's backup payload as Gson reads it: total points as a string, badge strings and
 * nested notification records, with no conversion logic.
 */
package com.beltato.network.vo.gson.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserBackUpGson {

    @SerializedName("total_points")
    @Expose
    var totalPoints: String? = null

    @SerializedName("user_badges")
    @Expose
    var userBadges: MutableList<String>? = null

    @SerializedName("notifications")
    @Expose
    var notifications: MutableList<UserNotificationGson>? = null

}
