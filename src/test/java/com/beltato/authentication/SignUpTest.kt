/*
 * Signs up through SignUpActivity against the API server from ApiServerRule, then checks the
 * session and the local tables for the new user. The signUp helper opens the email form, fills the
 * four fields in order (username, email, password, confirmation) from its arguments, and sends
 * them with the shared send helper. A second test sends a taken username, a bad email and two
 * different passwords and reads the error under each field.
 */
package com.beltato.authentication

import android.content.Intent
import android.widget.Button
import android.widget.TextView
import com.beltato.ApiServerRule
import com.beltato.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** J17: signing up a new user, and the server's refusals. */
@RunWith(RobolectricTestRunner::class)
class SignUpTest {

    @get:Rule
    val api = ApiServerRule()

    /**
     * fields[i] is read for each of the four inputs, so callers must pass at least four values.
     */
    private fun signUp(vararg fields: String) = Screens.start(Intent("com.beltato.authentication.SignUpActivity")).apply {
        // Opens the email form before its fields are filled.
        findViewById<Button>(R.id.login_email_btn).performClick()
        listOf(R.id.signup_username_editText, R.id.signup_email_editText, R.id.signup_password_editText,
                R.id.signup_confirm_password_editText).forEachIndexed { i, id -> findViewById<TextView>(id).text = fields[i] }
        send(this)
    }

    @Test
    fun aNewUserIsRegisteredAndLoggedIn() {
        // Both password entries match, so only the server decides whether the account is created.
        val screen = signUp("kingston_kid", "kid@mail.example", "yaad-2026", "yaad-2026")
        assertEquals("com.beltato.myaccount.MyAccountActivity", Screens.next(screen)!!.action)
        val session = app.sessionManager
        // The server is expected to give the new account user id 6.
        assertEquals(listOf(true, "6", "kingston_kid"), listOf(session.isLoggedIn, session.userId, session.username))
        assertEquals("kingston_kid", query("SELECT username FROM term_users WHERE user_id = 6"))
        assertEquals("kid@mail.example", query("SELECT email FROM app_user WHERE user_id = 6"))
    }

    @Test
    fun aTakenUsernameABadEmailAndPasswordsThatDifferAreShownBesideTheirFields() {
        // Every field but the password is wrong here.
        val screen = signUp("island_gyal", "kid@mail", "yaad-2026", "yaad-2025")
        val wrappers = listOf(R.id.signup_username_wrapper, R.id.signup_email_wrapper, R.id.signup_password_wrapper,
                R.id.signup_confirm_password_wrapper)
        // The taken username needs the server's answer, so wait for that error before reading all
        // four.
        Screens.settle(10) { errorOf(screen, R.id.signup_username_wrapper) != null }
        // Null for the password field: the password itself is accepted, and only the confirmation
        // is flagged.
        assertEquals(listOf("This username is taken.", "Enter a valid email address.", null, "The passwords don't match."),
                wrappers.map { errorOf(screen, it) })
        assertFalse(app.sessionManager.isLoggedIn)
    }
}
