/*
 * Shows paged search results in a RecyclerView through the paged-list base adapter. A diff
 * callback lets list updates redraw only the rows that changed. The init block gives the base
 * adapter its item layout and a factory for view holders; only the instant-app flag is passed to
 * that factory, and retryCallback goes straight to the base class.
 */
package com.beltato.search.ui.adapters

import android.support.v7.util.DiffUtil
import android.view.ViewGroup

import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.search.R
import com.beltato.search.ui.viewholders.SearchViewHolder
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

class SearchListPageAdapter(private val isInstantApp: Boolean, retryCallback: (() -> Unit)? = null) : PageListStateRecyclerViewAdapter<DefinitionDetailsPojo, SearchViewHolder>(POST_COMPARATOR, retryCallback
) {

    init {
        // The base adapter reads layoutView to inflate and create item holders, so it is set when
        // the adapter is constructed.
        layoutView = object : LayoutView<SearchViewHolder>() {
        override var layoutItem: Int = R.layout.adapter_search_list_item
            override fun createViewHolder(parent: ViewGroup): SearchViewHolder {
                return SearchViewHolder.create(parent, JpViewHolder.CreatorParams(isInstantApp = isInstantApp))
            }
        }
    }

    companion object {
        val POST_COMPARATOR = object : DiffUtil.ItemCallback<DefinitionDetailsPojo>() {
            // Items count as the same entry when their termId matches, so a term whose text
            // changed keeps its position and is rebound rather than removed and added again.
            override fun areItemsTheSame(oldItem: DefinitionDetailsPojo, newItem: DefinitionDetailsPojo): Boolean = oldItem.termId == newItem.termId

            // Uses DefinitionDetailsPojo equality; when it returns false, DiffUtil rebinds the
            // row.
            override fun areContentsTheSame(oldItem: DefinitionDetailsPojo, newItem: DefinitionDetailsPojo): Boolean = oldItem == newItem
        }
    }
}
