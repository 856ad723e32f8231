/*
 * Holds the preference key strings for the settings screen, plus the two values, "any" and "wifi",
 * used for the network type setting. Code that reads or writes these settings must use these exact
 * strings.
 */
package com.beltato.config

class SettingsConfig {
    class PREF_KEY {
        companion object {
            val ClearHistory = "settings_clear_all_data_key"
            val NOTIFICATION_ENABLED = "settings_notifications_enabled_key"
            val WordofTheDayNotificationEnabled = "settings_wordOfTheDay_notifications_enabled_key"
            val NETWORK_TYPE_ALLOWED = "chosen_network_type"
        }
    }

    class PREF_VALUE {
        companion object {
            val NETWORK_TYPE_any = "any"
            val NETWORK_TYPE_wifi = "wifi"
        }
    }

}
