/*
 * Acts on two intent actions, and the launch intent and later intents (through onNewIntent) take
 * the same path. ACTION_VIEW, which comes from a picked suggestion, reads a definition id from the
 * data URI. It then opens the definition screen, records the id in the logged-in user's search
 * history and finishes. ACTION_SEARCH shows results for the typed query. An instant app gets a
 * paged network listing whose list and network state are observed into a SearchListPageAdapter.
 * Otherwise, cursor results from the view model are observed into a SearchCursorAdapter, and the
 * result count is shown.
 */
package com.beltato.search.ui.activities

import android.app.SearchManager
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.widget.TextView
import android.widget.Toast

import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.models.repositories.Listing
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.viewmodels.dictionary.DictionaryViewModel
import com.beltato.search.R
import com.beltato.search.ui.adapters.SearchCursorAdapter
import com.beltato.search.ui.adapters.SearchListPageAdapter
import com.beltato.utilities.helpers.Logga

import io.reactivex.disposables.CompositeDisposable

/**
 * Shows the dictionary search results for a query,
 * or opens a definition when a suggestion is picked.
 */
class SearchActivity : SearchBaseActivity(){

    private val compositeDisposable = CompositeDisposable()
    private lateinit var model : DictionaryViewModel
    /**
     * The listing is held in a field so the retry callback can reach it, and each new network
     * search replaces it.
     */
    private var searchListing: Listing<LiveData<PagedList<DefinitionDetailsPojo>>>? = null
    private lateinit var numOfResults: TextView
    private lateinit var queryTitleText: TextView
    private lateinit var searchRecyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)

        // The repository type is fixed here once, so every later intent handled by this instance
        // uses the same source.
        model = DictionaryViewModel.getModel(this,
                if (isInstantApp) DictionaryRepository.RepositoryType.NETWORK else DictionaryRepository.RepositoryType.DATABASE)
        numOfResults = findViewById(R.id.num_of_searchResults_tv)
        queryTitleText = findViewById(R.id.term_searchResult_tv)
        searchRecyclerView = findViewById(R.id.searchrecyclerView)
        val layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        searchRecyclerView.layoutManager = layoutManager
        // This call must come after the views are bound, because the search branch writes to the
        // title text and the RecyclerView.
        handleIntent(intent)

    }


    /**
     * A new intent sent to the running instance takes the same handling as the launch intent.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleIntent(intent)
    }

    private fun handleIntent(intent: Intent?) {
        if (intent == null) finish()

        if (Intent.ACTION_VIEW == intent?.action) {
            val dataURI = intent.data
            // The data URI's string form must be a plain integer: "42" gives definition id 42, and
            // null data gives 0.
            val definitionId = dataURI?.toString()?.let { Integer.parseInt(it) } ?: 0
            // The startActivity override in SearchBaseActivity also finishes this activity after
            // the launch.
            startActivity(IntentConfig.BUILD.definitionActivityIntent(definitionId, isInstantApp, packageName))

            //if the user is logged in add this to their search history
            val userSessionManager = sessionManager
            if (userSessionManager != null && userSessionManager.isLoggedIn) {
                val userViewModel = userViewModel
                if (userViewModel != null) {
                    // The stored user id is a string that is parsed to an int, and a null id
                    // passes null on.
                    val userIdLoggedIn = sessionManager?.userId?.let { Integer.parseInt(it) }
                    userViewModel.insertUserSearchHistory(definitionId, userIdLoggedIn)
                }
            }
            finish()
        }

        if (Intent.ACTION_SEARCH == intent?.action) {
            val searchQuery = intent.getStringExtra(SearchManager.QUERY)
            queryTitleText.text = searchQuery

            if (isInstantApp) {
                searchListing = model.getSearchResultsByNetwork(searchQuery)
                // The lambda reads searchListing when retry is pressed, not when the adapter is
                // built, so it retries whichever listing is current then.
                val searchListPageAdapter = SearchListPageAdapter(isInstantApp) { model.retryExecutor(searchListing?.retry) }
                searchRecyclerView.adapter = searchListPageAdapter

                // Each new page list is handed to the adapter, which diffs it against the list it
                // already shows.
                searchListing?.liveData?.observe(this, Observer {
                    Logga.i("Adding items to searchListing...")
                    searchListPageAdapter.submitList(it)
                })
                searchListing?.networkState?.observe(this, Observer {
                    searchListPageAdapter.setNetworkState(it)
                })

            } else {
                // Every non-null emission builds a new adapter over that cursor, so the count
                // shown is always that of the latest result set.
                model.getSearchResults(searchQuery).observe(this, Observer {
                    if (it != null) {
                        val searchCursorAdapter = SearchCursorAdapter(it, userViewModel)
                        searchRecyclerView.adapter = searchCursorAdapter
                        numOfResults.text = searchCursorAdapter.itemCount.toString()
                    } else {
                        // A null emission is treated as a failed lookup: the count reads 0 and a
                        // toast appears.
                        numOfResults.text = "0"
                        Toast.makeText(this, "A problem has occurred", Toast.LENGTH_LONG).show()
                    }
                })
            }

        }
    }


    override fun onDestroy() {
        super.onDestroy()
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

}
