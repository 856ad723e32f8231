/*
 * Reads one notification record from JSON and turns it into a NotificationEntity for a user id
 * supplied by the caller. The type id and date are required, while json_data may be absent.
 */
package com.beltato.network.vo.gson.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.beltato.database.entities.user.NotificationEntity
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import org.json.JSONObject

class UserNotificationGson {
    @Expose
    @SerializedName("notification_type_id")
    var notificationTypeId: String? = null

    @Expose
    @SerializedName("json_data")
    var jsonData: String? = null

    @Expose
    @SerializedName("date_added")
    var dateAdded: String? = null

    /**
     * Returns null when notification_type_id is missing or not numeric, when date_added is
     * missing, or when json_data is not valid JSON text, because JSONObject throws on it. Each
     * failure is logged.
     */
    fun toNotificationEntity(userId: Int): NotificationEntity? {
        return try {
            val json = if (jsonData != null) {
                JSONObject(jsonData!!)
            } else {
                null
            }
            val notification = NotificationEntity()
            notification.user_id = userId
            notification.notification_type_id = notificationTypeId?.toInt() ?: throw IllegalArgumentException("notification_type_id is null")
            // A null jsonData leaves json_data null rather than failing.
            notification.json_data = json
            val date = JpUtil.parseMySQLDate(dateAdded ?: throw IllegalArgumentException("dateAdded is null"))
            // If the parser returns null, date_added keeps whatever value the NotificationEntity
            // constructor set.
            if (date != null) {
                notification.date_added = date
            }
            notification
        } catch (e: Exception) {
            Logga.e(e)
            return null
        }
    }
}
