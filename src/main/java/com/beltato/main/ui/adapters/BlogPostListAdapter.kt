/*
 * Recycler adapter for blog post rows. It reuses the shared list-state adapter and supplies only
 * the row layout and a holder factory. The optional retry callback goes straight to the base
 * class, and the Glide request manager reaches each holder through creator params.
 */
package com.beltato.main.ui.adapters

import android.view.ViewGroup
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.main.R
import com.beltato.main.ui.viewholders.blog.BlogPostViewHolder
import com.beltato.network.vo.gson.dictionary.blog.BlogPostGson
import com.beltato.ui.adapters.recyclerView.ListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

class BlogPostListAdapter(
    private val glide: GlideRequests,
    retryCallback: (() -> Unit)? = null
) : ListStateRecyclerViewAdapter<BlogPostGson, BlogPostViewHolder>(retryCallback = retryCallback) {

    init {

        layoutView = object : LayoutView<BlogPostViewHolder>() {
            override var layoutItem = R.layout.adapter_home_blog_list_item

            // Every holder built here gets the same glide instance, captured from the constructor.
            override fun createViewHolder(parent: ViewGroup) = BlogPostViewHolder
                .create(
                    parent = parent,
                    params = JpViewHolder.CreatorParams(glide = glide)
                )
        }
    }
}
