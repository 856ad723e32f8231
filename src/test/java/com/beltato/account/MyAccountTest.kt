/*
 * Drives the My account screen under Robolectric against the fake API server that ApiServerRule
 * provides, starting from the rows seedDatabase writes before each test. A test logs a user in
 * with logIn, which runs the repository's server login and then waits for the session's backup
 * attempt, and only then opens MyAccountActivity. The intent's my_account_tab_key extra chooses
 * the starting tab, and small extension helpers read the selected tab, switch tabs, find the view
 * of the fragment of a given type and fetch the dialog tagged login_dialog. Rows that the screen
 * should pick up are written on a background thread that is joined before the screen is checked.
 */
package com.beltato.account

import android.arch.lifecycle.MutableLiveData
import android.content.Intent
import android.graphics.Color
import android.support.design.widget.TabLayout
import android.support.design.widget.TextInputLayout
import android.support.v4.app.Fragment
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.account.ui.activities.MyAccountActivity
import com.beltato.account.ui.fragments.AchievementsFragment
import com.beltato.account.ui.fragments.ApprovedDefinitionsFragment
import com.beltato.account.ui.fragments.EditProfileFragment
import com.beltato.account.ui.fragments.LikedWordsFragment
import com.beltato.account.ui.fragments.MyAccountFragment
import com.beltato.account.ui.fragments.RecentSearchesFragment
import com.beltato.account.ui.fragments.SubmissionsFragment
import com.beltato.config.IntentConfig
import com.beltato.database.entities.dictionary.DefinitionDraftEntity
import com.beltato.database.entities.dictionary.TermDetailVotesEntity
import com.beltato.dictionary.awaitText
import com.beltato.dictionary.clickRow
import com.beltato.dictionary.row
import com.beltato.dictionary.seedDatabase
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.ui.activities.NotificationActivity
import com.beltato.ui.fragments.SimpleDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import kotlin.concurrent.thread

/**
 * A getter, not a stored value, so the application instance is looked up again on every use
 * instead of being captured once for the whole file.
 */
private val app get() = JpApplication.getInstance(RuntimeEnvironment.getApplication())

/** As the app's login does: POST login, the user stored, the session opened; then its backup. */
fun logIn(name: String, password: String, type: String = "password", email: String? = null) {
    Screens.initWorkManager()
    // blockingGet makes the login finish on the test thread before returning. The confirm and
    // email fields are filled too, so the same call serves the signUp type that the new-user tests
    // pass.
    app.systemComponent.coreUserRepository.loginUserFromServer(UserLoginOauthPost(username = name, email = email,
            email_username = name, password = password, confirm_password = password), MutableLiveData(), type).blockingGet()
    // Tests begin only after the session manager reports that a user backup was attempted, waiting
    // up to a budget of 20 for it.
    Screens.settle(20) { app.sessionManager.userBackupAttempted() }
}

/** J20-J26: My account behind its login gate, on the tab its extra names, each tab and its empty state. */
@RunWith(RobolectricTestRunner::class)
class MyAccountTest {

    @get:Rule
    val api = ApiServerRule()

    /**
     * Runs before every test, so each one starts from the same seeded rows.
     */
    @Before
    fun seed() = seedDatabase()

    /**
     * Starts the activity by its action. The default intent carries no tab extra, and
     * theExtraNamesTheTab shows that this lands on tab 0.
     */
    private fun open(intent: Intent = Intent("com.beltato.myaccount.MyAccountActivity")) =
            Screens.start(intent) as MyAccountActivity

    /**
     * Tab order as the tests use it: 0 overview, 1 favourites, 2 approved, 3 submissions, 4
     * achievements, 5 edit profile, 6 recent searches.
     */
    private fun MyAccountActivity.tab() = findViewById<TabLayout>(R.id.my_account_tabs).selectedTabPosition

    private fun MyAccountActivity.select(tab: Int) {
        // getTabAt returns null for an index past the last tab, and the !! turns that into an
        // exception.
        findViewById<TabLayout>(R.id.my_account_tabs).getTabAt(tab)!!.select()
        // The condition never holds, so nothing ends this short wait early, which gives the newly
        // selected page time to attach and load.
        Screens.settle(1) { false }
    }

    /** The view of the shown page of type [F]. */
    private inline fun <reified F : Fragment> MyAccountActivity.page(): View =
            supportFragmentManager.fragments.first { it is F }.view!!

    /**
     * Returns null when no fragment has this tag, and the field-error test relies on that to show
     * that no dialog appeared.
     */
    private fun MyAccountActivity.dialog() = supportFragmentManager.findFragmentByTag("login_dialog") as SimpleDialog?

    @Test
    fun loggedOutTheAccountAndTheInboxSendToLogin_keepingTheTab() {
        // With nobody logged in, asking for the submissions tab makes the activity finish at once
        // and start other screens.
        val account = open(IntentConfig.BUILD.submissionsMyAccountIntent())
        assertTrue(account.isFinishing)
        // Home under Login, so Back from Login lands on Home.
        val started = List(2) { shadowOf(account).nextStartedActivity }.associateBy { it.action }
        // The two started intents are keyed by action, so their order does not matter. The key set
        // is used as the failure message.
        assertTrue(started.keys.toString(), "com.beltato.main.HomeActivity" in started)
        val login = started.getValue("com.beltato.authentication.LoginActivity")
        assertEquals(5, login.getIntExtra("bundle_type", 0))
        // The requested tab's key is passed on to Login unchanged.
        assertEquals("activity_submission_extra_key", login.getStringExtra("my_account_tab_key"))

        // The inbox is gated the same way: it finishes and starts Login.
        val inbox = Screens.start(Intent(app, NotificationActivity::class.java))
        assertTrue(inbox.isFinishing)
        assertEquals("com.beltato.authentication.LoginActivity", shadowOf(inbox).nextStartedActivity.action)
    }

    @Test
    fun theExtraNamesTheTab() {
        logIn("island_gyal", "labrish-2026")
        // Each call opens a new activity. The intents map to tabs as follows: no extra gives 0,
        // favourites 1, approved 2, submissions 3, achievements 4 and recent searches 6.
        assertEquals(0, open().tab())
        assertEquals(1, open(Intent("com.beltato.myaccount.MyAccountActivity").putExtra("my_account_tab_key", "activity_favorites_extra_key")).tab())
        assertEquals(2, open(IntentConfig.BUILD.approvedsubmissionsMyAccountIntent()).tab())
        assertEquals(3, open(IntentConfig.BUILD.submissionsMyAccountIntent()).tab())
        assertEquals(4, open(IntentConfig.BUILD.achievementsMyAccountIntent()).tab())
        assertEquals(6, open(IntentConfig.BUILD.recentSearchesMyAccountIntent()).tab())
    }

    @Test
    fun theOverviewShowsPointsAndBadges_achievementsListsEachBadge() {
        logIn("island_gyal", "labrish-2026")
        val account = open()
        val overview = account.page<MyAccountFragment>()
        // Waits until the points total is shown before looking at the badge strip.
        account.awaitText("140")
        val strip = overview.findViewById<RecyclerView>(R.id.myAccount_achiehements_mini_recyclerView)
        // The strip counts as ready only once it has three rows and the third badge's image has
        // loaded.
        Screens.settle(5) { strip.childCount == 3 && (strip.getChildAt(2) as ImageView).drawable != null }
        assertEquals(3, strip.childCount)

        // The overview's link switches this same activity to tab 4; it does not start a new
        // screen.
        overview.findViewById<View>(R.id.my_acccount_view_achiements).performClick()
        Screens.settle(1) { false }
        assertEquals(4, account.tab())
        val grid = account.page<AchievementsFragment>().findViewById<RecyclerView>(R.id.achievements_recyclerView)
        val earlyBird = row(grid, "Early Bird")
        // A badge's title and its description must appear as consecutive lines of the visible
        // text.
        assertTrue(Screens.visibleText(account).contains("Early Bird\nYou joined in the dictionary's first month"))
        Screens.settle(5) { earlyBird.findViewById<ImageView>(R.id.achievements_badgeIcon_imgview).drawable != null }
        assertEquals(3, grid.childCount)
    }

    @Test
    fun favoritesApprovedAndRecentSearchesListTermsThatOpen() {
        logIn("island_gyal", "labrish-2026")
        // Search history is inserted off the main thread and joined, so both rows exist before the
        // screen opens.
        thread { listOf(7, 9).forEach { app.systemComponent.userRepository.insertUserSearchHistory(it, 2) } }.join()
        val account = open(IntentConfig.BUILD.recentSearchesMyAccountIntent())
        val recent = account.page<RecentSearchesFragment>().findViewById<RecyclerView>(R.id.myAccount_recentSearches_recyclerView)
        // Clicking the title of the labrish row starts the term screen, and its term_id is
        // expected to be 9.
        row(recent, "labrish").findViewById<View>(R.id.term_titile_btn).performClick()
        assertEquals(9, shadowOf(account).nextStartedActivity.getIntExtra("term_id", 0))
        assertEquals(2, recent.childCount)

        // Terms voted up (not raas, voted down).
        account.select(1)
        val favorites = account.page<LikedWordsFragment>().findViewById<RecyclerView>(R.id.myAccount_liked_words_recyclerView)
        row(favorites, "duppy").findViewById<View>(R.id.term_titile_btn).performClick()
        assertEquals(4, shadowOf(account).nextStartedActivity.getIntExtra("term_id", 0))
        // Titles are sorted before the comparison, so the check holds whatever order the list
        // shows them in. Only the three up-voted terms appear.
        assertEquals(listOf("ackee", "duppy", "nyam"), (0 until favorites.childCount).map { (favorites.getChildAt(it).findViewById<TextView>(R.id.term_titile_btn)).text.toString() }.sorted())

        account.select(2)
        val approved = account.page<ApprovedDefinitionsFragment>().findViewById<RecyclerView>(R.id.myAccount_approvedDefinition_recyclerView)
        // clickRow returns the intent that the click started, here the term screen for term 2.
        assertEquals(2, account.clickRow(approved, "bredren").getIntExtra("term_id", 0))
        // The approved list shows each term followed by its date, newest first.
        assertTrue(Screens.visibleText(account).contains("labrish\nDec 5, 2026\nbredren\nOct 3, 2026\ngwaan\nSep 14, 2026"))
    }

    @Test
    fun submissionsShowTheirStatusInItsColour() {
        logIn("island_gyal", "labrish-2026")
        // The status ids map as the assertions below expect: 4 is Draft in blue, 2 is Pending in
        // orange rgb(255, 140, 0), and 3 is Denied in red.
        thread {
            mapOf("wagwan" to 4, "bruk" to 2, "tallawah" to 3).forEach { (term, status) ->
                app.appDatabase.coreDictionaryDao().insertDefinitionDraft(DefinitionDraftEntity(userID = 2, statusID = status, termName = term))
            }
        }.join()
        val account = open(IntentConfig.BUILD.submissionsMyAccountIntent())
        val list = account.page<SubmissionsFragment>().findViewById<RecyclerView>(R.id.myAccount_termSubmission_recyclerView)
        // Finds the row again on each call, so every check reads the current view.
        fun status(term: String) = row(list, term).findViewById<TextView>(R.id.submission_term_status_tv)
        assertEquals("Draft", status("wagwan").text.toString())
        assertEquals(Color.BLUE, status("wagwan").currentTextColor)
        assertEquals("Pending", status("bruk").text.toString())
        assertEquals(Color.rgb(255, 140, 0), status("bruk").currentTextColor)
        assertEquals("Denied", status("tallawah").text.toString())
        assertEquals(Color.RED, status("tallawah").currentTextColor)
    }

    @Test
    fun aNewUsersTabsShowTheirEmptyStatesWhoseButtonsLeadOn() {
        // A freshly signed-up user has no votes, searches, badges or submissions, so every tab
        // below is expected to show its empty state.
        logIn("fresh_voice", "secret-words", "signUp", "fresh@mail.example")
        val account = open(Intent("com.beltato.myaccount.MyAccountActivity").putExtra("my_account_tab_key", "activity_favorites_extra_key"))
        account.awaitText("Words you vote up show here.")
        // Returns the page's empty-state layout only after asserting that it is visible, so each
        // chain below fails early if a list is shown instead.
        fun View.empty() = findViewById<View>(R.id.noContent_empty_conLayout).also { assertEquals(View.VISIBLE, it.visibility) }

        account.page<LikedWordsFragment>().empty().findViewById<View>(R.id.likedwords_tap_to_search_btn).performClick()
        assertEquals("com.beltato.dictionary.DictionaryActivity", shadowOf(account).nextStartedActivity.action)

        account.select(6)
        account.page<RecentSearchesFragment>().empty().findViewById<View>(R.id.recentsearch_tap_to_search_btn).performClick()
        assertEquals("com.beltato.dictionary.search.SearchViewActivity", shadowOf(account).nextStartedActivity.action)

        account.select(4)
        // The achievements empty state has no button, so only the text is checked.
        assertTrue(account.page<AchievementsFragment>().empty().findViewById<TextView>(R.id.noContent_empty_tv).text.startsWith("Badges"))

        account.select(3)
        account.page<SubmissionsFragment>().empty().findViewById<View>(R.id.submission_tap_to_add_btn).performClick()
        assertEquals("com.beltato.add.AddDefinitionActivity", shadowOf(account).nextStartedActivity.action)

        account.select(2)
        // The approved tab's empty button reuses the id submission_tap_to_add_btn, but it switches
        // to the submissions tab, 3, instead of starting a screen.
        account.page<ApprovedDefinitionsFragment>().empty().findViewById<View>(R.id.submission_tap_to_add_btn).performClick()
        Screens.settle(1) { false }
        assertEquals(3, account.tab())
    }

    @Test
    fun eachListAndItsEmptyStateSwapAsItsRowsComeAndGo() {
        logIn("fresh_voice", "secret-words", "signUp", "fresh@mail.example")
        // The user id comes from the session and is converted with toInt. The !! fails if the
        // login left no user.
        val user = app.sessionManager.userId!!.toInt()
        val dao = app.appDatabase.coreDictionaryDao()
        val account = open(Intent("com.beltato.myaccount.MyAccountActivity").putExtra("my_account_tab_key", "activity_favorites_extra_key"))
        /** Waits for the page's list to hold [rows] rows, shown in [panel] with the empty state hidden, or the reverse. */
        fun View.shows(rows: Int, list: Int, panel: Int = list) {
            // The state is a triple: the adapter's item count, the panel's visibility and the
            // empty layout's visibility.
            fun state() = listOf(findViewById<RecyclerView>(list).adapter!!.itemCount,
                    findViewById<View>(panel).visibility, findViewById<View>(R.id.noContent_empty_conLayout).visibility)
            // For 1 row the expected triple is [1, VISIBLE, GONE]; for 0 rows it is [0, GONE,
            // VISIBLE].
            val expected = listOf(rows, if (rows > 0) View.VISIBLE else View.GONE, if (rows > 0) View.GONE else View.VISIBLE)
            Screens.settle(10) { state() == expected }
            // If the wait ran out, this assertion reports the state actually reached.
            assertEquals(expected, state())
        }

        // An up-vote written while the favourites page is open must appear in its list without
        // reopening the screen.
        thread { dao.insertTermVote(TermDetailVotesEntity(termDetailsId = 1, userId = user, votesUp = 1)) }.join()
        account.page<LikedWordsFragment>().shows(1, R.id.myAccount_liked_words_recyclerView)

        account.select(3)
        val submissions = account.page<SubmissionsFragment>()
        thread { dao.insertDefinitionDraft(DefinitionDraftEntity(userID = user, termName = "wagwan", serverTermDetailsId = 40)) }.join()
        // Submissions appear inside the wrapping panel submission_words_full_conLayout, so that
        // panel's id is passed in place of the list's.
        submissions.shows(1, R.id.myAccount_termSubmission_recyclerView, R.id.submission_words_full_conLayout)
        // Deleting by this user and server term details id 40 removes the draft inserted above,
        // and the page returns to its empty state.
        thread { dao.deleteDefinitionDraft(user, 40) }.join()
        submissions.shows(0, R.id.myAccount_termSubmission_recyclerView, R.id.submission_words_full_conLayout)

        account.select(6)
        val recent = account.page<RecentSearchesFragment>()
        thread { listOf(7, 9).forEach { app.systemComponent.userRepository.insertUserSearchHistory(it, user) } }.join()
        recent.shows(2, R.id.myAccount_recentSearches_recyclerView)
        // Clearing the history empties the open page, and it swaps back to its empty state.
        thread { app.systemComponent.userRepository.clearUserSearchHistory() }.join()
        recent.shows(0, R.id.myAccount_recentSearches_recyclerView)
    }

    /** Opens the edit-profile tab, fills [fields] of one form (opened by its card) and saves it. */
    private fun MyAccountActivity.save(card: Int, save: Int, vararg fields: Pair<Int, String>): View {
        // Index 5 is the edit-profile tab.
        select(5)
        val page = page<EditProfileFragment>()
        page.findViewById<View>(card).performClick()
        fields.forEach { (id, text) -> page.findViewById<EditText>(id).setText(text) }
        page.findViewById<View>(save).performClick()
        // The progress frame replaces the forms until the server answers.
        Screens.settle(10) { page.findViewById<View>(R.id.userInfoSection).visibility == View.VISIBLE }
        // Once the forms are back, pending work is allowed to finish so that any dialog or field
        // error is in place before the page is returned.
        Screens.idle()
        return page
    }

    /**
     * Gives null when the wrapper shows no error.
     */
    private fun View.error(wrapper: Int) = findViewById<TextInputLayout>(wrapper).error?.toString()

    @Test
    fun theThreeFormsChangeEmailUsernameAndPasswordOnTheServer() {
        logIn("island_gyal", "labrish-2026")
        val account = open()
        // After each save its dialog is checked and dismissed, so the next save starts with no
        // dialog showing.
        account.save(R.id.edit_username_cardView, R.id.edit_profile_username_save_btn, R.id.edit_username_editText to "island_queen")
        assertEquals("Your username was updated successfully", account.dialog()!!.message)
        account.dialog()!!.dismiss()
        account.save(R.id.edit_email_cardView, R.id.edit_profile_save_email_btn, R.id.edit_email_editText to "queen@mail.example")
        assertEquals("Your email was updated successfully", account.dialog()!!.message)
        account.dialog()!!.dismiss()
        account.save(R.id.edit_password_cardView, R.id.edit_profile_save_password_btn, R.id.edit_oldpassword_editText to "labrish-2026",
                R.id.edit_new_password_editText to "labrish-2027", R.id.edit_confirm_new_password_editText to "labrish-2027")
        // The password form's dialog is checked by its title only.
        assertEquals("Success", account.dialog()!!.title)

        // A fresh login with the new username and new password shows that both reached the server.
        // The returned user also carries the new email.
        val user = app.systemComponent.coreUserRepository.loginUserFromServer(
                UserLoginOauthPost(email_username = "island_queen", password = "labrish-2027"), MutableLiveData()).blockingGet()
        assertEquals("queen@mail.example", user.data!!.email)
    }

    @Test
    fun anEmptyFieldStopsTheSave_theServersErrorsShowOnTheirFields() {
        logIn("island_gyal", "labrish-2026")
        val account = open()
        // A value of one space counts as empty. The save stops and shows the error on the email
        // field.
        var page = account.save(R.id.edit_email_cardView, R.id.edit_profile_save_email_btn, R.id.edit_email_editText to " ")
        assertEquals("Enter your email", page.error(R.id.edit_email_wrapper))

        // The server refuses an email that is already taken, and its message appears on the email
        // field.
        page = account.save(R.id.edit_email_cardView, R.id.edit_profile_save_email_btn, R.id.edit_email_editText to "team@dictionary-app.example")
        assertEquals("An account with this email already exists.", page.error(R.id.edit_email_wrapper))

        page = account.save(R.id.edit_password_cardView, R.id.edit_profile_save_password_btn, R.id.edit_oldpassword_editText to "guess",
                R.id.edit_new_password_editText to "labrish-2027", R.id.edit_confirm_new_password_editText to "labrish-2028")
        // The wrong current password and the mismatched confirmation each show on their own field,
        // while the new-password field shows none.
        assertEquals("Your current password is wrong.", page.error(R.id.edit_oldpassword_wrapper))
        assertNull(page.error(R.id.edit_new_password_wrapper))
        assertEquals("The passwords don't match.", page.error(R.id.edit_confirm_new_password_wrapper))
        // A refused save opens no dialog and leaves the forms shown.
        assertNull(account.dialog())
        assertEquals(View.VISIBLE, page.findViewById<View>(R.id.userInfoSection).visibility)
    }
}
