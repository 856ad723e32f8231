/*
 * Checks Home's rating snackbar by counting launches through the launcher intent and backdating
 * the first-launch time kept in shared preferences. The single test checks each limit in turn: 7
 * launches at 5 days, then 8 launches at 4 days, get no prompt, while 8 launches at 5 days do.
 */
package com.beltato.main

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.support.design.widget.CoordinatorLayout
import android.view.View
import android.widget.TextView
import com.beltato.Screens
import com.beltato.dictionary.seedDatabase
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

/** J39: Home asks for a rating after 8 launches and 5 days in use; the answer opens the Play Store. */
@RunWith(RobolectricTestRunner::class)
class RatePromptTest {

    /** The stand-in's record of when the app was first launched. */
    private fun installedDaysAgo(days: Long) = RuntimeEnvironment.getApplication()
            .getSharedPreferences("com.pixplicity.generate.rate", Context.MODE_PRIVATE).edit()
            .putLong("first_launch_time", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(days)).commit()

    /** Home's snackbar text, if it asks. */
    private fun homePrompt(): TextView? {
        // Opened by its own action, not the launcher intent. Returns null when no snackbar text
        // view exists.
        val home = Screens.start(Intent("com.beltato.main.HomeActivity"))
        return home.findViewById<CoordinatorLayout>(R.id.home_coordinatorLayout)
                .findViewById(android.support.design.R.id.snackbar_text)
    }

    @Test
    fun homeAsksAfter8LaunchesAnd5Days_andRatingOpensThePlayStore() {
        seedDatabase()
        // Each launch through the splash screen counts.
        repeat(7) { Screens.start(Screens.launcher()) }
        installedDaysAgo(5)
        // Seven launches are too few, even at five days.
        assertNull(homePrompt())

        Screens.start(Screens.launcher())
        installedDaysAgo(4)
        // Eight launches but only four days: still no prompt.
        assertNull(homePrompt())

        installedDaysAgo(5)
        val prompt = homePrompt()!!
        assertTrue(prompt.text.toString(), prompt.text.contains("rate"))
        val rate = (prompt.parent as View).findViewById<TextView>(android.support.design.R.id.snackbar_action)
        // Clears earlier starts, so the next started activity is the one from the rate action.
        val screens = shadowOf(RuntimeEnvironment.getApplication()).apply { clearNextStartedActivities() }
        rate.performClick()
        val store = screens.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, store.action)
        // The store is opened at the app's own package id.
        assertEquals(Uri.parse("market://details?id=com.beltato"), store.data)
    }
}
