/*
 * Shows a paged list of submitted definition drafts, inflating the term submission item layout
 * into holders that get this adapter's Glide requests. Construction passes the draft comparator to
 * the base adapter before init sets layoutView.
 */
package com.beltato.account.ui.adapters.pagedlist

import android.support.v7.util.DiffUtil
import android.view.ViewGroup

import com.beltato.account.R
import com.beltato.account.ui.viewholders.SubmittedDefinitionsViewHolder
import com.beltato.database.vo.user.DefinitionDraftPojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

class SubmittedDefinitionsAdapter(private val glide: GlideRequests) : PageListStateRecyclerViewAdapter<DefinitionDraftPojo, SubmittedDefinitionsViewHolder>(POST_COMPARATOR) {


    init {
        /**
         * Provide a reference to the type of views you're using
         */
        layoutView = object : LayoutView<SubmittedDefinitionsViewHolder>() {
            override var layoutItem = R.layout.adapter_term_submission_item
            // Only glide goes into CreatorParams here; no context is passed, unlike the
            // achievements adapter.
            override fun createViewHolder(parent: ViewGroup) = SubmittedDefinitionsViewHolder.create(parent, JpViewHolder.CreatorParams(glide = glide))
        }
    }



    companion object {
        val POST_COMPARATOR = object: DiffUtil.ItemCallback<DefinitionDraftPojo>() {
            // Drafts match by draftId, so two drafts with identical content but different ids
            // remain separate rows. A draft with the same id whose pojo is no longer equal is
            // rebound in its existing position.
            override fun areItemsTheSame(oldItem: DefinitionDraftPojo, newItem: DefinitionDraftPojo): Boolean = oldItem.draftId == newItem.draftId
            override fun areContentsTheSame( oldItem: DefinitionDraftPojo, newItem: DefinitionDraftPojo ): Boolean = oldItem == newItem
        }
    }
}
