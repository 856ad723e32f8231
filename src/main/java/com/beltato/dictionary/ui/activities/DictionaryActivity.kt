/*
 * Builds the dictionary home screen from one view model, backed by the network in an instant app
 * and by the database otherwise. It binds a banner, a letter strip, a category row and two
 * popular-term lists to their adapters, then observes listings fetched from the model so each
 * adapter receives items whenever the LiveData emits. The category listing is kept in a field
 * because the category adapter's retry callback reads it later. Every observer is tied to this
 * activity's lifecycle, so updates stop once it is destroyed.
 */
package com.beltato.dictionary.ui.activities

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.LinearLayout
import com.beltato.database.vo.dictionary.TermCategoriesPojo
import com.beltato.dependencies.modules.GlideApp
import com.beltato.dictionary.R
import com.beltato.dictionary.ui.adapters.LetterListRecyclerAdapter
import com.beltato.dictionary.ui.adapters.PopularTermsAdapter
import com.beltato.dictionary.ui.adapters.TermsCategoryAdapter
import com.beltato.models.repositories.Listing
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.viewmodels.dictionary.DictionaryViewModel
import com.beltato.utilities.helpers.JpAds
import com.beltato.utilities.helpers.Logga

/**
 * Class to handle the UI component for the main dictionary of the application.
 */
class DictionaryActivity : FeatureActivity() {

    /**
     * Assigned only after the category adapter is built. The retry lambda reads it when invoked,
     * so invoking it before the fetch below would throw UninitializedPropertyAccessException.
     */
    private lateinit var categorylisting: Listing<LiveData<List<TermCategoriesPojo>>>
    private lateinit var dictionaryBannerAd : LinearLayout
    private lateinit var letterRecyclerView : RecyclerView
    private lateinit var termCategoryRecyclerView : RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_dictionary)
        title = "Dictionary"

        // The repository type is chosen once per creation: NETWORK for an instant app, DATABASE
        // otherwise.
        val model = DictionaryViewModel.getModel(this,
                if (isInstantApp) DictionaryRepository.RepositoryType.NETWORK else DictionaryRepository.RepositoryType.DATABASE)
        val glide = GlideApp.with(this)
        dictionaryBannerAd = findViewById(R.id.dictionary_banner)
        letterRecyclerView = findViewById<View>(R.id.dictionary_letterList_recyclerView) as RecyclerView
        termCategoryRecyclerView = findViewById<View>(R.id.dictionary_termCategory_recyclerView) as RecyclerView
        val trendingTermsRecyclerView = findViewById<View>(R.id.dictionary_recent_listView) as RecyclerView
        val allTimeTermsRecyclerViews = findViewById<View>(R.id.dictionary_allTimeFavorites_listView) as RecyclerView

        // Display a banner for ads.
        val jpAds = JpAds(this)
        jpAds.loadSmartBanner(dictionaryBannerAd, "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX")

        // Let's do some initialisations
        letterRecyclerView.adapter = LetterListRecyclerAdapter()
        letterRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        /* Term Category Recycler View stuff */
        val termCategoryRecyclerViewAdapter = TermsCategoryAdapter(isInstantApp, glide, this, {
            // The listing's retry action is passed to the view model, which decides how to run it.
            model.retryExecutor(categorylisting.retry)
        })
        termCategoryRecyclerView.adapter = termCategoryRecyclerViewAdapter
        termCategoryRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)

        // Trending and all-time lists each get their own adapter instance, so each list keeps its
        // own items.
        val trendingTermsAdapter = PopularTermsAdapter(isInstantApp)
        trendingTermsRecyclerView.adapter = trendingTermsAdapter
        trendingTermsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        val allTermsRecyclerViewAdapter = PopularTermsAdapter(isInstantApp)
        allTimeTermsRecyclerViews.adapter = allTermsRecyclerViewAdapter
        allTimeTermsRecyclerViews.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)

        // Observers and listeners
        categorylisting = model.getTermCategories()
        categorylisting.liveData.observe(this, Observer {
            Logga.i("Adding items to categoryAdapter...")
            termCategoryRecyclerViewAdapter.addItems(it) }
        )

        // networkState is nullable, so when a listing has none, no loading or error state reaches
        // the category adapter.
        categorylisting.networkState?.observe(this, Observer {
            termCategoryRecyclerViewAdapter.setNetworkState(it)
        })



        // Observers for the most popular term ranking at the bottom of the dictionary
        val trendingTermsListing = model.getMostPopularTermsTrendingNow()
        // Only liveData is observed for these two listings, so their adapters get items but never
        // a network state.
        val allTimeTermsListing = model.getMostPopularTermsAllTime()
        trendingTermsListing.liveData.observe(this, Observer {
            Logga.i("Adding items to trendingTermsAdapter...")
            trendingTermsAdapter.addItems(it)
        })

        // Each emission passes the whole emitted list to addItems on the all-time adapter.
        allTimeTermsListing.liveData.observe(this, Observer {
            Logga.i("Adding items to allTimePopularTermsAdapter...")
            allTermsRecyclerViewAdapter.addItems(it)
        })

    }

}
