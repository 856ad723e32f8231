/*
 * Adapts paged BlogPostGson items into BlogPostViewHolder rows. It passes POST_COMPARATOR and the
 * optional retry callback to the shared paged-list adapter base. The init block then installs a
 * layoutView that names the item layout and builds every holder with the GlideRequests supplied by
 * the caller.
 */
package com.beltato.blog.ui.adapters

import android.support.v7.util.DiffUtil
import android.view.ViewGroup
import com.beltato.blog.R
import com.beltato.main.ui.viewholders.blog.BlogPostViewHolder
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.network.vo.gson.dictionary.blog.BlogPostGson
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

/**
 * This class will be responsible for dealing with the PagedList of blog posts.
 *
 */
class BlogPostListAdapter(
        private val glide: GlideRequests,
        retryCallback: (() -> Unit)? = null
)
    : PageListStateRecyclerViewAdapter<BlogPostGson, BlogPostViewHolder>(
        POST_COMPARATOR,
        retryCallback
) {

    /**
     * Runs on each construction, so every holder this adapter creates shares the same glide
     * instance.
     */
    init {
        layoutView = object: LayoutView<BlogPostViewHolder>() {
            override var layoutItem: Int = R.layout.adapter_home_blog_list_item
            override fun createViewHolder(parent: ViewGroup): BlogPostViewHolder
                    = BlogPostViewHolder.create(parent, JpViewHolder.CreatorParams(glide = glide))
        }
    }

    companion object {
        /**
         * This diff callback is used by the PagedListAdapter to
         * compute the difference between the two sets of lists
         */
        val POST_COMPARATOR = object : DiffUtil.ItemCallback<BlogPostGson>() {
            // Identity is entryId alone: two posts with the same entryId count as one item even if
            // their other fields differ.
            override fun areItemsTheSame(oldItem: BlogPostGson, newItem: BlogPostGson): Boolean {
                return oldItem.entryId == newItem.entryId
            }
            override fun areContentsTheSame(oldItem: BlogPostGson, newItem: BlogPostGson): Boolean {
                // Decides whether a matched item needs rebinding, using BlogPostGson's own equals.
                return oldItem == newItem
            }
        }
    }
}
