/*
 * Shows the current word of the day. onCreate inflates the layout, builds a dictionary view model
 * and subscribes to its word-of-the-day live data. Each emitted word fills the card's text views
 * with parsed HTML, shows or hides the translation and definition groups and the audio button, and
 * sets tap handlers that open the definition screen or play the pronunciation. The player from the
 * last tap is kept in a field until onStop releases it.
 */
package com.beltato.wordoftheday.ui.activities

import android.annotation.SuppressLint
import android.arch.lifecycle.Observer
import android.media.MediaPlayer
import android.os.Bundle
import android.support.constraint.Group
import android.support.v4.widget.DrawerLayout
import android.support.v7.widget.CardView
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.WordOfTheDayPojo
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.viewmodels.dictionary.DictionaryViewModel
import com.beltato.ui.activities.BaseActivity
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.DefinitionVoteHandler
import com.beltato.utilities.helpers.Logga
import com.beltato.wordoftheday.R
import java.util.Date

class WordOfTheDayActivity : BaseActivity() {
    /**
     * Null until the first pronunciation tap; each tap replaces it, and onStop clears it.
     */
    private var mediaplayer: MediaPlayer? = null
    /**
     * Assigned in onCreate before getWordOfTheDay reads it; any earlier access throws.
     */
    private lateinit var model: DictionaryViewModel

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_word_of_the_day)
        setTitle("Word of the day")
        // Instant apps read from the network repository, installed apps from the local database.
        model = DictionaryViewModel.getModel(this@WordOfTheDayActivity, if (isInstantApp) DictionaryRepository.RepositoryType.NETWORK else DictionaryRepository.RepositoryType.DATABASE)
        getWordOfTheDay()
    }


    override fun onStart() {
        super.onStart()
        // The cast throws if the layout has no view with this id.
        drawer = findViewById(R.id.gb_feature_drawer_layout) as DrawerLayout
    }

    @SuppressLint("SetTextI18n")
    fun getWordOfTheDay() {
        val wordCardView = findViewById<CardView>(R.id.wordOFD_cardview)
        val termDate = findViewById<TextView>(R.id.wordOTD_date)
        val termNameTitle = findViewById<TextView>(R.id.wotd_term_tv)
        val termName = findViewById<TextView>(R.id.definition_term_title_tv)
        val translation = findViewById<TextView>(R.id.definition_eng_translation_tv)
        val definition = findViewById<TextView>(R.id.definition_term_definition_tv)
        val egSentences = findViewById<TextView>(R.id.definition_eg_sentences_tv)
        val playPronunciationBtn = findViewById<ImageButton>(R.id.wotd_play_audio_btn)
        val definitionGroup = findViewById<Group>(R.id.defiition_term_group)
        val translationGroup = findViewById<Group>(R.id.english_translation_group)
        val wordOfTheDay = model.wordOfTheDay
        // Uses the device's current date, not one from the loaded word, and is set before any data
        // arrives.
        termDate.text = "${getString(R.string.word_of_the_day)} - ${JpUtil.prettyDate(Date())}"
        // The observer is bound to this activity's lifecycle, so it gets updates only while the
        // activity is started and is removed when the activity is destroyed.
        wordOfTheDay.liveData.observe(this@WordOfTheDayActivity, object: Observer<WordOfTheDayPojo> {
            override fun onChanged(pojo: WordOfTheDayPojo?) {
                Logga.i("Get Word of the Day Info..")
                // A null emission leaves the previously shown word and its listeners in place.
                pojo?.let {
                    wordCardView.setOnClickListener {
                        // A missing term id falls back to 0, and finish drops this screen from the
                        // back stack.
                        startActivity(IntentConfig.BUILD.definitionActivityIntent(pojo.termId ?: 0, isInstantApp, packageName))
                        finish()
                    }
                    // Each null field becomes an empty string so parseHtml always receives text.
                    termNameTitle.text = JpUtil.parseHtml(pojo.termName ?: "")
                    termName.text = JpUtil.parseHtml(pojo.termName ?: "")
                    translation.text = JpUtil.parseHtml(pojo.termTranslation ?: "")
                    definition.text = JpUtil.parseHtml(pojo.termDefinition ?: "")
                    egSentences.text = JpUtil.parseHtml(pojo.egSentences ?: "")

                    // The text above was already set to empty; hiding the group also drops its
                    // label. A later word with the part shows the group again.
                    translationGroup.visibility = if(pojo.termTranslation == null) View.GONE else View.VISIBLE

                    // Same rule as the translation group, applied to the definition.
                    definitionGroup.visibility = if(pojo.termDefinition == null) View.GONE else View.VISIBLE

                    // Show the audio button only when a local file or a remote URL is available
                    if((pojo.fileName != null && pojo.folderPath != null )|| pojo.audioUrl != null){
                        playPronunciationBtn.visibility = View.VISIBLE

                        playPronunciationBtn.setOnClickListener {
                            // Passes both the local path parts and the URL and lets the helper
                            // choose; the returned player is stored so onStop can release it.
                            mediaplayer = DefinitionVoteHandler.playTermPronunciation(this@WordOfTheDayActivity, playPronunciationBtn.drawable, pojo.folderPath, pojo.fileName, pojo.audioUrl, true)
                        }
                    } else {
                        playPronunciationBtn.visibility = View.GONE
                    }
                }
            }
        })
    }

    override fun onStop() {
        super.onStop()
        Logga.i("Releasing media player...")
        // Releasing here stops any playback once the activity leaves view, and nulling the field
        // keeps a later onStop from releasing the same player twice.
        mediaplayer?.release()
        mediaplayer = null
    }
}
