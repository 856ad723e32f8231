/*
 * Drives the login screen under Robolectric against the local API server that ApiServerRule runs,
 * and checks what a login leaves in the session, the local database and WorkManager. The top-level
 * helpers are shared by the other authentication tests in this package: logIn opens the email
 * form, fills it and calls send; errorOf reads a field's error; query reads the app's Room
 * database directly. The session, the backup restore and the error replies arrive from background
 * work, so each test waits with Screens.settle before it asserts. Tests that count seeded rows
 * must call seedDatabase first.
 */
package com.beltato.authentication

import android.app.Activity
import android.content.Intent
import android.support.design.widget.TextInputLayout
import android.support.v7.app.AppCompatActivity
import android.widget.Button
import android.widget.TextView
import androidx.work.WorkManager
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.config.IntentConfig
import com.beltato.dictionary.seedDatabase
import com.beltato.models.core.RedirectBundle
import com.beltato.ui.fragments.SimpleDialog
import com.beltato.workmanager.workers.system.GetUserBackupFromServer
import com.google.firebase.iid.FirebaseInstanceId
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the login screen with [intent], fills in the email form and sends it. */
fun logIn(name: String, password: String, intent: Intent = Intent("com.beltato.authentication.LoginActivity")): AppCompatActivity {
    // The cast lets callers reach supportFragmentManager, which the error test uses to find the
    // login dialog.
    val login = Screens.start(intent) as AppCompatActivity
    // The email option has to be clicked before the fields below are filled in.
    login.findViewById<Button>(R.id.login_email_btn).performClick()
    login.findViewById<TextView>(R.id.login_email_editText).text = name
    login.findViewById<TextView>(R.id.login_password_editText).text = password
    send(login)
    return login
}

/** Clicks the form's send button (tag password_login, on the login and sign-up screens alike). */
fun send(screen: Activity) = screen.window.decorView.findViewWithTag<Button>("password_login").performClick()

/**
 * Null when the wrapper shows no error, which is how tests check that a field was accepted.
 */
fun errorOf(screen: Activity, wrapper: Int): String? = screen.findViewById<TextInputLayout>(wrapper).error?.toString()

/**
 * A getter, so each read asks for the application Robolectric set up for the running test instead
 * of keeping one from an earlier test.
 */
val app: JpApplication get() = JpApplication.getInstance(RuntimeEnvironment.getApplication())

/** The first column of the first row [sql] gives, as text. */
fun query(sql: String): String? = app.appDatabase.openHelper.readableDatabase.query(sql).use {
    // Null when the query returns no rows; use closes the cursor either way. Counts and
    // group_concat results come back as text, so tests compare them with strings such as "3".
    if (it.moveToFirst()) it.getString(0) else null
}

/** J16 and J19: logging in with a username and password, and what follows it. */
@RunWith(RobolectricTestRunner::class)
class LoginTest {

    /**
     * The get: target puts the annotation on the property's getter, where JUnit looks for rules in
     * Kotlin.
     */
    @get:Rule
    val api = ApiServerRule()

    @Test
    fun logInCreatesTheSessionRestoresTheBackupAndOpensMyAccount() {
        // Seeding comes first, because the points, badges and notifications checked below are rows
        // the restored backup writes beside the seed.
        seedDatabase()
        val login = logIn("island_gyal", "labrish-2026")
        // With no redirect extras the login forwards to MyAccount and finishes itself.
        assertEquals("com.beltato.myaccount.MyAccountActivity", Screens.next(login)!!.action)
        assertTrue(login.isFinishing)
        val session = app.sessionManager
        assertEquals(listOf(true, "2", "island_gyal"), listOf(session.isLoggedIn, session.userId, session.username))
        assertEquals("islandgyal@mail.example", query("SELECT email FROM app_user WHERE user_id = 2"))

        // The backup restore runs after the screen has moved on, so wait until its three
        // notifications exist before reading points and badges.
        Screens.settle(20) { query("SELECT COUNT(*) FROM notifications WHERE user_id = 2") == "3" }
        assertEquals("140", query("SELECT total_points FROM user_points WHERE user_id = 2"))
        // The inner ORDER BY gives the badge ids in ascending order, so the joined text is stable.
        assertEquals("1,3,6", query("SELECT group_concat(badge_id) FROM (SELECT badge_id FROM user_badges WHERE user_id = 2 ORDER BY badge_id)"))
        assertEquals("3", query("SELECT COUNT(*) FROM notifications WHERE user_id = 2"))
        // The push token Firebase gave the app went with the login.
        assertEquals(FirebaseInstanceId.getInstance().instanceId.result!!.token, api.server.fcmRegistrationToken(2))
    }

    @Test
    fun emptyFieldsWrongCredentialsAndAnUnreachableServerEachSayWhy() {
        // A password of one space counts as empty and gets the same message as a blank field.
        val login = logIn("", " ")
        assertEquals("Enter your email or username", errorOf(login, R.id.login_email_wrapper))
        assertEquals("Enter your password", errorOf(login, R.id.login_password_wrapper))

        // The second attempt on the same screen uses a wrong password: the error moves to the
        // password field and the email error is cleared.
        login.findViewById<TextView>(R.id.login_email_editText).text = "island_gyal"
        login.findViewById<TextView>(R.id.login_password_editText).text = "labrish-2025"
        send(login)
        Screens.settle(10) { errorOf(login, R.id.login_password_wrapper) == "The password is wrong." }
        assertEquals("The password is wrong.", errorOf(login, R.id.login_password_wrapper))
        assertNull(errorOf(login, R.id.login_email_wrapper))
        assertFalse(app.sessionManager.isLoggedIn)

        // With the server stopped, the request cannot connect, and the screen reports that in a
        // dialog rather than beside a field.
        api.server.stop()
        send(login)
        Screens.settle(10) { login.supportFragmentManager.findFragmentByTag("login_dialog") != null }
        val dialog = login.supportFragmentManager.findFragmentByTag("login_dialog") as SimpleDialog
        assertEquals("Something went wrong while logging in. Please try again.", dialog.message)
        // No screen is started after the failed attempt.
        assertNull(Screens.next(login, 1))
    }

    @Test
    fun theRedirectGivenIsFollowedAndALoggedInUserIsSentToMyAccount() {
        // The redirect extras name term 8, so after login the app opens that term's definition
        // instead of MyAccount.
        val redirect = RedirectBundle(RedirectBundle.Type.DefinitionActivity, termId = 8).getBundle()
        val login = logIn("islandgyal@mail.example", "labrish-2026", Intent("com.beltato.authentication.LoginActivity").putExtras(redirect))
        val next = Screens.next(login)!!
        assertEquals(IntentConfig.ACTION.DefinitionActivity, next.action)
        assertEquals(8, next.getIntExtra(IntentConfig.EXTRA.TermId, 0))

        // A user who is already logged in is forwarded to MyAccount and the login screen finishes
        // at once.
        val again = Screens.start(Intent("com.beltato.authentication.LoginActivity"))
        assertTrue(again.isFinishing)
        assertEquals("com.beltato.myaccount.MyAccountActivity", Screens.next(again)!!.action)
    }

    @Test
    fun theBackupRunsOncePerUser() {
        seedDatabase()
        // get() blocks until WorkManager returns every work item tagged with the backup worker's
        // class name.
        fun backups() = WorkManager.getInstance().getWorkInfosByTag(GetUserBackupFromServer::class.java.name).get()
        // Logging in twice as one user and once as another: only the distinct users should get a
        // backup job.
        for (user in listOf("island_gyal", "island_gyal", "wordhunter")) {
            Screens.next(logIn(user, if (user == "wordhunter") "pickney-4ever" else "labrish-2026"))
            // Each backup must finish before the logout, or the next login would overlap it.
            Screens.settle(20) { backups().run { isNotEmpty() && all { it.state.isFinished } } }
            app.sessionManager.logout(false)
        }
        // Two jobs, one per distinct user: the repeat login enqueued none.
        assertEquals(2, backups().size)
        assertEquals("35", query("SELECT total_points FROM user_points WHERE user_id = 4"))
    }
}
