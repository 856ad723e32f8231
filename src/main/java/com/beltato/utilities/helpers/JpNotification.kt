/*
 * Builds and posts the word-of-the-day notification. Tapping it opens an activity found by intent
 * action, and its "Turn Off" button opens settings by the same route. buildNotification assembles
 * a NotificationCompat builder from optional parts, filling in defaults for missing ones. The
 * builder is always made, but it is only posted when the user preference is on.
 */
package com.beltato.utilities.helpers

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.preference.PreferenceManager
import android.support.annotation.DrawableRes
import android.support.v4.app.NotificationCompat
import android.support.v4.app.NotificationCompat.Builder
import android.support.v4.app.NotificationManagerCompat
import com.beltato.R
import com.beltato.config.SettingsConfig

class JpNotification(private val context: Context) {

    private val notificationManager: NotificationManagerCompat = NotificationManagerCompat.from(context)

    fun showWordOfTheDay(title: String, contentText: String? = null) {
        val wotdIntent = Intent("com.beltato.wordoftheday.WordOfTheDayActivity")
        // Request code 0 is shared with the settings PendingIntent below; the two stay distinct
        // only because their intent actions differ.
        val wotdPendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, wotdIntent, 0)

        val settingsIntent = Intent("com.beltato.settings.SettingsActivity")
        val settingsPendingIntent: PendingIntent = PendingIntent.getActivity(context, 0, settingsIntent, 0)

        // A null priority makes buildNotification fall back to PRIORITY_DEFAULT.
        val builder: Builder = buildNotification(title, contentText, R.drawable.jp_notiicon, wotdPendingIntent, null, settingsPendingIntent, R.drawable.jp_notiicon_large)

        // The preference defaults to false, so nothing is posted until the setting has been
        // explicitly turned on.
        if (PreferenceManager.getDefaultSharedPreferences(context).getBoolean(SettingsConfig.PREF_KEY.WordofTheDayNotificationEnabled, false)) {
            // Posting again with the same id replaces the notification already shown instead of
            // adding a second one.
            notificationManager.notify(ID.wordOfTheDay, builder.build())

        } else {
            Logga.e("Can't show notification, Word of the Day Notification has been disabled ")
        }
    }

    private fun buildNotification(title: String, message: String?, @DrawableRes icon: Int, pendingIntent: PendingIntent?,
                                  nPriority: Int?, actionPendingIntent: PendingIntent?, @DrawableRes largeIcon: Int?): Builder {
        // The notification is posted under this fixed channel id.
        val builder = Builder(context, "jp_noti_chaannel")
        builder.setSmallIcon(icon)
        builder.setContentTitle(title)
        builder.setContentText(message)
        if (largeIcon != null) {
            builder.setLargeIcon(BitmapFactory.decodeResource(context.resources, largeIcon))
        }
        if (pendingIntent != null) {
            builder.setContentIntent(pendingIntent)
        }
        if (actionPendingIntent != null) {
            builder.addAction(R.drawable.settings_white, "Turn Off", actionPendingIntent)
        }
        // An example: passing null here gives PRIORITY_DEFAULT.
        builder.priority = nPriority ?: NotificationCompat.PRIORITY_DEFAULT
        // The notification is dismissed when the user taps it.
        builder.setAutoCancel(true)
        return builder
    }


    /**
     * Holds the notification ids; reusing one id updates that notification in place.
     */
    class ID {
        companion object {
            const val wordOfTheDay = 1
        }
    }
}
