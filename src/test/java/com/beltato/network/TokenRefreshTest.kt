/*
 * Logs in, has the server expire its tokens, then makes an authorised call. The test checks that
 * the call succeeds and that the stored access token has changed, which only a refresh on the 401
 * could produce.
 */
package com.beltato.network

import android.arch.lifecycle.MutableLiveData
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.models.core.SessionManager
import com.beltato.network.vo.post.UserLoginOauthPost
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** J37: NetworkModule's Authenticator answers a 401 with a new access token and the call goes through. */
@RunWith(RobolectricTestRunner::class)
class TokenRefreshTest {

    @get:Rule
    val api = ApiServerRule()

    @Test
    fun aRequestAnswered401GoesThroughAfterTheRefresh() {
        Screens.initWorkManager()
        val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())
        val users = app.systemComponent.coreUserRepository
        users.loginUserFromServer(UserLoginOauthPost(email_username = "island_gyal", password = "labrish-2026"),
                MutableLiveData()).blockingGet()
        // The token stored by the login is kept to compare after the refresh.
        val expired = app.sessionManager.userDetails[SessionManager.KEY_ACCESS_TOKEN]
        api.server.expireTokens()

        // This call gets a 401 first and returns true only if the refreshed token is accepted.
        assertTrue(users.markUserNotificationAsRead().blockingGet())
        assertNotEquals(expired, app.sessionManager.userDetails[SessionManager.KEY_ACCESS_TOKEN])
    }
}
