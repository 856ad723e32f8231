/*
 * Describes how votes on a term definition are handled: implementers supply submitVote, which
 * receives a VoteViewItems bundle holding the vote entity, the up and down buttons and their
 * counters. setVoteButtonColor updates that bundle's views for the chosen side, and
 * playTermPronunciation plays a pronunciation from the app's assets or from a URL. The audio path
 * uses no state beyond the play icon and the player it creates.
 */
package com.beltato.utilities.helpers

import android.content.res.AssetFileDescriptor
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.media.MediaPlayer
import android.support.graphics.drawable.VectorDrawableCompat
import android.support.v4.content.ContextCompat
import android.support.v4.graphics.drawable.DrawableCompat
import android.support.v7.app.AppCompatActivity
import android.widget.ImageButton
import android.widget.TextView

import com.beltato.R
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity

/**
 * Handles votes on a term definition.
 */

interface DefinitionVoteHandler {

    /**
     * voteEntity is a nullable var, so it can be set or replaced after the views are bound.
     */
    class VoteViewItems(
            var voteEntity: TermVoteQueueEntity?,
            val upVoteBtn: ImageButton,
            val upVoteCounter: TextView,
            val downVoteBtn: ImageButton,
            val downVoteCounter: TextView) {

        companion object {

            /**
             * Any voteType other than "up", null included, counts as a down vote; the chosen
             * button gets its colour and the other is greyed.
             */
            fun setVoteButtonColor(voteViews: VoteViewItems, voteType: String?) {
                val vUpVector = voteViews.upVoteBtn.drawable
                val vDownVector = voteViews.downVoteBtn.drawable

                if (voteType == "up") {
                    DrawableCompat.setTint(vUpVector, Color.CYAN) // CYAN
                    DrawableCompat.setTint(vDownVector, Color.DKGRAY) // DKGRAY

                    // The count is parsed from the counter's current text, so "3" becomes "4", and
                    // text that isn't an integer throws NumberFormatException; the other counter
                    // is left unchanged.
                    voteViews.upVoteCounter.text =
                            (voteViews.upVoteCounter.text.toString().toInt() + 1).toString()
                } else {
                    DrawableCompat.setTint(vDownVector, Color.RED) // RED
                    DrawableCompat.setTint(vUpVector, Color.DKGRAY) // DKGRAY

                    voteViews.downVoteCounter.text =
                            (voteViews.downVoteCounter.text.toString().toInt() + 1).toString()
                }
            }
        }
    }

    companion object {
        /**
         * The player is returned without being released, even when setup fails, so releasing it is
         * left to the caller.
         */
        fun playTermPronunciation(activity: AppCompatActivity, playIcon: Drawable,
                                  folderPath: String?, fileName: String?, audioUrl: String?, showAccentBtn: Boolean = false): MediaPlayer {

            // Both parts are needed; folder "a" and file "b.mp3" give
            // "audio_pronunciations/a/b.mp3", otherwise audioUrl is used.
            val fPath = if (fileName != null && folderPath != null) {
                "audio_pronunciations/$folderPath/$fileName"
            } else {
                null
            }

            // Play the bundled file when one is given,
            // otherwise use the audio URL
            val mediaPlayer = MediaPlayer()

            // Resets the icon tint to white when showAccentBtn is set and to black otherwise.
            mediaPlayer.setOnCompletionListener {
                DrawableCompat.setTint(playIcon, ContextCompat.getColor(activity,
                        if (showAccentBtn) R.color.WHITE else R.color.BLACK))
            }

            try {
                // A missing asset makes openFd throw, which goes to the catch, so audioUrl is not
                // tried as a fallback.
                val afd = if (fPath != null) activity.assets.openFd(fPath) else null

                if (afd != null) {
                    mediaPlayer.setDataSource(afd.fileDescriptor, afd.startOffset, afd.length)
                } else {
                    mediaPlayer.setDataSource(audioUrl)
                }

                // prepare() is synchronous, so with a URL it blocks the calling thread until the
                // stream is ready.
                mediaPlayer.prepare()
                mediaPlayer.start()

                // The accent tint is applied only after start() succeeds.
                DrawableCompat.setTint(playIcon, ContextCompat.getColor(activity, R.color.colorAccent))
                afd?.close()
            } catch (e: Exception) {
                // Failures are logged, not rethrown, so the returned player may not be prepared.
                Logga.e("Audio playback failed: " + e.fillInStackTrace())
            }

            return mediaPlayer
        }
    }

    fun submitVote(voteViews: VoteViewItems)
}
