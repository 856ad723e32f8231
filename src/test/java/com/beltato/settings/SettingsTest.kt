/*
 * Opens the settings, contact-us and about-us screens by their intent actions and checks what they
 * show and start, along with the effects settings have elsewhere: whether the word-of-the-day
 * notification is posted, which network constraint new work gets, and clearing search history.
 * click finds a preference in the settings list by key and taps it; confirmDialog reaches the
 * confirmation dialog through its fragment tag. offMain runs database reads on a separate thread
 * and hands back the result or rethrows. enqueuedNetworkType compares WorkManager's work-spec ids
 * before and after asking the job manager for the word of the day, to find the one new request.
 */
package com.beltato.settings

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.preference.ListPreference
import android.preference.Preference
import android.support.v4.app.FragmentActivity
import android.support.v7.app.AlertDialog
import android.widget.Button
import android.widget.ListView
import androidx.work.NetworkType
import androidx.work.impl.WorkManagerImpl
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.database.entities.user.SearchHistoryEntity
import com.beltato.settings.ui.fragments.SettingsFragment
import com.beltato.utilities.helpers.JpNotification
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J30-J32: settings, contact us and about us, and the rules the settings drive. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {

    private val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())

    @Test
    fun settingsShowThePreferencesAndTheSwitchGovernsTheWordOfTheDayNotification() {
        val settings = Screens.start(Intent("com.beltato.settings.SettingsActivity"))
        val text = Screens.visibleText(settings)
        for (title in listOf("Sync over", "Word of the day notifications", "Clear search history"))
            assertTrue(text, text.contains(title))

        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // The switch starts enabled, so this first tap turns it off and the second turns it back
        // on.
        click(settings, "settings_wordOfTheDay_notifications_enabled_key")
        // The notification is shown directly, not through a push, so only the preference decides
        // whether it is posted.
        JpNotification(app).showWordOfTheDay("Word of the Day: irie")
        assertEquals(0, notifications.size())

        click(settings, "settings_wordOfTheDay_notifications_enabled_key")
        JpNotification(app).showWordOfTheDay("Word of the Day: irie")
        assertEquals(1, notifications.size())
    }

    @Test
    fun wifiOnlyMakesTheWorkersWaitForAnUnmeteredNetwork() {
        val settings = Screens.start(Intent("com.beltato.settings.SettingsActivity"))
        // Before any choice is made, work is enqueued for any connected network.
        assertEquals(NetworkType.CONNECTED, enqueuedNetworkType())

        // Setting the list preference's value stores it; the next request enqueued reads it and
        // asks for an unmetered network.
        val fragment = settings.fragmentManager.findFragmentById(R.id.settings_fragment_container) as SettingsFragment
        (fragment.findPreference("chosen_network_type") as ListPreference).value = "wifi"
        assertEquals(NetworkType.UNMETERED, enqueuedNetworkType())
    }

    @Test
    fun clearHistoryEmptiesTheSearchHistoryOnlyWhenConfirmed() {
        // The first-launch setup seeds the database (run here directly: the default view-model
        // factory behind FirstLaunchActivity keeps the first test's application for the whole JVM).
        Screens.initWorkManager()
        val setup = app.systemComponent.setup.initializeApp()
        // The setup result is polled on the returned LiveData, since nothing observes it.
        Screens.settle(30) { setup.value?.hasCompletedSuccessfully() == true }
        // The history row must exist before the screen opens so the count starts at 1.
        offMain { app.appDatabase.userDao().insertSearchHistory(SearchHistoryEntity(termId = 11, userId = -1)) }
        val settings = Screens.start(Intent("com.beltato.settings.SettingsActivity")) as FragmentActivity

        click(settings, "settings_clear_all_data_key")
        confirmDialog(settings).getButton(AlertDialog.BUTTON_NEGATIVE).performClick()
        // A condition that never holds lets queued work run for the whole wait, so a deletion
        // started by mistake would show in the count.
        Screens.settle { false }
        assertEquals(1, historyRows())

        click(settings, "settings_clear_all_data_key")
        confirmDialog(settings).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        Screens.settle { historyRows() == 0 }
        assertEquals(0, historyRows())
    }

    @Test
    fun contactUsRatesSharesAndEmails() {
        val contact = Screens.start(Intent("com.beltato.settings.ContactUsActivity"))
        val started = shadowOf(contact)

        contact.findViewById<Button>(R.id.rate_us_btn).performClick()
        // Rating opens the store's market: URI for this very package.
        assertEquals("market://details?id=${app.packageName}", started.nextStartedActivity.dataString)

        contact.findViewById<Button>(R.id.share_app_btn).performClick()
        // Share and contact go through a chooser, so the real intent is the EXTRA_INTENT inside
        // the one started.
        val share = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        assertEquals(app.getString(com.beltato.R.string.share_info_body_text), share.getStringExtra(Intent.EXTRA_TEXT))

        contact.findViewById<Button>(R.id.contact_btn).performClick()
        val email = started.nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:support@dictionary-app.example", email.dataString)
    }

    @Test
    fun aboutUsOpensItsThreeLinks() {
        val about = Screens.start(Intent("com.beltato.settings.AboutUsActivity"))
        val links = listOf(R.id.about_website_btn, R.id.about_privacy_btn, R.id.about_terms_btn).map {
            about.findViewById<Button>(it).performClick()
            shadowOf(about).nextStartedActivity.let { intent -> "${intent.action} ${intent.dataString}" }
        }
        assertEquals(listOf("http://dictionary-app.example", "http://dictionary-app.example/privacy",
                "http://dictionary-app.example/terms").map { "${Intent.ACTION_VIEW} $it" }, links)
    }

    /** Taps the preference with [key] in the settings list, as the user would. */
    private fun click(settings: Activity, key: String) {
        val list = settings.findViewById<ListView>(android.R.id.list)
        // first() throws if no preference in the list has the key.
        val position = (0 until list.adapter.count).first { (list.adapter.getItem(it) as Preference).key == key }
        // A null view and id 0 are enough to fire the list's item-click listener for that
        // position.
        list.performItemClick(null, position, 0)
        Screens.idle()
    }

    private fun confirmDialog(settings: FragmentActivity): AlertDialog {
        // The dialog fragment is found by its tag, and its underlying AlertDialog gives access to
        // the buttons.
        val dialog = settings.supportFragmentManager.findFragmentByTag("jp_confirmDialog") as android.support.v4.app.DialogFragment
        return dialog.dialog as AlertDialog
    }

    /** The network type of the work request JobManager enqueues next. */
    private fun enqueuedNetworkType(): NetworkType {
        val specs = WorkManagerImpl.getInstance().workDatabase.workSpecDao()
        val before = offMain { specs.allWorkSpecIds }
        app.jobManager.dictionaryJob.getWordOfTheDayFromServer()
        var added: List<String> = emptyList()
        // Requests are enqueued off the main thread, so the ids are polled until a new one
        // appears; single() then requires exactly one new spec.
        Screens.settle { added = offMain { specs.allWorkSpecIds } - before; added.isNotEmpty() }
        return offMain { specs.getWorkSpec(added.single()) }.constraints.requiredNetworkType
    }

    private fun historyRows(): Int = offMain {
        app.appDatabase.query("SELECT COUNT(*) FROM term_search_history", null).use { it.moveToFirst(); it.getInt(0) }
    }

    /** Room refuses queries on the main thread. */
    private fun <T> offMain(block: () -> T): T {
        var result: Result<T>? = null
        // runCatching carries an exception across the thread, and join() makes sure result is set
        // before it is read.
        Thread { result = runCatching(block) }.apply { start(); join() }
        // getOrThrow rethrows here, so a failing query fails the test rather than dying unseen on
        // the other thread.
        return result!!.getOrThrow()
    }
}
