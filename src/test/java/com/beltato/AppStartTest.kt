package com.beltato

import android.widget.TextView
import com.beltato.main.ui.activities.HomeActivity
import com.beltato.ui.activities.FirstLaunchActivity
import com.beltato.ui.activities.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * J1, J2, J3: the first launch runs setup from the CSV assets and opens Home; the second goes
 * straight to Home. This is also the README's start command, which prints every screen; the app
 * talks to the replacement API server, so Home's blog card shows a post.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @get:Rule
    val api = ApiServerRule()

    @Test
    fun firstLaunchSetsUpAndOpensHome_secondLaunchGoesStraightHome() {
        val first = Screens.walk()
        assertEquals(listOf(SplashActivity::class.java, FirstLaunchActivity::class.java, HomeActivity::class.java),
                first.map { it.javaClass })

        val home = first.last()
        val blogPostTitle = { home.findViewById<TextView>(com.beltato.main.R.id.home_blogPost_title_tv)?.text }
        Screens.settle(10) { Screens.visibleText(home).contains("pickney") && !blogPostTitle().isNullOrBlank() }
        val text = Screens.visibleText(home)
        assertTrue(text, text.contains("pickney"))
        assertTrue(text, !blogPostTitle().isNullOrBlank())

        val second = Screens.walk()
        assertEquals(listOf(SplashActivity::class.java, HomeActivity::class.java), second.map { it.javaClass })
    }
}
