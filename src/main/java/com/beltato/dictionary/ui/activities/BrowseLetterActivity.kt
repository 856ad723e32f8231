package com.beltato.dictionary.ui.activities

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.View
import android.widget.Toast
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.dictionary.R
import com.beltato.dictionary.ui.adapters.LetterListRecyclerAdapter
import com.beltato.dictionary.ui.adapters.TermLetterAdapter
import com.beltato.models.repositories.Listing
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.viewmodels.dictionary.DictionaryViewModel
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga

/**
 * Activity for displaying terms that start with a specific letter.
 */
class BrowseLetterActivity : FeatureActivity() {

    /**
     * Stays null until an intent carrying "term_letter" is handled; read again on every new
     * intent.
     */
    private var letter: String? = null
    /**
     * Nullable because the retry callback can run before the listing is assigned further down.
     */
    private var termListing: Listing<LiveData<PagedList<TermNamePojo>>>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_browse_letter)
        intentChecker(intent)
    }

    /**
     * Runs the same checks with the delivered intent, so a reused instance switches to the new
     * letter.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        intentChecker(intent)
    }

    /**
     * Run all of the checks on the given [Intent] and call [getTermsByLetter] appropriately.
     * @param letterIntent The intent to check and get the letter extra from.
     */
    private fun intentChecker(letterIntent: Intent?) {
        when {
            // A null intent ends the activity without a toast; only the missing-extra case shows
            // one.
            letterIntent == null -> {
               Logga.e("Intent given for BrowseLetterActivity was null")
                finish()
            }
            else -> {
                when {
                    // The extra's presence is checked, not its value, so an extra holding null
                    // still reaches getTermsByLetter.
                    !letterIntent.hasExtra("term_letter") -> {
                        Toast.makeText(this,"No Definitions were found", Toast.LENGTH_LONG).show()
                        Logga.e("No intent data(TagId) found for BrowseLetterActivity")
                        finish()
                    }
                    else -> getTermsByLetter(letterIntent)
                }
            }
        }
    }

    /**
     * Compose the various UI elements with their respective listeners, and get the letter from the
     * intent extra so we can query for all of the terms that start with that letter
     * @param letterIntent The intent to get the letter extra from.
     */
    private fun getTermsByLetter(letterIntent: Intent) {
        // Instant apps read from the network; installed apps read from the local database.
        val model = DictionaryViewModel.getModel(this,
                if (isInstantApp) DictionaryRepository.RepositoryType.NETWORK else DictionaryRepository.RepositoryType.DATABASE)
        letter = letterIntent.getStringExtra("term_letter")
        // For letter "B" the title is "B - " + the string resource + " B".
        title = letter + " - " + getString(R.string.patois_words_starting_with) + " " + letter
        // Let's do some initialisations.
        val letterListRecyclerView = findViewById<View>(R.id.dictionary_letterList_recyclerView) as RecyclerView
        val layout = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        letterListRecyclerView.adapter = LetterListRecyclerAdapter(letter, layout)
        letterListRecyclerView.layoutManager = layout

        val termLetterRecyclerView = findViewById<View>(R.id.dictionary_browseTerms_recyclerView) as RecyclerView
        val termLetterAdapter = TermLetterAdapter(isInstantApp){
            // termListing is read when retry is tapped, not when the adapter is built, so it uses
            // the current listing.
            model.retryExecutor(termListing?.retry)
        }

        termLetterRecyclerView.adapter = termLetterAdapter
        // Column count comes from the item width dimension, which getDimension returns in pixels.
        termLetterRecyclerView.layoutManager = StaggeredGridLayoutManager(
                JpUtil.getNumOfColumns(this,
                termLetterRecyclerView.resources.getDimension(R.dimen.term_list_item)),
                StaggeredGridLayoutManager.VERTICAL)

        // Initialise the observers, after dropping those of the listing for an earlier intent.
        termListing?.liveData?.removeObservers(this)
        termListing?.networkState?.removeObservers(this)
        termListing = model.getTermsByLetter(letter ?: "")
        // Observers are tied to this activity's lifecycle and stop delivering once it is
        // destroyed.
        termListing?.liveData?.observe(this, Observer {
            Logga.i("Adding items to termListing...")
            termLetterAdapter.submitList(it)
        })
        termListing?.networkState?.observe(this, Observer {
            termLetterAdapter.setNetworkState(it)
        })
    }
}
