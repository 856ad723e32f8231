/*
 * Runs app startup and tells the caller which kind of launch this is. initializeApp reports
 * through a SetupProgress bound to a fresh MutableLiveData. It subscribes to messaging topics,
 * applies preference defaults and creates the notification channel. It then hands that
 * SetupProgress to DatabaseCreator and returns the LiveData for the caller to observe.
 * getStartUpLaunchMode compares a fixed version code with the one saved in SharedPrefHelper, then
 * stores the current one.
 */
package com.beltato.setup

import android.app.NotificationChannel
import android.app.NotificationManager
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.os.Build
import android.preference.PreferenceManager
import com.google.android.instantapps.InstantApps
import com.google.firebase.messaging.FirebaseMessaging
import com.beltato.R
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.SharedPrefHelper
import javax.inject.Inject

class Setup @Inject
constructor(
    private val context: Context,
    private val sharedPrefHelper: SharedPrefHelper,
    private val databaseCreator: DatabaseCreator
        ){

    private val PREF_VERSION_CODE_KEY = "saved_version_code_key"


    fun initializeApp() : MutableLiveData<SetupProgress> {

        val setupProgressLiveData = MutableLiveData<SetupProgress>()
        val setupProgress = SetupProgress(setupProgressLiveData)

        // setValue updates the LiveData synchronously, so initializeApp has to be called on the
        // main thread.
        setupProgress.setProgress(10, "Starting Setup...").setValue()

        Logga.i("Starting Setup...")

        // Instant apps skip all six topic subscriptions.
        if (!InstantApps.isInstantApp(context)) {

            FirebaseMessaging.getInstance().subscribeToTopic("new_definitions_subscription")
            FirebaseMessaging.getInstance().subscribeToTopic("word_of_the_day_subscription")
            FirebaseMessaging.getInstance().subscribeToTopic("new_definition_vote_subscription")
            FirebaseMessaging.getInstance().subscribeToTopic("term_update_subscription")
            FirebaseMessaging.getInstance().subscribeToTopic("definition_update_subscription")
            FirebaseMessaging.getInstance().subscribeToTopic("latest_definition_subscription")


        }

        // With readAgain false, the XML defaults are written only if they have not been applied
        // before, so user choices are kept.
        PreferenceManager.setDefaultValues(context, R.xml.preferences, false)

        createNotificationChannel()


        Logga.i("Starting database creator...")
        databaseCreator.initialize(setupProgress)

        return setupProgressLiveData
    }


    fun getStartUpLaunchMode() : Int {
        var launchMode = NORMAL_LAUNCH
        val currentVersionCode = 6
        val savedVersionCode = sharedPrefHelper.get(PREF_VERSION_CODE_KEY, -1)

        // Equality is checked first. The -1 default means no saved key, so a fresh install gives
        // FIRST_LAUNCH, and a saved 5 against the current 6 gives UPGRADE_LAUNCH. A saved code
        // above 6 matches no branch and stays NORMAL_LAUNCH.
        when {
            currentVersionCode == savedVersionCode -> launchMode = NORMAL_LAUNCH

            savedVersionCode == -1 -> launchMode = FIRST_LAUNCH

            currentVersionCode > savedVersionCode -> launchMode = UPGRADE_LAUNCH
        }

        //Remember the current version code for the next launch
        sharedPrefHelper.put(PREF_VERSION_CODE_KEY, currentVersionCode)

        return launchMode
    }

    private fun createNotificationChannel() {
        val name = "Dictionary App Noti"
        val description = "Dictionary App Notification and Messages"
        val importance = NotificationManager.IMPORTANCE_DEFAULT
        // Notification channels exist only from API 26 (O), so older devices skip this.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel("jp_noti_chaannel", name, importance)
            channel.description = description
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            val notificationManager = context.getSystemService(NotificationManager::class.java)
            notificationManager.createNotificationChannel(channel)
        }
    }


    companion object {

        // Launch modes
        var FIRST_LAUNCH = 1
        var UPGRADE_LAUNCH = 2
        var NORMAL_LAUNCH = 3
    }
}
