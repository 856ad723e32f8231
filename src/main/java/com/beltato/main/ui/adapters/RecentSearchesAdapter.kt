/*
 * Adapter for recently searched term names. It starts with no data and no retry callback, and only
 * declares the row layout and how holders are created.
 */
package com.beltato.main.ui.adapters

import android.view.ViewGroup
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.main.R
import com.beltato.main.ui.viewholders.RecentSearchesViewHolder
import com.beltato.ui.adapters.recyclerView.ListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.LayoutView

class RecentSearchesAdapter : ListStateRecyclerViewAdapter<TermNamePojo, RecentSearchesViewHolder>() {

    init {

        layoutView = object : LayoutView<RecentSearchesViewHolder>() {

            override var layoutItem: Int = R.layout.adapter_recent_search_list_item

            // Params are null because RecentSearchesViewHolder.create ignores them.
            override fun createViewHolder(parent: ViewGroup) = RecentSearchesViewHolder.create(parent, null)
        }
    }
}
