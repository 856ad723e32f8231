package com.beltato.authentication.ui.activities

import android.os.Bundle
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.beltato.JpApplication
import com.beltato.authentication.R

/**
 * FeatureActivity implementation class
 * It handles all logged out functionality
 */
class LogoutActivity : FeatureActivity() {
    /**
     * When the activity is called
     * This method is called and calls the parent(BaseActivity) class and set the activity layout
     * @param [savedInstanceState] this is the bundle that contains data that the activity was create with
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_logout)

        // This runs once, when the screen is created, and signs out of Google, then Facebook, then
        // the local session.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .build()
        val mGoogleSignInClient = GoogleSignIn.getClient(this, gso)
        // signOut() returns a Task that is not waited on, so the later steps proceed immediately.
        mGoogleSignInClient.signOut()

        JpApplication.getInstance(this).systemComponent.jobManager.systemJob.logoutOfFacebook()

        // Local logout is skipped when there is no session manager or nobody is logged in.
        if (sessionManager?.isLoggedIn == true) {
            sessionManager?.logout()
        }

    }
}
