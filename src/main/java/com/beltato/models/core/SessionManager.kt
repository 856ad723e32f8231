/*
 * Keeps the signed-in user's session both in memory and in shared preferences. The constructor
 * loads the user id, username, access token and login flag into the in-memory map and flag.
 * createLoginSession, setAccessToken and logout write both copies so they stay in step, while the
 * refresh token lives only in preferences. Logout and the account-page guard send the user to the
 * login screen, stacked over a fresh home task. After login, a one-off user backup job starts
 * unless a per-user marker key already exists.
 */
package com.beltato.models.core

import android.content.Context
import android.content.Intent
import android.support.v4.util.ArrayMap
import android.support.v7.app.AppCompatActivity

import com.beltato.JpApplication
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.SharedPrefHelper

import javax.inject.Inject

class SessionManager @Inject
constructor(private val sharedPrefHelper: SharedPrefHelper, private val context: Context) {
    // User login data
    private val userInfo = ArrayMap<String, String?>(3)

    private var userIsLoggedIn: Boolean = false

    init {
        // With nothing stored, the defaults are user id "0", an empty username and token, and
        // logged out.
        userInfo[KEY_USER_ID] = sharedPrefHelper.get(PREF_KEY_USER_ID, "0")
        userInfo[KEY_USERNAME] = sharedPrefHelper.get(PREF_KEY_USERNAME, "")
        userInfo[KEY_ACCESS_TOKEN] = sharedPrefHelper.get(PREF_KEY_ACCESS_TOKEN, "")
        userIsLoggedIn = sharedPrefHelper.get(PREF_KEY_IS_LOGIN, false)
    }


    /**
     * Create login session
     */
    fun createLoginSession(user_id: String, username: String, accessToken: String, refreshToken: String) {
        // Storing login value as TRUE
        sharedPrefHelper.put(PREF_KEY_IS_LOGIN, true)

        // Storing id in pref
        sharedPrefHelper.put(PREF_KEY_USER_ID, user_id)

        // Storing username in pref
        sharedPrefHelper.put(PREF_KEY_USERNAME, username)

        // Storing accessToken in pref
        sharedPrefHelper.put(PREF_KEY_ACCESS_TOKEN, accessToken)

        // Storing refreshToken in pref
        sharedPrefHelper.put(PREF_KEY_REFRESH_TOKEN, refreshToken)

        // Updated after preferences so the getters return the new values without reloading.
        userInfo[KEY_USER_ID] = user_id
        userInfo[KEY_USERNAME] = username
        userInfo[KEY_ACCESS_TOKEN] = accessToken
        userIsLoggedIn = true

        Logga.i("Login session created with user info (user_id: $user_id )")
        // Runs last because the backup marker key is built from the user id just stored in
        // userInfo.
        retrieve_user_backup_from_server()
    }

    // Read from preferences on every access, never cached; gives an empty string when none is
    // stored.
    val refreshToken: String?
        get() = sharedPrefHelper.get(PREF_KEY_REFRESH_TOKEN, "")

    fun setAccessToken(accessToken: String) {
        userInfo[KEY_ACCESS_TOKEN] = accessToken
        sharedPrefHelper.put(PREF_KEY_ACCESS_TOKEN, accessToken)
        // userId is the in-memory value, which this call leaves unchanged.
        Logga.i("Set new user accessToken for userId: $userId")
    }

    // Returns the live map, not a copy, so it reflects later logins and logouts.
    val userDetails: ArrayMap<String, String?>
        get() = userInfo

    val userId: String?
        get() = userInfo[KEY_USER_ID]

    val username: String?
        get() = userInfo[KEY_USERNAME]

    val isLoggedIn: Boolean
        get() = userIsLoggedIn

    fun logout(redirect: Boolean = true) {
        Logga.i("Logging out user")
        userIsLoggedIn = false
        // After clearing, userId and username return null rather than the "0" and empty defaults
        // loaded at construction.
        userInfo.clear()

        sharedPrefHelper.delete_pref(PREF_KEY_IS_LOGIN)
        sharedPrefHelper.delete_pref(PREF_KEY_USER_ID)
        sharedPrefHelper.delete_pref(PREF_KEY_USERNAME)
        sharedPrefHelper.delete_pref(PREF_KEY_ACCESS_TOKEN)
        sharedPrefHelper.delete_pref(PREF_KEY_REFRESH_TOKEN)

        // Pass false to clear the session without navigating.
        if (redirect)
            redirectToLogin()
    }

    // Does nothing when logged in. Otherwise the login Intent carries the redirectBundle extras,
    // and the calling activity is finished so Back cannot return to it.
    fun setAsAccountPage(activity: AppCompatActivity, redirectBundle: RedirectBundle? = null) {
        if (!isLoggedIn) {
            Logga.i("User not logged in, redirecting to login page...")
            redirectToLogin(redirectBundle)
            activity.finish()
        }
    }

    fun redirectToAccountPage() {
        val intent = Intent("com.beltato.myaccount.MyAccountActivity")
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // NEW_TASK is needed when the injected context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }

    fun redirectToLogin(redirectBundle: RedirectBundle? = null) {
        val intent = Intent("com.beltato.authentication.LoginActivity")

        if (redirectBundle != null)
            intent.putExtras(redirectBundle.getBundle())

        val homeIntent = Intent("com.beltato.main.HomeActivity")
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)

        // Home starts first with NEW_TASK and CLEAR_TASK, wiping the existing task, and login sits
        // on top, so backing out of login lands on home.
        context.startActivities(arrayOf(homeIntent, intent))
    }


    private fun retrieve_user_backup_from_server() {
        // The marker is per user id; for example, user 42 checks "user_bk_attempted-42", so each
        // account gets its own attempt.
        if (!userBackupAttempted()) {
            Logga.i("Starting the get user backup from server job...")
            JpApplication
                .getInstance(context)
                .systemComponent
                .jobManager
                .systemJob
                .getUserBackUp()
            // The early return skips the "already attempted" log.
            return
        }
        Logga.i("User backup already attempted!")
    }


    fun getUserBackupPrefKey() = "user_bk_attempted-${userInfo[KEY_USER_ID]}"

    fun setAttemptedUserBackupStatus() {
        Logga.i("setAttemptedUserBackupStatus:  set state : ${getUserBackupPrefKey()}")
        sharedPrefHelper.put(getUserBackupPrefKey(), true)
    }

    // Tests whether the key is present, not its value, so even a stored false counts as attempted.
    fun userBackupAttempted() = sharedPrefHelper.prefInstance.contains(getUserBackupPrefKey())

    companion object {
        val KEY_USER_ID = "cnuid"
        // Access token
        val KEY_ACCESS_TOKEN = "ac_code"
        val KEY_USERNAME = "cnare"

        //shared pref helper keys
        private val PREF_KEY_IS_LOGIN = "cnislogg"
        // Same string as KEY_USER_ID, so the preference key and the map key for the user id
        // coincide.
        private val PREF_KEY_USER_ID = KEY_USER_ID
        private val PREF_KEY_USERNAME = "cnuNME"
        private val PREF_KEY_ACCESS_TOKEN = "acodle"
        private val PREF_KEY_REFRESH_TOKEN = "rfodle"

    }
}
