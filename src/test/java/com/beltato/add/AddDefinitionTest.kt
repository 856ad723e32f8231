/*
 * Tests the add-definition screen against the fake API server: its login gate, the form's own
 * checks, an online save, an offline save sent later by a WorkManager job, and a definition the
 * server refuses. The top-level helpers are shared with the package's other tests. logIn logs user
 * 2 in straight through the repository, goOffline takes the shadowed network away and returns a
 * function that restores it, and query returns result rows as comma-joined strings. Outcomes are
 * checked by reading the term_definition_draft table, whose columns drafts() lists in a fixed
 * order.
 */
package com.beltato.add

import android.app.Activity
import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.net.ConnectivityManager
import android.support.design.widget.TextInputLayout
import android.view.View
import android.widget.EditText
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.dictionary.awaitText
import com.beltato.dictionary.seedDatabase
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.workmanager.workers.dictionary.SubmitTermDefinitionToServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowActivity

/**
 * A getter, so the application is looked up again on each use.
 */
private val app get() = JpApplication.getInstance(RuntimeEnvironment.getApplication())

/** Logs island_gyal (user 2) in through the app's own login call. */
fun logIn() {
    // Unlike the account tests' logIn, this one sets up no work manager and waits for no backup.
    app.systemComponent.coreUserRepository.loginUserFromServer(
            UserLoginOauthPost(email_username = "island_gyal", password = "labrish-2026"), MutableLiveData()).blockingGet()
}

/** Takes the phone off its network; the function returned brings it back. Apps hear of both. */
fun goOffline(): () -> Unit {
    val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    // The current network, its info and its capabilities are saved first, so that the returned
    // function can restore exactly these.
    val network = connectivity.activeNetwork
    val info = connectivity.activeNetworkInfo
    val capabilities = connectivity.getNetworkCapabilities(network)
    shadowOf(connectivity).setActiveNetworkInfo(null)
    // Every registered network callback is told that the saved network was lost.
    shadowOf(connectivity).networkCallbacks.forEach { it.onLost(network) }
    return {
        shadowOf(connectivity).setActiveNetworkInfo(info)
        // Listeners registered for network changes learn that the network is back through the
        // saved capabilities.
        shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, capabilities) }
    }
}

fun query(sql: String): List<String> {
    val cursor = app.appDatabase.openHelper.readableDatabase.query(sql)
    // Each row's columns are turned into strings and joined with commas, and a null column becomes
    // the text null. For example, a draft with no server ids and an empty definition reads
    // 4,null,null,2,bredren,brother,,Mi bredren dem. The sequence stops when moveToNext returns
    // false, and use closes the cursor.
    return cursor.use { generateSequence { if (it.moveToNext()) (0 until it.columnCount).joinToString(",") { c -> "${it.getString(c)}" } else null }.toList() }
}

/** J27: adding a definition, behind the login gate. */
@RunWith(RobolectricTestRunner::class)
class AddDefinitionTest {

    @get:Rule
    val api = ApiServerRule()

    @Before
    fun seed() = seedDatabase()

    /**
     * The term_name extra fills the word field in advance.
     */
    private fun open(): Activity = Screens.start(Intent("com.beltato.add.AddDefinitionActivity").putExtra("term_name", "bredren"))

    private fun Activity.save(word: String, translation: String, definition: String, example: String) {
        findViewById<EditText>(R.id.addword_editText).setText(word)
        findViewById<EditText>(R.id.addtranslation_editText).setText(translation)
        findViewById<EditText>(R.id.addDefinition_editText).setText(definition)
        findViewById<EditText>(R.id.add_exampleSentence_editText).setText(example)
        findViewById<View>(R.id.add_definition_save_btn).performClick()
    }

    /**
     * Errors are listed in field order (word, translation, definition, example), with null where a
     * field shows none.
     */
    private fun Activity.errors() = listOf(R.id.addword_wrapper, R.id.addtranslation_wrapper, R.id.addDefinition_wrapper,
            R.id.add_exampleSentence_wrapper).map { findViewById<TextInputLayout>(it).error?.toString() }

    private fun drafts() = query("SELECT term_status_id, server_term_id, server_term_details_id, user_id, term_name, " +
            "term_translation, term_definition, eg_sentences FROM term_definition_draft")

    @Test
    fun loggedOutItOpensLoginWithTheWayBack_loggedInTheFormNeedsWordExampleAndTranslationOrDefinition() {
        val gated = open()
        // The Login intent is read from the application's shadow, and it carries bundle_type 1 and
        // the term name.
        val login = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals("com.beltato.authentication.LoginActivity", login.action)
        assertEquals(1, login.getIntExtra("bundle_type", 0))
        assertEquals("bredren", login.getStringExtra("term_name"))
        assertTrue(gated.isFinishing)

        logIn()
        val form = open()
        assertEquals("bredren", form.findViewById<EditText>(R.id.addword_editText).text.toString())
        // A blank word and empty fields give three errors. The translation-or-definition rule is
        // reported on the translation field only.
        form.save(" ", "", "", "")
        assertEquals(listOf("Enter the word or phrase", "Give a translation or a definition", null, "Give an example sentence"), form.errors())
        // With the word and the example filled, only the translation-or-definition rule still
        // fails.
        form.save("bredren", "", "", "Wi a bredren.")
        assertEquals(listOf(null, "Give a translation or a definition", null, null), form.errors())
        Screens.settle(1) { false }
        // After a pause no draft row exists and the form is still shown.
        assertEquals(emptyList<String>(), drafts())
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.add_definition_form).visibility)
    }

    @Test
    fun onlineTheDraftTakesTheServersIds_theCompletionScreenAddsAnotherOrShowsTheSubmissions() {
        logIn()
        val form = open()
        form.save("bredren", "", "A friend you trust.", "Him a mi bredren.")
        form.awaitText("Thank you!")
        // An online save stores status 2, server term id 2, server term details id 19 and user 2.
        // The empty translation is stored as an empty string, not as null.
        assertEquals(listOf("2,2,19,2,bredren,,A friend you trust.,Him a mi bredren."), drafts())

        // recreate() relaunches the screen through its controller, which then holds the new one.
        form.findViewById<View>(R.id.sub_add_another_word_btn).performClick()
        // Robolectric's private controller field is read by reflection, so the test can reach the
        // activity that recreate() builds.
        val controller = ShadowActivity::class.java.getDeclaredField("controller").apply { isAccessible = true }
                .get(shadowOf(form)) as ActivityController<*>
        Screens.idle()
        val another = controller.get()
        // The recreated form still has the word filled in.
        assertEquals("bredren", another.findViewById<EditText>(R.id.addword_editText).text.toString())

        another.save("yaad", "home", "", "Mi a go a yaad.")
        another.awaitText("Thank you!")
        another.findViewById<View>(R.id.sub_view_submission_btn).performClick()
        // View submissions opens My account on the submissions tab and closes this screen.
        val submissions = shadowOf(another).nextStartedActivity
        assertEquals("com.beltato.myaccount.MyAccountActivity", submissions.action)
        assertEquals("activity_submission_extra_key", submissions.getStringExtra("my_account_tab_key"))
        assertTrue(another.isFinishing)
    }

    @Test
    fun offlineItIsSavedAsADraftAndTheWorkerSendsItWhenTheNetworkIsBack() {
        logIn()
        // The network goes away before the screen opens, so the save happens while offline.
        val backOnline = goOffline()
        val form = open()
        form.save("bredren", "brother", "", "Mi bredren dem.")
        val shown = form.awaitText("Saved as a draft")
        assertTrue(shown, shown.contains("You are offline: your definition will be sent when you are back online."))
        // Offline the row has status 4 and null server ids.
        assertEquals(listOf("4,null,null,2,bredren,brother,,Mi bredren dem."), drafts())
        // single() fails unless exactly one job with this tag exists.
        fun work() = WorkManager.getInstance().getWorkInfosByTag(SubmitTermDefinitionToServer::class.java.name).get().single().state
        Screens.settle(1) { false }
        assertEquals(WorkInfo.State.ENQUEUED, work())

        backOnline()
        // isFinished also holds for FAILED and CANCELLED, so the next line tells success apart.
        Screens.settle(10) { work().isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, work())
        // Once sent, the row takes the same server ids that an online save gets.
        assertEquals(listOf("2,2,19,2,bredren,brother,,Mi bredren dem."), drafts())
    }

    @Test
    fun aDefinitionTheServerRefusesDeletesTheDraftAndShowsTheServersFieldErrors() {
        logIn()
        val form = open()
        // A translation made only of spaces gets the server's wording of the rule, not the form's,
        // on the translation field. No draft row is left behind.
        form.save("bredren", "   ", "", "Mi bredren dem.")
        Screens.settle(10) { form.errors()[1] != null }
        assertEquals(listOf(null, "Give a definition or a translation.", null, null), form.errors())
        assertEquals(emptyList<String>(), drafts())
        assertEquals(View.VISIBLE, form.findViewById<View>(R.id.add_definition_form).visibility)
        // The progress bar is hidden again and the form stays shown.
        assertEquals(View.GONE, form.findViewById<View>(R.id.add_progressbar).visibility)
    }
}
