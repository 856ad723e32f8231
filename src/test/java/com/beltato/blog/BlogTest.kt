/*
 * Loads the blog list from the API server under Robolectric and checks paging, opening a post and
 * recovery from a failed load. The list fetches pages of 10 posts, so 16 posts only all appear
 * once the second page has arrived; each test waits with Screens.settle for the adapter to hold 16
 * items. A clicked row starts the post screen, whose WebView loads the post's URL on the same
 * server. The error test stops the server, then restarts it on the same port so the retry reaches
 * the address the app already uses.
 */
package com.beltato.blog

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.view.View
import android.webkit.WebView
import android.widget.Button
import com.beltato.ApiServerRule
import com.beltato.Screens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** J15: the blog list from the API server, page after page, and its error state. */
@RunWith(RobolectricTestRunner::class)
class BlogTest {

    /**
     * On the getter, where JUnit finds rules in Kotlin.
     */
    @get:Rule
    val api = ApiServerRule()

    @Test
    fun theListGoesPastItsFirstPageAndARowOpensThePost() {
        val blog = Screens.start(Intent("com.beltato.blog.BlogActivity"))
        val list = blog.findViewById<RecyclerView>(R.id.blogPost_list_recyclerView)
        // 16 items means both pages have loaded.
        Screens.settle(10) { list.adapter!!.itemCount == 16 }

        // The oldest of the 16 posts comes on the second page of 10.
        list.scrollToPosition(15)
        // Lets the list lay out the rows it scrolled to before their text is read.
        Screens.idle()
        val text = Screens.visibleText(blog)
        assertTrue(text, text.contains("Welcome to the Patois Dictionary blog"))

        list.findViewHolderForAdapterPosition(15)!!.itemView.performClick()
        // Starts the intent the row's click recorded as a real screen.
        val post = Screens.start(shadowOf(blog).nextStartedActivity)
        assertEquals("Welcome to the Patois Dictionary blog", post.title)
        // Post 1, the oldest, is loaded from the server's own base URL.
        assertEquals(api.server.baseUrl() + "blog/posts/1",
                shadowOf(post.findViewById<WebView>(R.id.blog_post_webview)).lastLoadedUrl)
    }

    @Test
    fun anUnreachableServerShowsTheErrorStateAndRetryLoadsTheList() {
        // Keep the port so the restarted server is found where the app expects it.
        val port = api.server.port()
        api.server.stop()
        val blog = Screens.start(Intent("com.beltato.blog.BlogActivity"))
        Screens.settle(10) { Screens.visibleText(blog).contains("A problem has occurred") }
        val retry = blog.findViewById<Button>(R.id.retry_button)
        assertEquals(View.VISIBLE, retry.visibility)

        api.server.start(port)
        // The retry reloads from the first page.
        retry.performClick()
        // All 16 posts and no error row.
        val list = blog.findViewById<RecyclerView>(R.id.blogPost_list_recyclerView)
        Screens.settle(10) { list.adapter!!.itemCount == 16 }
        assertEquals(16, list.adapter!!.itemCount)
        // Back at the top, the newest post shows.
        list.scrollToPosition(0)
        Screens.idle()
        val text = Screens.visibleText(blog)
        assertTrue(text, text.contains("Ten Patois words every visitor should know"))
    }
}
