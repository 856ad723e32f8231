package com.beltato.blog.ui.activities

import android.os.Bundle
import android.view.View
import android.webkit.WebView
import android.widget.Toast
import com.beltato.blog.R
import com.beltato.utilities.helpers.Logga

/**
 * This activity displays information on the current blog post
 * that was clicked on in the BlogActivity
 *
 */
class BlogPostActivity : FeatureActivity() {

    private lateinit var webview: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog_post)

        // Display blog post and its information from webpage
        intentChecker()
        // The title comes from the blogPostTitle extra and is null when that extra is absent.
        title = intent.getStringExtra("blogPostTitle")

        webview = findViewById<View>(R.id.blog_post_webview) as WebView
        webview.loadUrl(intent.getStringExtra("blogPostUrl"))
    }

    /**
     * Will ensure that some important intent data exists
     * such as the url of the blog post
     */
    private fun intentChecker() {
        if (intent == null) {
            Logga.e("Intent given for BlogPostActivity was null")
            finish()
        }
        // The post URL is the one extra this screen cannot work without, so a missing URL is shown
        // to the user as well as logged.
        if (!intent.hasExtra("blogPostUrl")) {
            Toast.makeText(this, "Blog Url was not found", Toast.LENGTH_LONG).show()
            Logga.e("No intent data(BlogPostUrl) found for BlogPostActivity")
            finish()
        }
    }

}
