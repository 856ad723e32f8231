/*
 * Robolectric tests that open the term screen with a term id, wait for a given definition to show,
 * and then check its views, the pronunciation player, the share intent and voting. Every test
 * starts from seedDatabase and the API server from ApiServerRule. Vote results are read with raw
 * SQL through query. The logged-in tests first install a WorkManager whose executor only stores
 * runnables in waitingWork, so the upload worker runs only when runUploads drains that list. That
 * lets a test check the queue row both before and after the upload.
 */
package com.beltato.dictionary.definition

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.graphics.PorterDuffColorFilter
import android.graphics.drawable.Drawable
import android.graphics.drawable.VectorDrawable
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import android.arch.lifecycle.MutableLiveData
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.dictionary.awaitText
import com.beltato.dictionary.row
import com.beltato.dictionary.seedDatabase
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.workmanager.workers.dictionary.SubmitTermDefinitionVoteToServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.util.concurrent.TimeUnit

/** J8-J11: a term with its definitions; its pronunciation, sharing and votes. */
@RunWith(RobolectricTestRunner::class)
class DefinitionTest {

    /**
     * Resolved once per test instance; query, the login helper and the share setup reach the
     * database, repository and package manager through it.
     */
    private val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())

    /**
     * Serves the login and the vote upload; aVoteThatCannotBeUploadedKeepsItsQueueRow stops it so
     * the upload fails.
     */
    @get:Rule
    val api = ApiServerRule()

    /**
     * Runs before every test, so terms 1 and 2 and the vote counts asserted below exist each time.
     */
    @Before
    fun seed() = seedDatabase()

    /**
     * Starts the screen by its action string and blocks in awaitText until shows appears, so the
     * assertions see loaded data rather than an empty layout.
     */
    private fun openTerm(termId: Int, shows: String): Activity {
        val term = Screens.start(Intent("com.beltato.definition.DefinitionActivity").putExtra("term_id", termId))
        term.awaitText(shows)
        return term
    }

    /**
     * Returns each row as its columns joined by commas, so a row (2, 1, "up") reads "2,1,up". An
     * empty table gives an empty list, because generateSequence stops at the first null, which
     * moveToNext returning false produces. use closes the cursor afterwards.
     */
    private fun query(sql: String): List<String> {
        val cursor = app.appDatabase.openHelper.readableDatabase.query(sql)
        return cursor.use { generateSequence { if (it.moveToNext()) (0 until it.columnCount).joinToString(",") { c -> it.getString(c) } else null }.toList() }
    }

    @Test
    fun aTermShowsItsClassUnlessClass1_spellingsPhotoAndDefinitions() {
        // Term 1 has class 1, so its class label must stay hidden while the name is followed on
        // the next line by its other spellings, joined by ", ".
        val ackee = openTerm(1, "The fruit of the ackee tree")
        val text = Screens.visibleText(ackee)
        assertEquals(View.GONE, ackee.findViewById<View>(R.id.definition_term_class_tv).visibility)
        assertTrue(text, text.contains("ackee\nakee, achee"))
        val photo = ackee.findViewById<ImageView>(R.id.term_definition_imageView)
        // The photo is set asynchronously, so settle polls for a drawable before visibility is
        // checked.
        Screens.settle(10) { photo.drawable != null }
        assertEquals(View.VISIBLE, photo.visibility)
        // Fixes the order of the definition block: name, date, author, the Translation label and
        // text, then the Definition label and text.
        assertTrue(text, text.contains("ackee\nFeb 11, 2025\ndictionary_team\nTranslation\nackee fruit\nDefinition\nThe fruit"))

        // bredren is class 3 (Slang), has no photo or audio, and two definitions.
        val bredren = openTerm(2, "Any member of a group")
        // The class name is shown wrapped in parentheses.
        assertEquals("(Slang)", bredren.findViewById<TextView>(R.id.definition_term_class_tv).text.toString())
        assertEquals(View.VISIBLE, bredren.findViewById<View>(R.id.definition_term_class_tv).visibility)
        assertEquals(View.GONE, bredren.findViewById<View>(R.id.term_definition_imageView).visibility)
        assertEquals(View.GONE, bredren.findViewById<View>(R.id.definition_play_pronunciation_btn).visibility)
        // One adapter item per definition of the term.
        assertEquals(2, bredren.findViewById<RecyclerView>(R.id.term_definition_recyclerView).adapter!!.itemCount)
    }

    /** The colour an icon is tinted with (DrawableCompat.setTint on a platform vector). */
    private fun tintOf(icon: Drawable): Int? {
        // Reads VectorDrawable's private mTintFilter by reflection because tinting sets no public
        // getter.
        val filter = VectorDrawable::class.java.getDeclaredField("mTintFilter").apply { isAccessible = true }
        // The nullable cast makes an untinted icon give null rather than throw.
        return (filter.get(icon) as PorterDuffColorFilter?)?.color
    }

    @Test
    fun playPronunciationPlaysTheAudioAssetWithTheIconTintedWhilePlaying() {
        // Collects every player created, so single() below also asserts that exactly one was made.
        val players = mutableListOf<ShadowMediaPlayer>()
        ShadowMediaPlayer.setCreateListener { _, shadow -> players.add(shadow) }
        // Every source reports an 800 ms duration and no preparation delay, so playback ends
        // within the one-second idle below.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(800, 0) }
        val ackee = openTerm(1, "The fruit of the ackee tree")
        val play = ackee.findViewById<ImageButton>(R.id.definition_play_pronunciation_btn)
        assertEquals(View.VISIBLE, play.visibility)

        play.performClick()
        // Right after the click, the player is started and the icon carries the accent tint.
        assertEquals(ShadowMediaPlayer.State.STARTED, players.single().state)
        assertEquals(ContextCompat.getColor(ackee, com.beltato.R.color.colorAccent), tintOf(play.drawable))

        // Advancing the main looper one second passes the 800 ms duration, so completion fires and
        // the tint returns to black.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals(ShadowMediaPlayer.State.PLAYBACK_COMPLETED, players.single().state)
        assertEquals(ContextCompat.getColor(ackee, com.beltato.R.color.BLACK), tintOf(play.drawable))
    }

    @Test
    fun shareSendsTheDefinitionWithTheTermsLink() {
        // Registers one target for text/plain ACTION_SEND, so the share provider has exactly one
        // entry to list.
        val target = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example.chat"; name = "com.example.chat.Share" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(Intent.ACTION_SEND).setType("text/plain"), target)
        val ackee = openTerm(1, "The fruit of the ackee tree")

        val menu = ackee.findViewById<Toolbar>(com.beltato.R.id.global_app_bar).menu
        assertTrue(menu.findItem(com.beltato.R.id.menu_item_share).isVisible)
        val shareTo = menu.findItem(com.beltato.R.id.menu_item_share).subMenu!!
        // The share intent is set once the term has loaded; the provider then lists its targets.
        Screens.settle(10) { menu.performIdentifierAction(com.beltato.R.id.menu_item_share, 0); shareTo.size() > 0 }
        // Picks the first and only target; the intent it starts names that target's component.
        shareTo.performIdentifierAction(shareTo.getItem(0).itemId, 0)

        val sent = shadowOf(ackee).nextStartedActivity
        assertEquals(Intent.ACTION_SEND, sent.action)
        assertEquals("com.example.chat.Share", sent.component?.className)
        // The expected subject keeps its trailing space, so the assertion pins the exact string.
        assertEquals("Definition of \"ackee\" ", sent.getStringExtra(Intent.EXTRA_SUBJECT))
        // The text ends with a link built from the term's name and its id, 1.
        assertEquals("Look up ackee in the Patois Dictionary: http://patois-dictionary.example/term/ackee/1",
                sent.getStringExtra(Intent.EXTRA_TEXT))
    }

    /**
     * Finds ackee's definition row, clicks its up-vote button and idles so the count view is
     * updated before it is returned.
     */
    private fun voteUp(term: Activity): TextView {
        val definition = row(term.findViewById(R.id.term_definition_recyclerView), "The fruit of the ackee tree")
        definition.findViewById<View>(R.id.definition_term_upvote_btn).performClick()
        Screens.idle()
        return definition.findViewById(R.id.definition_term_upvotes_tv)
    }

    @Test
    fun aLoggedOutVoteAsksToLogInAndOpensLoginWithTheWayBack() {
        val ackee = openTerm(1, "The fruit of the ackee tree")
        // Logged out, the click leaves the shown count at its seeded 3 and raises a dialog
        // instead.
        val upVotes = voteUp(ackee)
        assertEquals("3", upVotes.text.toString())

        // The dialog, its Login button and what it does outlive turning the phone.
        ackee.recreate()
        Screens.idle()
        // After recreate this must be the dialog shown again by the new activity instance.
        val dialog = ShadowDialog.getLatestDialog() as AlertDialog
        assertEquals("You must be logged in to vote", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button is the one that opens login.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        Screens.idle()

        val application = shadowOf(RuntimeEnvironment.getApplication())
        // Login opens over Home (the last started comes first), to come back to this term.
        val login = application.nextStartedActivity
        assertEquals("com.beltato.authentication.LoginActivity", login.action)
        // term_id is the id this screen was opened with, 1, carried so login can lead back to it.
        assertEquals(3, login.getIntExtra("bundle_type", 0))
        assertEquals(1, login.getIntExtra("term_id", 0))
        assertEquals("com.beltato.main.HomeActivity", application.nextStartedActivity.action)
        // The term screen finishes itself, and a refused vote leaves nothing in the upload queue.
        assertTrue(ackee.isFinishing)
        assertEquals(emptyList<String>(), query("SELECT * FROM term_vote_queue"))
    }

    /** Logs island_gyal in through the API as the login does; workers wait until [runUploads]. */
    private val waitingWork = mutableListOf<Runnable>()

    /**
     * WorkManager's singleton is replaced before the vote can enqueue its upload; its executor
     * only adds each runnable to waitingWork. The login then goes through the repository and
     * blocks until the server answers.
     */
    private fun logInWithWaitingWorkers() {
        WorkManagerImpl.setDelegate(WorkManagerImpl(RuntimeEnvironment.getApplication(),
                Configuration.Builder().setExecutor { waitingWork.add(it) }.build(), WorkManagerTaskExecutor(), true))
        app.systemComponent.coreUserRepository.loginUserFromServer(
                UserLoginOauthPost(email_username = "island_gyal", password = "labrish-2026"), MutableLiveData()).blockingGet()
    }

    /**
     * Waits until an upload tagged with the worker's class name exists and something is queued. It
     * then drains the queued runnables until that upload reaches a finished state, succeeded or
     * failed.
     */
    private fun runUploads(): WorkInfo {
        fun uploads() = WorkManager.getInstance().getWorkInfosByTag(SubmitTermDefinitionVoteToServer::class.java.name).get()
        Screens.settle(10) { uploads().isNotEmpty() && waitingWork.isNotEmpty() }
        // The worker's wrapper, then its work, each wait their turn on the executor: a worker thread.
        Screens.settle(10) {
            // Each pass runs a copy of the list, each runnable on its own thread that is joined at
            // once. A runnable queued during a run waits for the next pass instead of changing the
            // list being iterated.
            waitingWork.toList().forEach { waitingWork.remove(it); Thread(it).apply { start(); join() } }
            uploads().single().state.isFinished
        }
        // single() also asserts that the vote enqueued exactly one upload.
        return uploads().single()
    }

    @Test
    fun aLoggedInVoteCountsIsStoredAndItsQueueRowClearedOnceUploaded() {
        // Logging in before the screen opens makes the click count as a vote.
        logInWithWaitingWorkers()
        val ackee = openTerm(1, "The fruit of the ackee tree")
        val upVotes = voteUp(ackee)
        // Logged in, the seeded 3 becomes 4 and no dialog appears.
        assertEquals("4", upVotes.text.toString())
        assertEquals(null, ShadowDialog.getLatestDialog())

        // The queue row is written asynchronously, so it is awaited before the exact rows are
        // read.
        Screens.settle(10) { query("SELECT * FROM term_vote_queue").isNotEmpty() }
        // User 2's up-vote on definition 1 is queued; its own vote row records one up and no down.
        assertEquals(listOf("2,1,up"), query("SELECT user_id, term_details_id, votes_type FROM term_vote_queue"))
        assertEquals(listOf("1,0"), query("SELECT votes_up, votes_down FROM term_detail_votes WHERE term_details_id = 1 AND user_id = 2"))

        // Only after the upload succeeds is the queue row removed.
        assertEquals(WorkInfo.State.SUCCEEDED, runUploads().state)
        assertEquals(emptyList<String>(), query("SELECT * FROM term_vote_queue"))
    }

    @Test
    fun aVoteThatCannotBeUploadedKeepsItsQueueRow() {
        logInWithWaitingWorkers()
        // The server is stopped before the vote, so the upload fails and the row must stay for a
        // later attempt.
        api.server.stop()
        voteUp(openTerm(1, "The fruit of the ackee tree"))

        assertEquals(WorkInfo.State.FAILED, runUploads().state)
        assertEquals(listOf("2,1,up"), query("SELECT user_id, term_details_id, votes_type FROM term_vote_queue"))
    }
}
