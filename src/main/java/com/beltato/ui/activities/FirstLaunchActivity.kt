/*
 * Runs first-launch setup behind a progress screen. Each SetupProgress from the model drives the
 * bar and message. On success it stores setup_completed in shared preferences, opens the home
 * screen and finishes; on failure it only logs and the screen stays.
 */
package com.beltato.ui.activities

import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.content.Intent
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView

import com.beltato.JpApplication
import com.beltato.R
import com.beltato.models.viewmodels.system.SetupViewModel
import com.beltato.setup.SetupProgress
import com.beltato.utilities.helpers.Logga

class FirstLaunchActivity : AppCompatActivity() {
    private lateinit var model: SetupViewModel


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_first_launch)

        model = ViewModelProviders.of(this).get(SetupViewModel::class.java)

        val progressBar = findViewById<View>(R.id.first_launch_progressBar) as ProgressBar
        val loadingTextView = findViewById<View>(R.id.first_launch_textView) as TextView

        model.initializeApp().observe(this, Observer<SetupProgress> { progress ->
            // update UI
            progressBar.progress = progress?.progress_percent ?: 0
            loadingTextView.text = progress?.progress_message

            if(progress != null) {
                if (progress.hasCompletedSuccessfully()) {
                    JpApplication.getInstance(this).systemComponent.sharedPrefHelper
                            .put("setup_completed", true)
                    startActivity(Intent("com.beltato.main.HomeActivity"))
                    finish()
                }
                else if (progress.hasCompletedWithErrors()) {
                    Logga.e("Oops! Setup has fail")
                }
            }
        })
    }

    /**
     * The empty override means back never leaves this screen.
     */
    override fun onBackPressed() { }
}
