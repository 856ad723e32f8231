/*
 * Tests the notification bell in My account's app bar and the inbox it opens, against the fake API
 * server and the seeded database. The local unread count comes from an SQL query on the
 * notifications table, and the server's count from api.server, so the test can show that a tap
 * marks notifications read in both places. The activity is then paused and resumed to stand for
 * coming back, and after that the bell must hide its count. Finally the captured inbox intent is
 * started by hand so that its rows, icons and click targets can be checked.
 */
package com.beltato.account

import android.content.Intent
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.R
import com.beltato.Screens
import com.beltato.dictionary.clickRow
import com.beltato.dictionary.row
import com.beltato.dictionary.seedDatabase
import com.beltato.ui.activities.NotificationActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J29: the bell's unread count, marking read on a tap, and the inbox with its texts, icons and targets. */
@RunWith(RobolectricTestRunner::class)
class NotificationTest {

    @get:Rule
    val api = ApiServerRule()

    /**
     * JUnit builds a new instance for each test, so this follows that test's Robolectric
     * application.
     */
    private val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Counts the rows whose read_status is 0. use closes the cursor even if reading fails.
     */
    private fun unread() = app.appDatabase.query("SELECT COUNT(*) FROM notifications WHERE read_status = 0", null)
            .use { it.moveToFirst(); it.getInt(0) }

    @Test
    fun theBellCountsUnread_aTapMarksThemReadHereAndOnTheServerAndOpensTheInbox() {
        seedDatabase()
        logIn("island_gyal", "labrish-2026")
        val account = Screens.start(Intent("com.beltato.myaccount.MyAccountActivity"))
        // A function rather than a value, so the bell's action view is looked up again on every
        // call, including the check after resume.
        fun bell() = account.findViewById<Toolbar>(R.id.global_app_bar).menu.findItem(R.id.notification_menu).actionView
        val count = bell().findViewById<TextView>(R.id.notification_count_textView)
        Screens.settle(5) { count.visibility == View.VISIBLE }
        assertEquals("3", count.text.toString())

        bell().performClick()
        // Robolectric only records the started intent, so it is kept here and started by hand
        // later.
        val inbox = shadowOf(account).nextStartedActivity
        assertEquals(NotificationActivity::class.java.name, inbox.component!!.className)
        // Waits up to 10 for both the local table and user 2 on the server to have no unread
        // notifications left.
        Screens.settle(10) { unread() == 0 && api.server.unreadNotifications(2) == 0L }
        assertEquals(0, unread())
        assertEquals(0L, api.server.unreadNotifications(2))

        // Back from the inbox the bell shows no count.
        InstrumentationRegistry.getInstrumentation().run { callActivityOnPause(account); callActivityOnResume(account) }
        Screens.settle(1) { false }
        assertEquals(View.GONE, bell().findViewById<View>(R.id.notification_count_textView).visibility)

        val notifications = Screens.start(inbox)
        val list = notifications.findViewById<RecyclerView>(R.id.notifications_recyclerView)
        // Finding the Welcome row first makes sure the list is populated before its text is read.
        row(list, "Welcome")
        val text = Screens.visibleText(notifications)
        assertTrue(text, text.contains("Definition Liked\nyaad_man liked your definition of labrish.\nDec 6, 2026\n" +
                "Definition Approved\nYour definition of labrish was approved.\nDec 5, 2026\nWelcome\n"))
        // Waits until every shown row has its icon loaded, and the next line expects three of
        // them.
        Screens.settle(5) { (0 until list.childCount).all { list.getChildAt(it).findViewById<ImageView>(R.id.notification_icon_imgView).drawable != null } }
        assertEquals(3, (0 until list.childCount).count { list.getChildAt(it).findViewById<ImageView>(R.id.notification_icon_imgView).drawable != null })

        // Liked opens term 9. Approved opens My account on the approved-submissions tab.
        assertEquals(9, notifications.clickRow(list, "Definition Liked").getIntExtra("term_id", 0))
        assertEquals("activity_approved_submissions_extra_key", notifications.clickRow(list, "Definition Approved").getStringExtra("my_account_tab_key"))
    }
}
