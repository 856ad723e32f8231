package com.beltato.ui.activities

import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity

import com.beltato.JpApplication
import com.beltato.setup.Setup
import com.beltato.utilities.helpers.Logga
import com.pixplicity.generate.Rate

/**
 * App main launch activity
 *
 */
class SplashActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Checking startup launch mode
        val startupLaunchMode = JpApplication.getInstance(this)
            .systemComponent
            .setup
            .getStartUpLaunchMode()

        // check if first launch setup was completed
        val setupCompleted = JpApplication.getInstance(this)
            .systemComponent
            .sharedPrefHelper
            .get("setup_completed", false)

        // init Rate us dialog
        // remainingCount is only logged here and the rate dialog is never shown from this
        // activity.
        val rateDialog = Rate.Builder(this).build().count()
        Logga.i("Remaining Count before rate us request: ${rateDialog.remainingCount}")

        /** Depending on whether this is the first launch or not... */
        if (startupLaunchMode == Setup.NORMAL_LAUNCH && setupCompleted) {
            Logga.i("SplashActivity : not first launch")
            // HomeActivity is opened by an implicit action string, which must match an intent
            // filter declared for it.
            startActivity(Intent("com.beltato.main.HomeActivity"))
        } else if (startupLaunchMode != Setup.FIRST_LAUNCH && setupCompleted) {
            when (startupLaunchMode) {
                Setup.UPGRADE_LAUNCH -> {
                    Logga.i("SplashActivity : update launch")
                    startActivity(Intent("com.beltato.main.HomeActivity"))
                }
            }
        } else {
            // Reached for FIRST_LAUNCH or whenever setup_completed is false, so an unfinished
            // setup always restarts the first-launch flow.
            Logga.i("SplashActivity : first launch: $setupCompleted")
            startActivity(Intent(this, FirstLaunchActivity::class.java))
        }

        // Removes the splash from the back stack, so Back from the next screen does not return
        // here.
        finish()
    }
}
