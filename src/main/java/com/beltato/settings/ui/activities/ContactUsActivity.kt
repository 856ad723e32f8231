/*
 * Shows the Contact Us screen with three actions: rating goes through IntentConfig.BUILD, sharing
 * sends a plain-text ACTION_SEND, and contact opens a mailto ACTION_SENDTO. Both intents built
 * here go through a chooser, and a failed start is logged and shown as a long toast instead of
 * crashing.
 */
package com.beltato.settings.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import com.beltato.config.IntentConfig
import com.beltato.settings.R
import com.beltato.utilities.helpers.Logga

class ContactUsActivity : FeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_contact_us)

        title = "Contact Us"

        val rateBtn = findViewById<Button>(R.id.rate_us_btn)
        val shareBtn = findViewById<Button>(R.id.share_app_btn)
        val contactBtn = findViewById<Button>(R.id.contact_btn)

        rateBtn.setOnClickListener { IntentConfig.BUILD.launchPlayStoreRateUs(this) }
        shareBtn.setOnClickListener { shareApp() }
        contactBtn.setOnClickListener { contact() }


    }

    /**
     * ACTION_SENDTO with a mailto URI limits the matching apps to email handlers, and the chooser
     * lets the user pick one each time.
     */
    fun contact() {
        val intent = Intent(Intent.ACTION_SENDTO,
            Uri.parse("mailto:support@dictionary-app.example")
        )

        try {
            startActivity(Intent.createChooser(intent, "Send to"))
        } catch (e: Exception) {
            Logga.e(e)
            Toast.makeText(
                this, "No application can handle this request",
                Toast.LENGTH_LONG
            ).show()
        }

    }

    fun shareApp() {

        val shareApp = Intent()
        shareApp.action = Intent.ACTION_SEND
        // The body text comes from the com.beltato R class, not this module's R, so that string
        // resource must live there.
        shareApp.putExtra(Intent.EXTRA_TEXT, getString(com.beltato.R.string.share_info_body_text))
        shareApp.type = "text/plain"

        try {
            startActivity(Intent.createChooser(shareApp, "Share with"))
        } catch (e: Exception) {
            Logga.e(e)
            Toast.makeText(
                this, "No application can handle this request",
                Toast.LENGTH_LONG
            ).show()
        }

    }
}
