/*
 * Shows a paged list of approved definitions, using the approved definition item layout and view
 * holders built from the parent view alone. The comparator is handed to the base adapter in the
 * constructor call, and the init block then sets layoutView.
 */
package com.beltato.account.ui.adapters.pagedlist

import android.support.v7.util.DiffUtil
import android.view.ViewGroup

import com.beltato.account.R
import com.beltato.account.ui.viewholders.ApprovedDefinitionsViewHolder
import com.beltato.database.vo.dictionary.DefinitionDetailsMiniPojo
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.LayoutView

class ApprovedDefinitionsAdapter : PageListStateRecyclerViewAdapter<DefinitionDetailsMiniPojo, ApprovedDefinitionsViewHolder>(POST_COMPARATOR) {


    init {
        /**
         * Provide a reference to the type of views you're using
         */
        layoutView = object : LayoutView<ApprovedDefinitionsViewHolder>() {
            override var layoutItem = R.layout.adapter_approved_definition_item
            // Needs no Glide or context, unlike the achievements and submissions adapters.
            override fun createViewHolder(parent: ViewGroup) = ApprovedDefinitionsViewHolder.create(parent)
        }
    }



    companion object {
        val POST_COMPARATOR = object: DiffUtil.ItemCallback<DefinitionDetailsMiniPojo>() {
            // Rows match by termId, and their contents are compared with the pojo's equals. An
            // entry whose termId stays the same but whose text changes is rebound rather than
            // removed and re-inserted.
            override fun areItemsTheSame(oldItem: DefinitionDetailsMiniPojo, newItem: DefinitionDetailsMiniPojo): Boolean = oldItem.termId == newItem.termId
            override fun areContentsTheSame( oldItem: DefinitionDetailsMiniPojo, newItem: DefinitionDetailsMiniPojo ): Boolean = oldItem == newItem
        }
    }
}
