/*
 * Shows a scrolling list of blog posts loaded page by page. The view model is built on a network
 * repository when the app runs as an instant app, and on a database repository otherwise. The view
 * model's Listing provides two streams: each new PagedList is passed to the adapter with
 * submitList, and each NetworkState update goes to the adapter's setNetworkState. The retry action
 * given to the adapter reads blogListing only when it is invoked, so it uses the listing assigned
 * after the adapter was built.
 */
package com.beltato.blog.ui.activities

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.google.android.instantapps.InstantApps
import com.beltato.blog.R
import com.beltato.blog.ui.adapters.BlogPostListAdapter
import com.beltato.dependencies.modules.GlideApp
import com.beltato.models.repositories.Listing
import com.beltato.models.repositories.dictionary.DictionaryRepository
import com.beltato.models.viewmodels.dictionary.DictionaryViewModel
import com.beltato.network.util.NetworkState
import com.beltato.network.vo.gson.dictionary.blog.BlogPostGson
import com.beltato.utilities.helpers.Logga

/**
 * The BlogActivity represents a newsFeed for the user
 * to view the latest blog posts
 *
 */
class BlogActivity : FeatureActivity() {

    private lateinit var blogRecyclerView: RecyclerView
    /**
     * Nullable because it is only set after the adapter and its retry lambda are created.
     */
    private var blogListing: Listing<out LiveData<PagedList<BlogPostGson>>>? = null


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_blog)
        title = "Blog Posts"

        val context = this
        val isInstantApp = InstantApps.isInstantApp(context)
        val model = DictionaryViewModel.getModel(this,
                if (isInstantApp) DictionaryRepository.RepositoryType.NETWORK else DictionaryRepository.RepositoryType.DATABASE)
        val glide = GlideApp.with(this)

        blogRecyclerView = findViewById<View>(R.id.blogPost_list_recyclerView) as RecyclerView
        // The lambda reads blogListing when the user retries, not now, while it is still null; a
        // null retry is passed on to retryExecutor as is.
        val blogAdapter = BlogPostListAdapter(glide,
                { model.retryExecutor(blogListing?.retry) }
        )
        blogRecyclerView.adapter = blogAdapter
        blogRecyclerView.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)

        blogListing = model.blogPostListing
        // Observing with this activity as owner ties both subscriptions to its lifecycle.
        blogListing?.liveData?.observe(this, Observer<PagedList<BlogPostGson>> { pagedList ->
            Logga.i("Adding items to blogListing...")
            blogAdapter.submitList(pagedList)
        })
        blogListing?.networkState?.observe(this, Observer<NetworkState> {
            blogAdapter.setNetworkState(it)
        })
    }

}
