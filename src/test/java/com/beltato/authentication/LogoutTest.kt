/*
 * Checks that LogoutActivity ends both the app session and a Facebook session opened after a
 * normal login. The test logs in, sets a current Facebook token, starts the logout screen and
 * reads the screens it started in reverse order with Screens.next. It then checks the session and
 * the user preferences, and waits for the Facebook token to be cleared, since a worker does that
 * after the screen returns.
 */
package com.beltato.authentication

import android.content.Intent
import com.beltato.ApiServerRule
import com.beltato.Screens
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J18: logging out. */
@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    /**
     * On the getter, where JUnit finds rules in Kotlin.
     */
    @get:Rule
    val api = ApiServerRule()

    @Test
    fun logoutEndsTheSessionsAndOpensHomeWithLoginOnTop() {
        // What the manifest's FacebookInitProvider does on a phone: Robolectric starts no providers.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        // Screens.next consumes the MyAccount intent the login starts, so the logout's intents are
        // the next ones read.
        Screens.next(logIn("island_gyal", "labrish-2026"))
        // A Facebook token the logout has to clear.
        AccessToken.setCurrentAccessToken(AccessToken("fb-token", FacebookSdk.getApplicationId(), "10210",
                listOf("email"), null, AccessTokenSource.WEB_VIEW, null, null, null))

        val logout = Screens.start(Intent("com.beltato.authentication.LogoutActivity"))
        // The last screen started is on top: Login, over Home in a new task.
        assertEquals("com.beltato.authentication.LoginActivity", Screens.next(logout)!!.action)
        // The second call gives the screen started before Login.
        val home = Screens.next(logout)!!
        assertEquals("com.beltato.main.HomeActivity", home.action)
        // Masking keeps only the two task flags, so other flags on the intent don't change the
        // result: Home must replace the whole task.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK,
                home.flags and (Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))

        assertFalse(app.sessionManager.isLoggedIn)
        val kept = RuntimeEnvironment.getApplication().getSharedPreferences("beltato_userpref", 0).all.keys
        // Only keys beginning with user_bk_attempted- may outlive the logout; the key set is the
        // failure message.
        assertTrue(kept.toString(), kept.all { it.startsWith("user_bk_attempted-") })
        // The LogoutOfFacebook worker logs out of Facebook too.
        Screens.settle(20) { AccessToken.getCurrentAccessToken() == null }
        assertNull(AccessToken.getCurrentAccessToken())
    }
}
