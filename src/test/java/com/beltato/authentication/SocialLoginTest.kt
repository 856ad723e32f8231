package com.beltato.authentication

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Parcelable
import android.view.View
import com.beltato.ApiServerRule
import com.beltato.Screens
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.FacebookSdk
import com.facebook.Profile
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * J16 with Google and Facebook: their own sign-in screens can't answer here, so each test starts
 * from what that screen returns and runs the app's own code from there to POST login/oauth.
 */
@RunWith(RobolectricTestRunner::class)
class SocialLoginTest {

    @get:Rule
    val api = ApiServerRule()

    /** Clicks the option with [tag]; returns the login screen and the sign-in screen it asked for. */
    private fun choose(tag: String): Pair<Activity, Intent> {
        val login = Screens.start(Intent("com.beltato.authentication.LoginActivity"))
        login.findViewById<View>(R.id.loginOptionsList).findViewWithTag<View>(tag).performClick()
        return login to Screens.next(login)!!
    }

    private fun assertLoggedInAs(login: Activity, username: String) {
        assertEquals("com.beltato.myaccount.MyAccountActivity", Screens.next(login, 30)!!.action)
        assertEquals(listOf(true, "6", username), app.sessionManager.run { listOf(isLoggedIn, userId, username) })
    }

    @Test
    fun theGoogleAccountSignedInLogsIn() {
        val (login, signIn) = choose("google_login")
        // Google's sign-in screen (without Play services the client asks for com.google.android.gms.auth.NO_IMPL)
        // returns the account under "googleSignInAccount"; it is built from the JSON form the
        // library itself stores accounts in.
        val account = GoogleSignInAccount.zaa("""{"id": "104729", "email": "kid@mail.example", "displayName": "Kingston Kid",
            "expirationTime": "4102444800", "grantedScopes": ["email", "profile"], "obfuscatedIdentifier": "104729"}""")
        shadowOf(login).receiveResult(signIn, Activity.RESULT_OK, Intent().putExtra("googleSignInAccount", account))
        assertLoggedInAs(login, "Kingston Kid")
    }

    @Test
    fun theFacebookLoginResultLogsInWithoutTheEmailFacebookCannotBeAskedFor() {
        // What the manifest's FacebookInitProvider does on a phone: Robolectric starts no providers.
        FacebookSdk.sdkInitialize(RuntimeEnvironment.getApplication())
        val (login, facebook) = choose("facebook_login")
        // FacebookActivity answers LoginManager's request with a token result, and the SDK has the
        // user's profile.
        val request = facebook.getBundleExtra("com.facebook.LoginFragment:Request")!!.getParcelable<Parcelable>("request")!!
        val token = AccessToken("fb-token", FacebookSdk.getApplicationId(), "10210", listOf("email", "public_profile"),
                null, AccessTokenSource.WEB_VIEW, null, null, null)
        val result = Class.forName("com.facebook.login.LoginClient\$Result")
                .getDeclaredMethod("createTokenResult", request.javaClass, AccessToken::class.java)
                .apply { isAccessible = true }.invoke(null, request, token) as Parcelable
        Profile.setCurrentProfile(Profile("10210", "Yaad", null, "Bwoy", "Yaad Bwoy", Uri.parse("https://www.facebook.com/10210")))
        shadowOf(login).receiveResult(facebook, Activity.RESULT_OK, Intent().putExtra("com.facebook.LoginFragment:Result", result))
        assertLoggedInAs(login, "Yaad Bwoy")
    }
}
