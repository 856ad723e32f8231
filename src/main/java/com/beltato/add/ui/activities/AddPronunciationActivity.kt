/*
 * Lets the user record a spoken pronunciation for one dictionary term, play it back and submit it.
 * onCreate reads the term from the intent, registers this screen as the account redirect target,
 * asks for microphone permission, binds the views and creates the AudioRecorder. onStart wires the
 * buttons to recorder actions, and showLayout swaps which of four view groups is visible as the
 * screen moves through record, stop, play and progress states. Submission builds a queue entity
 * and observes the view model's LiveData, whose result replaces the screen with a completion
 * layout or shows an error snackbar.
 */
package com.beltato.add.ui.activities

import android.Manifest
import android.arch.lifecycle.Observer
import android.content.pm.PackageManager
import android.graphics.Color
import android.media.MediaPlayer
import android.os.Bundle
import android.os.SystemClock
import android.support.constraint.Group
import android.support.design.widget.Snackbar
import android.support.v4.app.ActivityCompat
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.Button
import android.widget.Chronometer
import android.widget.TextView
import android.widget.Toast

import com.beltato.add.R
import com.beltato.add.model.AudioRecorder
import com.beltato.config.IntentConfig
import com.beltato.database.entities.dictionary.queues.TermAudioQueueEntity
import com.beltato.models.core.RedirectBundle
import com.beltato.models.viewmodels.dictionary.CoreDictionaryViewModel
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.SubmissionStatus

class AddPronunciationActivity : NoDrawerFeatureActivity() {
    /**
     * Request code for permission.
     */
    private val REQUEST_RECORD_AUDIO_PERMISSION = 200

    /**
     * Permission string.
     */
    private val permission = arrayOf(Manifest.permission.RECORD_AUDIO)

    /**
     * Record permission flag.
     */
    private var permissionToRecordAccepted: Boolean = false


    private lateinit var termNameTV: TextView
    private lateinit var termNameTV2: TextView

    /**
     * Stays -1 when the intent has no "term_id" extra, and is passed unchanged into both the
     * redirect bundle and the submitted queue entity.
     */
    private var termId = -1
    /**
     * Display text only, e.g. a term_name of casa becomes 'casa'; the redirect bundle receives the
     * raw extra without quotes.
     */
    private lateinit var termName: String
    private lateinit var model: CoreDictionaryViewModel
    private lateinit var audioRecorder: AudioRecorder

    /**
     * showLayout makes exactly one of these four groups visible for each state name it recognises.
     */
    private lateinit var recordContainer: Group
    private lateinit var playContainer: Group
    private lateinit var stopContainer: Group
    private lateinit var progressContainer: Group

    private lateinit var recordBtn: Button
    private lateinit var stopBtn: Button
    private lateinit var playBtn: Button
    private lateinit var sendBtn: Button
    private lateinit var recordAgainBtn: Button
    private lateinit var audioChronometer: Chronometer


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pronunciation)
        title = ""


        // termName must be assigned before initViews runs, because initViews writes it into the
        // text views and reading an unset lateinit property throws.
        termId = intent.getIntExtra("term_id", -1)
        // Term name is surrounded with single quotes
        termName = "'" + intent.getStringExtra("term_name") + "'"

        // Set this page as the account redirection target
        val redirectBundle = RedirectBundle(RedirectBundle.Type.AddPronunciationActivity, termId, intent.getStringExtra("term_name"))
        // With a null sessionManager no redirect target is registered and the screen still opens.
        sessionManager?.setAsAccountPage(this, redirectBundle)

        // Request Audio Record Permission
        ActivityCompat.requestPermissions(this, permission, REQUEST_RECORD_AUDIO_PERMISSION)

        initViews()
        // Created after initViews; the button listeners that use it are only attached in onStart,
        // which runs after onCreate, so the recorder exists before any click.
        audioRecorder = AudioRecorder(this)
    }

    /**
     * Listeners are reassigned each time the screen starts; setting them again replaces the old
     * ones. "Record again" clears the recorder's state before returning to the record layout.
     */
    override fun onStart() {
        super.onStart()
        recordBtn.setOnClickListener { startRecordingAudio() }
        stopBtn.setOnClickListener { stopRecordingAudio() }
        playBtn.setOnClickListener { playAudio() }
        recordAgainBtn.setOnClickListener { audioRecorder.reset(); showLayout("record") }
        sendBtn.setOnClickListener { submitAudio() }
    }

    private fun initViews() {
        model = CoreDictionaryViewModel.getModel(this)

        recordContainer = findViewById(R.id.record_pronunciation_group)
        playContainer = findViewById(R.id.play_pronunciation_group)
        stopContainer = findViewById(R.id.stop_pronunciation_group)
        progressContainer = findViewById(R.id.waitingGroup)

        recordBtn = findViewById(R.id.record_btn)
        audioChronometer = findViewById(R.id.audio_chronometer)
        stopBtn = findViewById(R.id.stop_btn)
        playBtn = findViewById(R.id.play_btn)
        recordAgainBtn = findViewById(R.id.record_again_btn)
        sendBtn = findViewById(R.id.send_btn)

        termNameTV = findViewById(R.id.add_pronunciation_term_name_tv)
        termNameTV2 = findViewById(R.id.add_pronun_record_term_title)

        // Set term name
        termNameTV.text = termName
        termNameTV2.text = termName
    }

    /**
     * Any permission result passes through the final check, so a result for another request code
     * also closes the screen unless recording was already granted. An empty grantResults array, as
     * from an interrupted request, counts as denied.
     */
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_RECORD_AUDIO_PERMISSION) {
            permissionToRecordAccepted = grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED
        }
        if (!permissionToRecordAccepted) {
            Logga.e("Audio Request Permission Denied")
            finish()
        }
    }

    /**
     * When startRecording reports failure, the layout stays on record and only a toast and log
     * entry appear.
     */
    private fun startRecordingAudio() {
        if (audioRecorder.startRecording()) {
            showLayout("stop")
            audioChronometer.base = SystemClock.elapsedRealtime()
            // The chronometer counts up from the base set just above, so its text reads elapsed
            // time; when it shows 00:30 the recording is stopped, capping a take at thirty
            // seconds.
            audioChronometer.setOnChronometerTickListener {
                // Stop recording after 30 seconds
                if (it.text.toString().equals("00:30", true)) {
                    // Stop recording
                    stopRecordingAudio()
                }
            }
            audioChronometer.start()
        } else {
            Toast.makeText(this, "Recording Failed", Toast.LENGTH_LONG).show()
            Logga.e("Recording Failed")
        }
    }

    /**
     * Called both by the stop button and by the chronometer's thirty-second check.
     */
    private fun stopRecordingAudio() {
        audioRecorder.stopRecording()
        showLayout("play")
        audioChronometer.stop()
    }

    /**
     * The play button toggles: while audio plays it stops playback, otherwise it starts it and
     * relabels itself as stop.
     */
    private fun playAudio() {
        // If there is currently no playback
        if (!audioRecorder.isPlaying()) {

            if (audioRecorder.startPlaying()) {
                // Registered after playback starts; when the clip ends on its own, the label goes
                // back to play without a click.
                audioRecorder.setPlaybackCompletedListener(MediaPlayer.OnCompletionListener { playBtn.text = getString(R.string.play) })
                playBtn.text = getString(R.string.stop)
            } else {
                Toast.makeText(this, "Playback Failed", Toast.LENGTH_LONG).show()
                Logga.e("Playback Failed")
            }
        } else {
            audioRecorder.stopPlaying()
            playBtn.text = getString(R.string.play)
        }
    }

    /**
     * Requires a recorded file; without one a failure snackbar is shown and nothing is queued.
     */
    private fun submitAudio() {
        if (audioRecorder.audioFile != null) {
            showLayout("progress")
            val termAudioQueueEntity = TermAudioQueueEntity(
                    null,
                    termId,
                    sessionManager?.userId?.toInt() ?: 0,
                    audioRecorder.audioFile!!.absolutePath
            )
            // The observer runs for each value the LiveData emits while this screen is started,
            // first restoring the play layout and then acting on the status.
            model.submitAudioPronunciation(termAudioQueueEntity).observe(this, Observer {
                showLayout("play")
                showSubmissionStatus(it)
            })
        } else {
            Snackbar.make(findViewById(android.R.id.content), getString(R.string.submission_failed_msg), Snackbar.LENGTH_LONG).show()
            Logga.e("The audio file is null")
        }

        // Runs in both branches, right after the submission is handed to the view model rather
        // than when its result arrives.
        audioRecorder.release()
    }

    /**
     * Draft and success both switch to the completion layout; a null or any other status leaves
     * the play layout and shows a failure snackbar.
     */
    private fun showSubmissionStatus(submissionStatus: SubmissionStatus?) {
        Logga.i("Submission status: ${submissionStatus?.status}")
        fun showAudioSubmissionMessage(statusType: Int) {
            // This replaces the whole content view, so the button, group and text view references
            // bound in initViews no longer point to views on screen.
            setContentView(R.layout.activity_audio_submission_completed)

            findViewById<Button>(R.id.sub_add_another_word_btn).setOnClickListener {
                // Opens the add-definition screen and closes this one, so back does not return to
                // the finished recording.
                startActivity(IntentConfig.BUILD.addDefinitionActivityIntent())
                finish()
            }

            // Show draft message
            if (statusType == SubmissionStatus.SavedAsDraft) {
                val submissionTextView: TextView = findViewById(R.id.submission_success_textView)
                val submissionMessageTextView: TextView = findViewById(R.id.submission_text_tv)
                submissionTextView.text = getString(R.string.submission_draft_header)
                // The draft variant recolours the header orange and swaps in the draft texts;
                // success keeps the layout's own texts.
                submissionTextView.setTextColor(Color.rgb(255, 140, 0))
                submissionMessageTextView.text = getString(R.string.audio_submission_draft_message)
            }
        }

        when (submissionStatus?.status) {
            SubmissionStatus.SavedAsDraft -> showAudioSubmissionMessage(SubmissionStatus.SavedAsDraft)
            SubmissionStatus.Success -> showAudioSubmissionMessage(SubmissionStatus.Success)
            else -> {
                // Show Error Message
                Snackbar.make(findViewById(android.R.id.content), getString(R.string.submission_failed_msg), Snackbar.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Any state name other than the four handled leaves every group's visibility unchanged.
     */
    private fun showLayout(type: String) {
        when (type) {
            "progress" -> {
                recordContainer.visibility = View.GONE
                playContainer.visibility = View.GONE
                stopContainer.visibility = View.GONE
                progressContainer.visibility = View.VISIBLE
            }
            "stop" -> {
                recordContainer.visibility = View.GONE
                playContainer.visibility = View.GONE
                stopContainer.visibility = View.VISIBLE
                progressContainer.visibility = View.GONE
            }
            "play" -> {
                recordContainer.visibility = View.GONE
                playContainer.visibility = View.VISIBLE
                stopContainer.visibility = View.GONE
                progressContainer.visibility = View.GONE
            }
            "record" -> {
                recordContainer.visibility = View.VISIBLE
                playContainer.visibility = View.GONE
                stopContainer.visibility = View.GONE
                progressContainer.visibility = View.GONE
            }
            else -> {
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Returns true without inflating a menu resource, so the options menu has no items of its
        // own.
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The toolbar's up arrow closes this screen; other items fall through to the
            // superclass.
            android.R.id.home -> {
                finish()
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }
}
