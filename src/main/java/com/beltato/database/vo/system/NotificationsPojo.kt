/*
 * Maps a notification row from Room and turns it into display text and a navigation target.
 * parseNotification fills placeholders in the type's description template with bold HTML values
 * from json_data, chosen by notification_type_id. getNotificationIntent maps the same type ids to
 * an Intent. Both catch exceptions: a failed parse nulls the description, and a failed lookup
 * returns no Intent.
 */
package com.beltato.database.vo.system

import android.arch.persistence.room.ColumnInfo
import android.content.Intent

import com.beltato.config.IntentConfig
import com.beltato.utilities.helpers.Logga

import java.util.Date

import org.json.JSONObject

class NotificationsPojo(
    @ColumnInfo(name = "notification_id")
    var id: Int = 0,
    @ColumnInfo(name="notification_type_id")
    var notification_type_id: Int = 0,
    @ColumnInfo(name="type_name")
    var typeName: String?= null,
    @ColumnInfo(name="type_description")
    var typeDescription: String?= null,
    @ColumnInfo(name="icon_path")
    var iconPath: String? = null,
    @ColumnInfo(name="json_data")
    var json_data: JSONObject? = null,
    @ColumnInfo(name="date_added")
    var date_added: Date = Date()
){
    companion object{
        /**
         * Mutates the given object in place and returns it. Example: type 9 with "You earned
         * $badge_name" and badge_name X becomes "You earned <b>X</b>".
         */
        fun parseNotification(notification: NotificationsPojo): NotificationsPojo{
            Logga.i("parseNotification: ${notification.json_data}")
            notification.typeDescription = try {
                when(notification.notification_type_id){
                    5,7,8-> notification.typeDescription?.replace("\$term_name", "<b>${notification.json_data?.getString("term_name")}</b>", false)
                    9-> notification.typeDescription?.replace("\$badge_name", "<b>${notification.json_data?.getString("badge_name")}</b>", false)
                    // Type 6 replaces two placeholders in turn, the username first and then the
                    // term name.
                    6-> notification.typeDescription?.replace("\$username", "<b>${notification.json_data?.getString("username_who_liked")}</b>", false)
                        ?.replace("\$term_name", "<b>${notification.json_data?.getString("term_name")}</b>", false)
                    13-> notification.typeDescription?.replace("\$term_name", "<b>${notification.json_data?.getString("term_name")}</b>", false)
                    else-> notification.typeDescription
                }
            }catch (e: Exception){
                // getString throws when a key is absent, so one missing value clears the whole
                // description to null instead of leaving the template.
                Logga.e("parse notification failed: "+e.localizedMessage)
                null
            }

            return notification
        }

        /**
         * Returns null for a null notification, an unlisted type id, or any exception while
         * building.
         */
        fun getNotificationIntent(noti: NotificationsPojo?, packageName: String): Intent?{
            return try{
                val notiID = noti?.notification_type_id
                when{
                    notiID == 5 || notiID == 6 || notiID == 13->{
                        // A null json_data falls back to term id 0, but an absent term_id key
                        // throws, so the method returns null.
                        IntentConfig.BUILD.definitionActivityIntent(noti?.json_data?.getInt("term_id") ?: 0, false, packageName)
                    }
                    notiID == 7->{
                        IntentConfig.BUILD.approvedsubmissionsMyAccountIntent()
                    }
                    notiID == 8->{
                        IntentConfig.BUILD.submissionsMyAccountIntent()
                    }
                    notiID == 9->{
                        IntentConfig.BUILD.achievementsMyAccountIntent()
                    }
                    else-> null
                }
            }catch (e: Exception){
                Logga.e(e)
                null
            }
        }
    }
}
