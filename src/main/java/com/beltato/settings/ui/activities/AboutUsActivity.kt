/*
 * Shows the About Us screen and wires its three buttons to open fixed web pages through an
 * ACTION_VIEW intent. When no activity can take the intent, a long toast is shown instead.
 */
package com.beltato.settings.ui.activities

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.widget.Button
import android.widget.Toast
import com.beltato.settings.R
import com.beltato.utilities.helpers.Logga

class AboutUsActivity : FeatureActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)

        title = "About Us"


        val aboutWebsiteBtn = findViewById<Button>(R.id.about_website_btn)
        val aboutPrivacyBtn = findViewById<Button>(R.id.about_privacy_btn)
        val aboutTermsBtn = findViewById<Button>(R.id.about_terms_btn)

        aboutWebsiteBtn.setOnClickListener { launchLink("http://dictionary-app.example") }
        aboutPrivacyBtn.setOnClickListener { launchLink("http://dictionary-app.example/privacy") }
        aboutTermsBtn.setOnClickListener { launchLink("http://dictionary-app.example/terms") }

    }

    /**
     * Any exception from startActivity, such as ActivityNotFoundException when no browser is
     * installed, is logged and turned into a toast, so a tap never crashes the screen.
     */
    private fun launchLink(url: String) {
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (e: Exception) {
            Logga.e(e)
            Toast.makeText(
                this, "No application can handle this request." +
                        " Please install a web browser", Toast.LENGTH_LONG
            ).show()
        }

    }
}
