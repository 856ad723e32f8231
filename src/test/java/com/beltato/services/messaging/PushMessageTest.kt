/*
 * Drives the app's messaging service with push data laid out as FCM delivers it, then checks the
 * rows, preferences, notifications and background work that each kind of message leaves behind.
 * Each test starts from a seeded database and a logged-in user restored from a fake API server,
 * which the rule holds. push builds the intent, runs the service through Robolectric and waits for
 * the service to stop itself. await and awaitWorker then poll the database or WorkManager, because
 * a message's effects land on other threads. All tests read and write through the same app object,
 * so its database and preferences are where every assertion looks.
 */
package com.beltato.services.messaging

import android.app.NotificationManager
import android.arch.lifecycle.MutableLiveData
import android.content.Context
import android.content.Intent
import android.preference.PreferenceManager
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.beltato.ApiServerRule
import com.beltato.JpApplication
import com.beltato.Screens
import com.beltato.config.FirebaseConfig
import com.beltato.config.SettingsConfig
import com.beltato.database.entities.dictionary.DefinitionDraftEntity
import com.beltato.dictionary.seedDatabase
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.workmanager.workers.dictionary.GetLatestTermDefinitionFromServer
import com.beltato.workmanager.workers.system.GetUserBackupFromServer
import com.beltato.workmanager.workers.system.ProcessUnsentChangelogs
import com.beltato.workmanager.workers.system.SaveNewChangelog
import io.reactivex.plugins.RxJavaPlugins
import org.junit.Assert.assertEquals
import kotlin.concurrent.thread
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** J33-J36: each push message, delivered to the messaging service as FCM does, does its work. */
@RunWith(RobolectricTestRunner::class)
class PushMessageTest {

    /**
     * The fake server is used both ways: tests plant changes on it (new definitions, edited terms)
     * before a push, and read back what the app sent it.
     */
    @get:Rule
    val api = ApiServerRule()

    /**
     * The app whose components, database, preferences and job manager every helper below reads and
     * writes, obtained from Robolectric's application for this test.
     */
    private val app = JpApplication.getInstance(RuntimeEnvironment.getApplication())

    /** Waits for the runs of a worker the app has started so far to end. */
    private fun awaitWorker(worker: Class<*>) = Screens.settle(10) {
        // Work is looked up by the worker's class name as tag. all() is true on an empty list, so
        // a worker that was never enqueued counts as done at once, and runs enqueued after the
        // check are not waited for.
        WorkManager.getInstance().getWorkInfosByTag(worker.name).get().all { it.state.isFinished }
    }

    @Before
    fun seedAndLogIn() {
        // The seed must be in place before the login, and the setup's own sync is let finish so a
        // leftover run is not still going when a test asserts.
        seedDatabase()
        // The setup's own latest-definitions sync finds nothing new.
        awaitWorker(GetLatestTermDefinitionFromServer::class.java)
        // blockingGet makes the login finish on this thread before the backup worker is awaited;
        // the MutableLiveData passed in is never read here.
        app.systemComponent.coreUserRepository.loginUserFromServer(
                UserLoginOauthPost(email_username = "island_gyal", password = "labrish-2026"), MutableLiveData()).blockingGet()
        // The login restores the user's badges (1, 3, 6), points (140) and notifications.
        awaitWorker(GetUserBackupFromServer::class.java)
    }

    private fun push(vararg data: Pair<String, String>) {
        // Each pair of the message becomes a string extra, the way FCM hands data fields to the
        // service.
        val intent = Intent(app, JpFirebaseMessagingService::class.java).putExtra("from", "/topics/all")
        data.forEach { intent.putExtra(it.first, it.second) }
        // startCommand(0, 1) delivers the intent as onStartCommand would, with flags 0 and start
        // id 1; get() returns the service so its shadow can be checked.
        val service = Robolectric.buildService(JpFirebaseMessagingService::class.java, intent).create().startCommand(0, 1).get()
        // The message is handled on the service's own thread, which stops the service when done.
        Screens.settle(10) { shadowOf(service).isStoppedBySelf }
    }

    /** The first column of the first row, after waiting up to 10 s for it to be [expected]. */
    private fun await(expected: String, sql: String, vararg args: Any): String? {
        // args are bound to the ? placeholders in order; an empty result gives null rather than
        // throwing.
        fun read() = app.appDatabase.openHelper.readableDatabase.query(sql, args).use {
            if (it.moveToFirst()) it.getString(0) else null
        }
        Screens.settle(10) { read() == expected }
        // The value is read afresh after the wait, so when it never matches, the assertion shows
        // the value actually found.
        return read()
    }

    @Test
    fun badgesAndPointsAreStoredForTheUser() {
        // User 2 starts with badges 1, 3 and 6 from the backup; adding 3 and 5 must give 1,3,5,6,
        // so the repeated badge 3 has to end up stored once.
        push("fcm_message_type" to "fcm_token_new_user_badges_available", "user_id" to "2", "badge_ids" to "[3,5]")
        // The total replaces the restored 140 rather than adding to it: 260, not 400.
        push("fcm_message_type" to "fcm_token_user_points_update_available", "user_id" to "2", "total_points" to "260")
        // The inner ORDER BY fixes the order group_concat sees, so the expected string does not
        // depend on insertion order.
        assertEquals("1,3,5,6", await("1,3,5,6", "SELECT group_concat(badge_id) FROM (SELECT badge_id FROM user_badges WHERE user_id = 2 ORDER BY badge_id)"))
        assertEquals("260", await("260", "SELECT total_points FROM user_points WHERE user_id = 2"))
    }

    @Test
    fun anApprovedDefinitionRemovesItsDraftAndADeniedOneMarksIt() {
        val drafts = app.appDatabase.coreDictionaryDao()
        // The drafts go in on a plain thread that is joined before any push, since Room will not
        // run these writes on the main thread.
        thread {
            drafts.insertDefinitionDraft(DefinitionDraftEntity(userID = 2, termName = "labrish", serverTermId = 9, serverTermDetailsId = 30))
            drafts.insertDefinitionDraft(DefinitionDraftEntity(userID = 2, termName = "nyam", serverTermId = 10, serverTermDetailsId = 31))
        }.join()
        // Type 7 approves the draft for term 9 and type 8 denies the one for term 10, as the
        // checks below show: the first draft is gone, the second stays with status 3.
        push("fcm_message_type" to "fcm_token_new_user_notifications_available", "user_id" to "2",
                "notification_type_id" to "7", "json_data" to """{"term_id":9,"term_details_id":30}""")
        push("fcm_message_type" to "fcm_token_new_user_notifications_available", "user_id" to "2",
                "notification_type_id" to "8", "json_data" to """{"term_id":10,"term_details_id":31}""")

        // With one row left, group_concat yields just the denied draft's status, and details id 31
        // shows which draft survived.
        assertEquals("3", await("3", "SELECT group_concat(term_status_id) FROM term_definition_draft"))
        assertEquals("31", await("31", "SELECT server_term_details_id FROM term_definition_draft"))
        // The term's name is added to the stored notification.
        assertEquals("2", await("2", "SELECT count(*) FROM notifications WHERE user_id = 2 AND json_data IN (?, ?)",
                """{"term_id":9,"term_details_id":30,"term_name":"labrish"}""", """{"term_id":10,"term_details_id":31,"term_name":"nyam"}"""))
    }

    @Test
    fun changelogsInsertDefinitionsAndUpdateTermsAndDefinitionsFromTheServer() {
        // The returned value is the new definition's term_detail_id: it is sent as the changelog's
        // id list and later matched against term_detail_id.
        val added = api.server.addApprovedDefinition("bashment", "selecta", "A big party.")
        api.server.editTerm(3, "kyahn")
        api.server.editDefinition(5, "Go on; carry on.")
        // Categories 1, 2 and 3 carry new definitions, term updates and definition updates;
        // json_data holds only ids, so the content must be fetched from the server.
        push("fcm_message_type" to "fcm_topic_new_definitions", "changelog_id" to "1", "changelog_category_id" to "1",
                "json_data" to "[$added]", "date_added" to "2027-01-02 10:00:00")
        push("fcm_message_type" to "fcm_topic_term_update", "changelog_id" to "2", "changelog_category_id" to "2",
                "json_data" to "[3]", "date_added" to "2027-01-02 10:01:00")
        push("fcm_message_type" to "fcm_topic_definition_update", "changelog_id" to "3", "changelog_category_id" to "3",
                "json_data" to "[5]", "date_added" to "2027-01-02 10:02:00")

        // message_recieved = 1 marks a changelog whose changes were all stored; all three must
        // reach it.
        assertEquals("1,2,3", await("1,2,3", "SELECT group_concat(changelog_id) FROM (SELECT changelog_id FROM changelog WHERE message_recieved = 1 ORDER BY changelog_id)"))
        // Joining through term_users also checks that the author's name came along with the
        // definition.
        assertEquals("bashment|selecta|A big party.", await("bashment|selecta|A big party.",
                "SELECT term_name || '|' || username || '|' || term_definition FROM term_details d JOIN terms USING (term_id)"
                        + " JOIN term_users u ON u.user_id = d.user_id WHERE term_detail_id = ?", added))
        assertEquals("kyahn", await("kyahn", "SELECT pronunciation FROM terms WHERE term_id = 3"))
        assertEquals("Go on; carry on.", await("Go on; carry on.", "SELECT term_definition FROM term_details WHERE term_detail_id = 5"))
    }

    /** Makes the phone's writes of the term's rows fail, as a full disk would. */
    private fun failWritesOf(termId: Int) = listOf("INSERT ON term_details", "UPDATE ON term_details", "UPDATE ON terms").forEachIndexed { i, on ->
        app.appDatabase.openHelper.writableDatabase.execSQL("CREATE TRIGGER fail_$i BEFORE $on WHEN new.term_id = $termId BEGIN SELECT RAISE(ABORT, 'disk full'); END")
    }

    @Test
    fun aChangelogIsMarkedReceivedOnlyOnceAllItsChangesAreStored_oneThatCannotBeSavedFailsQuietly() {
        val errors = mutableListOf<Throwable>()
        // Errors that reach RxJava's global handler are collected instead of crashing the test, so
        // the last check can require that none did: the lost saves must fail quietly.
        RxJavaPlugins.setErrorHandler { errors.add(it) }
        // Any write of term 3's row or its definitions aborts from now on, so every change
        // touching that term fails.
        failWritesOf(3)
        // In each, cyaan (term 3) comes before a change that is stored.
        val added = listOf(api.server.addApprovedDefinition("cyaan", "selecta", "Not able to."), api.server.addApprovedDefinition("bashment", "selecta", "A big party."))
        api.server.editTerm(10, "nyaam")
        api.server.editDefinition(5, "A spirit.")
        push("fcm_message_type" to "fcm_topic_new_definitions", "changelog_id" to "1", "changelog_category_id" to "1",
                "json_data" to added.toString(), "date_added" to "2027-01-02 10:00:00")
        push("fcm_message_type" to "fcm_topic_term_update", "changelog_id" to "2", "changelog_category_id" to "2",
                "json_data" to (1..15).toList().toString(), "date_added" to "2027-01-02 10:01:00")
        push("fcm_message_type" to "fcm_topic_definition_update", "changelog_id" to "3", "changelog_category_id" to "3",
                "json_data" to "[4, 5]", "date_added" to "2027-01-02 10:02:00")
        // A category the phone doesn't know can't be saved.
        push("fcm_message_type" to "fcm_topic_term_update", "changelog_id" to "4", "changelog_category_id" to "9",
                "json_data" to "[3]", "date_added" to "2027-01-02 10:03:00")
        // Both workers must end before the handler is reset, or a late error would bypass the
        // list.
        awaitWorker(ProcessUnsentChangelogs::class.java)
        awaitWorker(SaveNewChangelog::class.java)
        // Puts back RxJava's default handler so later tests are not silently swallowing errors.
        RxJavaPlugins.reset()

        // The stored parts of each changelog still land: bashment's definition, term 10's new
        // pronunciation and definition 5's new text.
        assertEquals("A big party.|nyaam|A spirit.", await("A big party.|nyaam|A spirit.", "SELECT (SELECT term_definition FROM term_details WHERE term_detail_id = ?)"
                + " || '|' || (SELECT pronunciation FROM terms WHERE term_id = 10) || '|' || (SELECT term_definition FROM term_details WHERE term_detail_id = 5)", added[1]))
        // Changelogs 1 to 3 are kept, but none is marked received (sum 0) because each lost a
        // change; changelog 4, with its unknown category, leaves no row at all.
        assertEquals("1,2,3|0", await("1,2,3|0", "SELECT group_concat(changelog_id) || '|' || sum(message_recieved) FROM changelog"))
        // Exactly one save fails, matching changelog 4, the one missing from the table.
        assertEquals(1, WorkManager.getInstance().getWorkInfosByTag(SaveNewChangelog::class.java.name).get().count { it.state == WorkInfo.State.FAILED })
        assertEquals(emptyList<Throwable>(), errors)
    }

    @Test
    fun theWordOfTheDayIsSavedAndItsNotificationShownOnlyWhenEnabled() {
        // Robolectric's shadow of the notification manager records posted notifications, so their
        // count and titles can be read.
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        val settings = PreferenceManager.getDefaultSharedPreferences(app)
        // commit writes synchronously, so the value is in place before the service reads it.
        settings.edit().putBoolean(SettingsConfig.PREF_KEY.WordofTheDayNotificationEnabled, false).commit()
        push("fcm_message_type" to "fcm_topic_word_of_day", "term_id" to "6", "term_details_id" to "6", "term_name" to "gwaan")
        // The word of the day is saved even with its notification off; 0 is the default when
        // nothing is stored.
        Screens.settle(10) { app.sharedPrefHelper.get("WOTD_TermDetailId", 0) == 6 }
        assertEquals(6, app.sharedPrefHelper.get("WOTD_TermDetailId", 0))
        assertEquals(0, notifications.size())

        settings.edit().putBoolean(SettingsConfig.PREF_KEY.WordofTheDayNotificationEnabled, true).commit()
        push("fcm_message_type" to "fcm_topic_word_of_day", "term_id" to "9", "term_details_id" to "11", "term_name" to "labrish")
        // This is checked before any wait, so the notification must already be posted when push
        // returns, that is, when the service has stopped itself.
        assertEquals("Word of the Day: labrish", shadowOf(notifications.allNotifications.single()).contentTitle)
        Screens.settle(10) { app.sharedPrefHelper.get("WOTD_TermDetailId", 0) == 11 }
        assertEquals(11, app.sharedPrefHelper.get("WOTD_TermDetailId", 0))
    }

    @Test
    fun aVoteByAnotherUserIsStoredWithTheVoter() {
        push("fcm_message_type" to "fcm_topic_new_definition_vote", "user_id_voted_by" to "9", "username_voted_by" to "selecta",
                "term_details_id" to "7", "vote_type" to "down")
        // A down vote shows as votes_up 0 and votes_down 1 on the voter's row, and the voter's
        // name from the message is stored in term_users.
        assertEquals("selecta|0|1", await("selecta|0|1", "SELECT username || '|' || votes_up || '|' || votes_down"
                + " FROM term_detail_votes v JOIN term_users u ON u.user_id = v.user_id WHERE term_details_id = 7 AND v.user_id = 9"))
    }

    @Test
    fun theLatestDefinitionsSyncPagesUntilTheServerHasNoMore() {
        // Nine new definitions: the second page (eight to a page) holds the last.
        val added = (1..9).map { api.server.addApprovedDefinition("word$it", "selecta", "Meaning $it.") }
        push("fcm_message_type" to "fcm_topic_latest_definition")
        // The last id only appears if the second page was requested and stored.
        assertEquals("${added.last()}", await("${added.last()}", "SELECT max(term_detail_id) FROM term_details"))
        // The count shows all nine definitions arrived with their terms and their author.
        assertEquals("9", await("9", "SELECT count(*) FROM term_details d JOIN terms t USING (term_id)"
                + " JOIN term_users u ON u.user_id = d.user_id WHERE t.term_name LIKE 'word%' AND u.username = 'selecta'"))
    }

    @Test
    fun aLatestDefinitionThatCannotBeStoredLeavesTheSyncToRetry() {
        failWritesOf(3)
        api.server.addApprovedDefinition("cyaan", "selecta", "Not able to.")
        fun syncs() = WorkManager.getInstance().getWorkInfosByTag(GetLatestTermDefinitionFromServer::class.java.name).get()
        // Syncs that existed before the push are set aside, so sync() finds just the run this
        // message enqueued; single fails if there is none or more than one.
        val before = syncs().map { it.id }
        push("fcm_message_type" to "fcm_topic_latest_definition")
        fun sync() = syncs().single { it.id !in before }
        // runAttemptCount is read from the work spec in WorkManager's own database.
        fun runs() = WorkManagerImpl.getInstance().workDatabase.workSpecDao().getWorkSpec(sync().id.toString()).runAttemptCount
        // Waits until the sync has run at least once and is no longer running, or has ended;
        // ENQUEUED after one attempt then means a retry, not success or failure.
        Screens.settle(10) { (runs() > 0 && sync().state != WorkInfo.State.RUNNING) || sync().state.isFinished }
        assertEquals(WorkInfo.State.ENQUEUED, sync().state)
        assertEquals(1, runs())
    }

    @Test
    fun aNewPushTokenIsKeptAndSentForTheLoggedInUser() {
        // onNewToken is called directly on a created service, with no start intent.
        Robolectric.buildService(JpFirebaseMessagingService::class.java).create().get().onNewToken("token-2027")
        assertEquals("token-2027", FirebaseConfig.getFcmRegistrationToken(app))
        // The token is saved locally at once, but it reaches the server for user 2 only later,
        // hence the wait.
        Screens.settle(10) { api.server.fcmRegistrationToken(2) == "token-2027" }
        assertEquals("token-2027", api.server.fcmRegistrationToken(2))
    }
}
