/*
 * Records microphone audio into one AAC-in-MPEG-4 file under the activity's private files
 * directory and plays it back. Recording and playback are both tied to that activity's lifecycle.
 * The instance registers itself as a lifecycle observer on creation, and ON_STOP releases the
 * recorder, the player and the file reference through tearDown. The usual order is startRecording,
 * stopRecording, then startPlaying. The file name stays fixed, so playback can reopen the
 * recording after the reference is cleared. reset deletes the file, while release only frees the
 * media objects.
 */
package com.beltato.add.model

import android.arch.lifecycle.Lifecycle
import android.arch.lifecycle.LifecycleObserver
import android.arch.lifecycle.OnLifecycleEvent
import android.media.MediaPlayer
import android.media.MediaRecorder
import android.support.v7.app.AppCompatActivity
import com.beltato.utilities.helpers.Logga
import java.io.File
import java.io.IOException

class AudioRecorder(private val activity: AppCompatActivity) : LifecycleObserver {

    private var mediaPlayer: MediaPlayer? = null
    private var mediaRecorder: MediaRecorder? = null
    private var audioFilename: String
    /**
     * Null after tearDown; startPlaying then finds the same file again through the fixed
     * audioFilename.
     */
    var audioFile: File? = null
        private set
    private var recorderIsActive = false

    companion object {
        /**
         * Subdirectory of activity.filesDir that holds the recording files.
         */
        const val AudioDirectoryName = "audio_pronunciations"
    }

    init {
        // Fixed for the life of this instance, so recording, playback and reset all use the same
        // file. The wall clock keeps it apart from the files of earlier instances.
        audioFilename = "audio_pronun_${System.currentTimeMillis()}.mp4"
        activity.lifecycle.addObserver(this)
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun onLifeCycleStart() {
        Logga.i("Starting up Audio Recorder")
        recorderIsActive = true
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onLifeCycleStop() {
        Logga.i("Stopping Audio Recorder")
        recorderIsActive = false
        // A recording or playback still running is released here, so a later stopRecording finds
        // no recorder and returns false.
        tearDown()
    }

    fun startRecording(): Boolean {
        // Runs before the lifecycle check, so an earlier recording is emptied even when this start
        // is refused.
        audioFile = getAudioFileInstance(true)
        var isSuccessful = false

        // The activity must be resumed; STARTED alone is rejected.
        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Logga.e("Lifecycle is not active")
            return isSuccessful
        }

        if (audioFile == null) {
            Logga.e("No Audio File was found, could not start recording")
            return isSuccessful
        }

        // A recorder left by an earlier start that was never stopped is let go first.
        mediaRecorder?.release()
        mediaRecorder = MediaRecorder()

        mediaRecorder?.let {
            // MediaRecorder needs the source set before the format, and the format set before the
            // output file and encoder, all before prepare.
            it.setAudioSource(MediaRecorder.AudioSource.MIC)
            it.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4)
            it.setOutputFile(audioFile?.absolutePath)
            it.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)

            var exception: IOException? = null

            try {
                // Only IOException is caught here; other exceptions from prepare or start reach
                // the caller.
                it.prepare()
                it.start()
            } catch (e: IOException) {
                exception = e
            }

            exception?.let { error ->
                Logga.e("Recording Error : ${error.fillInStackTrace()}")

            } ?: run {
                Logga.i("Started Recording...")
                isSuccessful = true
            }
        }

        return isSuccessful

    }

    fun stopRecording(): Boolean {
        var isSuccessful = false

        mediaRecorder?.let {
            try {
                // stop throws a RuntimeException when no valid audio was captured, for example
                // right after start; the catch turns that into a false result.
                it.stop()
                it.release()
                Logga.i("Stopped Recording...")
                isSuccessful = true
            } catch (e: Exception) {
                Logga.e("Stopping Recorder Error : ${e.fillInStackTrace()}")
            }
        }

        // Cleared on every path, so the next startRecording builds a fresh recorder.
        mediaRecorder = null

        return isSuccessful
    }

    fun startPlaying(): Boolean {
        var isSuccessful = false

        // No overwrite here, so the recorded data is kept rather than truncated.
        audioFile = audioFile ?: getAudioFileInstance()

        if (!activity.lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
            Logga.e("Lifecycle is not active")
            return isSuccessful
        }

        if (audioFile == null) {
            Logga.e("No Audio File was found, could not start playback")
            return isSuccessful
        }

        // A player left by an earlier playback is let go first.
        mediaPlayer?.release()
        mediaPlayer  = MediaPlayer()

        var exception: IOException? = null

        try {
            mediaPlayer?.let { it.run {
                setDataSource(audioFile?.absolutePath)
                // Releases the player when playback ends and forgets it, so isPlaying and
                // stopPlaying don't reach a released player; setPlaybackCompletedListener replaces
                // this listener.
                setOnCompletionListener(MediaPlayer.OnCompletionListener {
                    it?.release()
                    mediaPlayer = null
                })
                prepare()
                start()
            } } ?: return isSuccessful
        } catch (e: IOException) {
            exception = e
        }

        if (exception == null) {
            isSuccessful = true
            Logga.i("Playback started for : ${audioFile?.absolutePath}")
        } else {
            Logga.e("Playback Error : ${exception.fillInStackTrace()}")
        }

        return isSuccessful
    }

    fun stopPlaying() {
        mediaPlayer?.let {
            it.stop()
            it.release()
            Logga.i("Stopped Playing...")
        }

        mediaPlayer = null
    }

    fun isPlaying(): Boolean {
        // Returns false once the completion listener has released and cleared the player.
        return mediaPlayer?.isPlaying ?: false
    }

    fun setPlaybackCompletedListener(listener: MediaPlayer.OnCompletionListener) {
        // Does nothing while no player exists. Once set, completion no longer releases the player,
        // which then stays until stopPlaying, reset or tearDown.
        mediaPlayer?.setOnCompletionListener(listener)
    }

    fun reset() {
        try {
            // The lookup creates the file if it is absent, so the delete that follows removes it
            // either way.
            val audioFile = getAudioFileInstance(false)
            if (audioFile != null && audioFile.delete()) {
                Logga.i("Deleted Audio File")
            }
        } catch (e: Exception) {
            Logga.e("File Deletion Error : ${e.fillInStackTrace()}")
        }
        tearDown()
    }

    fun release() {
        tearDown()
    }

    private fun getAudioFileInstance(overwrite: Boolean = false): File? {
        val directory = File(activity.filesDir, AudioDirectoryName)

        try {

            // mkdir creates only the last level; filesDir itself already exists.
            if (!(directory.exists() || directory.mkdir())) {
                Logga.e("Could not create audio file directory ")
                return null
            }

            val file = File(directory, audioFilename)

            // With overwrite true, an existing file is deleted and recreated empty. With false,
            // the file is created only if it is missing.
            if (file.exists() && overwrite) {
                file.delete()
            }

            if (!file.exists()) {
                file.createNewFile()
            }

            return file

        } catch (e: Exception) {
            Logga.e("File Error : ${e.fillInStackTrace()}")
        }

        return null
    }

    /**
     * Shared by ON_STOP, reset and release. It leaves the file on disk and only drops the
     * reference to it.
     */
    private fun tearDown() {
        Logga.i("Releasing Resources and Destroying variables...")
        mediaPlayer?.release()
        mediaPlayer = null
        mediaRecorder?.release()
        mediaRecorder = null
        audioFile = null
    }
}
