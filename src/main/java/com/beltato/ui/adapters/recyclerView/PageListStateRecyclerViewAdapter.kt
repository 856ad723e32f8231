/*
 * Uses the same end-of-list status row as a PagedListAdapter, so data rows come from the submitted
 * paged list and are diffed with the given item callback. While a state other than LOADED is set,
 * one status row with a retry callback follows the items. An optional layoutManagerType lets that
 * row span every column of a staggered grid. Subclasses must assign layoutView before use.
 */
package com.beltato.ui.adapters.recyclerView

import android.arch.paging.PagedListAdapter
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.StaggeredGridLayoutManager
import android.view.ViewGroup

import com.beltato.R
import com.beltato.network.util.NetworkState
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView
import com.beltato.ui.adapters.viewholders.NetworkStateItemViewHolder

open class PageListStateRecyclerViewAdapter<L, V>(
    post_comparator: DiffUtil.ItemCallback<L>
    , private val retryCallback: (() -> Unit)? = null
    , private val layoutManagerType: Int? = null
) : PagedListAdapter<L, RecyclerView.ViewHolder>(post_comparator) {
    protected lateinit var layoutView: LayoutView<V>
    private var currentNetworkState: NetworkState? = null

    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.currentNetworkState
        val previousExtraRow = hasExtraRow()
        this.currentNetworkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (previousExtraRow != hasExtraRow) {
            if (previousExtraRow) {
                // itemCount already excludes the row, so it equals the row's old position.
                notifyItemRemoved(itemCount)
            } else {
                notifyItemInserted(itemCount)
            }
        } else if (hasExtraRow && previousState != newNetworkState) {
            notifyItemChanged(itemCount - 1)
        }
    }

    private fun hasExtraRow(): Boolean {
        return currentNetworkState != null && currentNetworkState != NetworkState.LOADED
    }

    override fun getItemCount(): Int {
        // The base count is the paged list size, and the status row comes after it.
        return super.getItemCount() + if (hasExtraRow()) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            viewType == layoutView.layoutItem -> layoutView.createViewHolder(parent) as RecyclerView.ViewHolder
            viewType == R.layout.network_state_item ->
                NetworkStateItemViewHolder.create(
                    parent
                    , JpViewHolder.CreatorParams(
                        retryCallback = retryCallback
                    )
                )

            else -> throw IllegalArgumentException("unknown view type $viewType")
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.network_state_item
        } else {
            layoutView.layoutItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            layoutView.layoutItem -> {
                (holder as JpViewHolder<L>).bind(getItem(position))
            }
            R.layout.network_state_item -> {

                // Only StaggeredGrid changes the layout. The cast then requires the RecyclerView
                // to use a StaggeredGridLayoutManager, and full span keeps the status row from
                // sharing a line with items.
                if (layoutManagerType != null) {
                    when (layoutManagerType) {
                        LayoutManagers.StaggeredGrid -> {
                            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
                            layoutParams.isFullSpan = true
                        }
                    }
                }

                (holder as NetworkStateItemViewHolder).bind(currentNetworkState)

            }
        }
    }

    /**
     * Holds the constants accepted for layoutManagerType; StaggeredGrid is the only value the
     * binding code checks.
     */
    class LayoutManagers {
        companion object {
            const val StaggeredGrid = 1
        }
    }
}
