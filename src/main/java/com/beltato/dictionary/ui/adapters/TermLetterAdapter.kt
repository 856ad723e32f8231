/*
 * Feeds paged TermNamePojo items to PageListStateRecyclerViewAdapter, which is told to use a
 * staggered grid layout. Each item is inflated from adapter_term_list_item into a
 * TermLetterViewHolder. POST_COMPARATOR decides how items are diffed when a new page list arrives.
 */
package com.beltato.dictionary.ui.adapters

import android.support.v7.util.DiffUtil
import android.view.ViewGroup
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.dictionary.R
import com.beltato.dictionary.ui.viewholders.TermLetterViewHolder
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

class TermLetterAdapter(private val isInstantApp: Boolean,
                        retryCallback: (() -> Unit)? = null) :
        PageListStateRecyclerViewAdapter<TermNamePojo, TermLetterViewHolder>(POST_COMPARATOR, retryCallback, PageListStateRecyclerViewAdapter.LayoutManagers.StaggeredGrid) {

    init {
        layoutView = object: LayoutView<TermLetterViewHolder>() {
            override var layoutItem: Int = R.layout.adapter_term_list_item

            override fun createViewHolder(parent: ViewGroup): TermLetterViewHolder =
                    TermLetterViewHolder.create(parent ,JpViewHolder.CreatorParams(isInstantApp))
        }
    }

    companion object {
        /**
         * Two items count as the same entry when their termId values match. They are redrawn only
         * when == (that is, equals) reports that their contents differ, so a changed name with the
         * same termId updates the row in place.
         */
        val POST_COMPARATOR = object: DiffUtil.ItemCallback<TermNamePojo>() {
            override fun areItemsTheSame(oldItem: TermNamePojo, newItem: TermNamePojo): Boolean {
                return oldItem.termId == newItem.termId
            }

            override fun areContentsTheSame(oldItem: TermNamePojo, newItem: TermNamePojo): Boolean {
                return oldItem == newItem
            }
        }
    }
}
