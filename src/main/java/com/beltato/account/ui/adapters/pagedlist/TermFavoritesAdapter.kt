/*
 * Shows a paged list of favorited terms using the liked words item layout. Holders are built from
 * the parent view only, and rows are diffed by termId through the comparator passed to the base
 * adapter.
 */
package com.beltato.account.ui.adapters.pagedlist

import android.support.v7.util.DiffUtil
import android.view.ViewGroup

import com.beltato.account.R
import com.beltato.account.ui.viewholders.TermFavoritesViewHolder
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.LayoutView

class TermFavoritesAdapter : PageListStateRecyclerViewAdapter<TermNamePojo, TermFavoritesViewHolder>(POST_COMPARATOR) {


    init {
        /**
         * Provide a reference to the type of views you're using
         */
        layoutView = object : LayoutView<TermFavoritesViewHolder>() {
            override var layoutItem = R.layout.adapter_liked_words_item
            override fun createViewHolder(parent: ViewGroup) = TermFavoritesViewHolder.create(parent)
        }
    }



    /**
     * A companion object, so the comparator can be passed to the superclass constructor before the
     * instance exists.
     */
    companion object {
        val POST_COMPARATOR = object: DiffUtil.ItemCallback<TermNamePojo>() {
            // For example, if termId 5 reappears with a changed field, that row is rebound; a
            // termId that was not there before is inserted as a new row.
            override fun areItemsTheSame(oldItem: TermNamePojo, newItem: TermNamePojo): Boolean = oldItem.termId == newItem.termId
            override fun areContentsTheSame( oldItem: TermNamePojo, newItem: TermNamePojo ): Boolean = oldItem == newItem
        }
    }
}
