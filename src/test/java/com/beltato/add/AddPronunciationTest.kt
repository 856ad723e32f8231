/*
 * Tests the add-pronunciation screen for term 6 against the fake API server: its login gate and
 * microphone request, recording, playback and recording again, sending online, and queueing
 * offline for a WorkManager job. Robolectric's recorder writes no audio, so record() puts a fixed
 * byte array into the single file the screen created under audio_pronunciations. Uploads stored by
 * the server are compared with those bytes. The permission request is answered by hand with
 * answer(), and term_audio_queue is read with the query helper from the add-definition tests.
 */
package com.beltato.add

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.support.v7.app.AppCompatActivity
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.beltato.ApiServerRule
import com.beltato.Screens
import com.beltato.add.model.AudioRecorder
import com.beltato.dictionary.awaitText
import com.beltato.dictionary.seedDatabase
import com.beltato.workmanager.workers.dictionary.SubmitTermPronunciationToServer
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import java.io.File
import java.util.concurrent.TimeUnit

/** J28: recording a pronunciation and sending it, behind the login gate. */
@RunWith(RobolectricTestRunner::class)
class AddPronunciationTest {

    @get:Rule
    val api = ApiServerRule()

    private val recordings = File(RuntimeEnvironment.getApplication().filesDir, "audio_pronunciations")
    /**
     * The fixed bytes written as the recording; files and uploads are compared with them.
     */
    private val sound = byteArrayOf(0, 0, 0, 24, 102, 116, 121, 112, 109, 112, 52, 50)

    @Before
    fun seed() {
        seedDatabase()
        // Every media source reports a length of 800 ms and no preparation delay, so a playback
        // ends within the one second the tests idle for.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(800, 0) }
    }

    private fun open(): Activity = Screens.start(Intent("com.beltato.add.AddPronunciationActivity").putExtra("term_id", 6).putExtra("term_name", "gwaan"))

    /** Answers the screen's request for the microphone. */
    private fun Activity.answer(grant: Boolean) {
        val request = shadowOf(this).lastRequestedPermission
        // Fails unless the last request asked for the microphone alone.
        assertEquals(listOf(Manifest.permission.RECORD_AUDIO), request.requestedPermissions.toList())
        // The permission is granted or denied at the application level first, so later permission
        // checks agree, and then the result is delivered to the activity.
        if (grant) shadowOf(application).grantPermissions(*request.requestedPermissions)
        else shadowOf(application).denyPermissions(*request.requestedPermissions)
        onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(if (grant) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED))
    }

    private fun Activity.click(id: Int) {
        findViewById<View>(id).performClick()
        // Lets the work queued by the click run before the next check.
        Screens.idle()
    }

    private fun Activity.shows(group: Int) = findViewById<View>(group).visibility == View.VISIBLE

    /** Records [sound]: Robolectric's recorder writes nothing, so it is written as the microphone would. */
    private fun Activity.record() {
        click(R.id.record_btn)
        // single() fails unless the screen created exactly one file.
        recordings.listFiles()!!.single().writeBytes(sound)
        click(R.id.stop_btn)
    }

    private fun queue() = query("SELECT term_id, user_id, file_path FROM term_audio_queue")

    @Test
    fun loggedOutItOpensLoginWithTheWayBack_loggedInItAsksForTheMicrophoneAndClosesWhenRefused() {
        val gated = open()
        // Started intents are read until one is not the permission request, which skips the
        // permission screen the gated activity also started.
        val login = generateSequence { shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity }
                .first { it.action != "android.content.pm.action.REQUEST_PERMISSIONS" }
        assertEquals("com.beltato.authentication.LoginActivity", login.action)
        // Login receives bundle_type 2 along with the term's id and name.
        assertEquals(listOf(2, 6, "gwaan"), listOf(login.getIntExtra("bundle_type", 0), login.getIntExtra("term_id", 0), login.getStringExtra("term_name")))
        assertTrue(gated.isFinishing)

        logIn()
        val refused = open()
        assertEquals("'gwaan'", refused.findViewById<TextView>(R.id.add_pronunciation_term_name_tv).text.toString())
        refused.answer(false)
        // Refusing the microphone closes the screen.
        assertTrue(refused.isFinishing)
        val granted = open()
        granted.answer(true)
        assertFalse(granted.isFinishing)
        assertTrue(granted.shows(R.id.record_pronunciation_group))
    }

    @Test
    fun aRecordingPlaysBackAndCanBeRecordedAgain() {
        logIn()
        val screen = open().apply { answer(true) }
        screen.click(R.id.record_btn)
        assertTrue(screen.shows(R.id.stop_pronunciation_group))
        val file = recordings.listFiles()!!.single()
        // The recording is written to a file ending in .mp4.
        assertTrue(file.name, file.name.endsWith(".mp4"))
        screen.click(R.id.stop_btn)
        assertTrue(screen.shows(R.id.play_pronunciation_group))

        val play = screen.findViewById<Button>(R.id.play_btn)
        play.performClick()
        // While the 800 ms clip plays, the button reads Stop. After one idle second the clip has
        // ended and the button reads Play again.
        assertEquals("Stop", play.text.toString())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertEquals("Play", play.text.toString())

        screen.click(R.id.record_again_btn)
        // Record again deletes the old file. The new recording lands at the same path, so the old
        // File object reads the new bytes.
        assertFalse(file.exists())
        assertTrue(screen.shows(R.id.record_pronunciation_group))
        screen.record()
        assertTrue(screen.shows(R.id.play_pronunciation_group))
        assertArrayEquals(sound, file.readBytes())
    }

    @Test
    fun aPlaybackThatEndsLeavesNoReleasedPlayerToStop() {
        logIn()
        val screen = open().apply { answer(true) } as AppCompatActivity
        // As on a phone, a released player throws when it is used.
        ShadowMediaPlayer.setCreateListener { _, player -> player.setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.EMULATE) }
        // AudioRecorder is driven directly here, not through the screen's buttons.
        val recorder = AudioRecorder(screen)
        assertTrue(recorder.startPlaying())
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS)
        assertFalse(recorder.isPlaying())
        // Stopping after the clip has ended must not touch the released player, which would throw
        // under the behaviour set above.
        recorder.stopPlaying()
    }

    @Test
    fun onlineTheRecordingIsUploadedAndItsFileAndQueueRowRemoved() {
        logIn()
        val screen = open().apply { answer(true) }
        screen.record()
        screen.click(R.id.send_btn)
        screen.awaitText("Thank you!")
        // The server holds exactly the recorded bytes for term 6 and user 2. The queue row and the
        // local file are both gone.
        assertArrayEquals(sound, api.server.pronunciation(6, 2))
        assertEquals(emptyList<String>(), queue())
        assertEquals(0, recordings.listFiles()!!.size)

        screen.click(R.id.sub_add_another_word_btn)
        // Add another word opens the add-definition screen and closes this one.
        assertEquals("com.beltato.add.AddDefinitionActivity", shadowOf(screen).nextStartedActivity.action)
        assertTrue(screen.isFinishing)
    }

    @Test
    fun offlineTheRecordingWaitsInTheQueueAndTheWorkerSendsItWhenTheNetworkIsBack() {
        logIn()
        val backOnline = goOffline()
        val screen = open().apply { answer(true) }
        screen.record()
        screen.click(R.id.send_btn)
        val shown = screen.awaitText("Saved as a draft")
        assertTrue(shown, shown.contains("You are offline: your pronunciation will be sent when you are back online."))
        val file = recordings.listFiles()!!.single()
        // Offline the queue row keeps term 6, user 2 and the file's absolute path, and the server
        // has nothing yet.
        assertEquals(listOf("6,2,${file.absolutePath}"), queue())
        assertNull(api.server.pronunciation(6, 2))

        fun work() = WorkManager.getInstance().getWorkInfosByTag(SubmitTermPronunciationToServer::class.java.name).get().single().state
        // The job is already queued when the save returns.
        assertEquals(WorkInfo.State.ENQUEUED, work())
        backOnline()
        Screens.settle(10) { work().isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, work())
        assertArrayEquals(sound, api.server.pronunciation(6, 2))
        assertEquals(emptyList<String>(), queue())
        // After the worker succeeds, the local recording is deleted as well.
        assertFalse(file.exists())
    }
}
