/*
 * Adapter for a plain list of L items that can add one extra status row at the end. The row
 * appears while a network state other than LOADED is set, and its retry button calls
 * retryCallback. Subclasses must assign layoutView, which supplies the item view type and creates
 * the data view holders.
 */
package com.beltato.ui.adapters.recyclerView

import android.support.v7.widget.RecyclerView
import android.view.ViewGroup

import com.beltato.R
import com.beltato.network.util.NetworkState
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView
import com.beltato.ui.adapters.viewholders.NetworkStateItemViewHolder

open class ListStateRecyclerViewAdapter<L, V>(
    private var listData: List<L>? = null
    , private val retryCallback: (() -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Must be set by the subclass before any view type is requested; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var layoutView: LayoutView<V>
    private var currentNetworkState: NetworkState? = null

    /**
     * Replaces the list reference and redraws every row; null leaves zero data rows.
     */
    fun addItems(data: List<L>?) {
        listData = data
        notifyDataSetChanged()
    }

    /**
     * Compares whether the status row exists before and after the change to pick a notification.
     * With 5 items, moving from LOADED to a loading state makes itemCount 6 and inserts at
     * position 5. If the row stays but the state differs, only position itemCount - 1 is rebound.
     */
    fun setNetworkState(newNetworkState: NetworkState?) {
        val previousState = this.currentNetworkState
        val previousExtraRow = hasExtraRow()
        this.currentNetworkState = newNetworkState
        val hasExtraRow = hasExtraRow()
        if (previousExtraRow != hasExtraRow) {
            if (previousExtraRow) {
                // The new state no longer counts the row, so itemCount now equals the removed
                // row's old position.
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
        return (listData?.size ?: 0) + if (hasExtraRow()) 1 else 0
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when {
            // Both view types are layout resource ids, and the data layout is checked first.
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
        // With 3 items plus the row, itemCount is 4 and only position 3 is the status row.
        return if (hasExtraRow() && position == itemCount - 1) {
            R.layout.network_state_item
        } else {
            layoutView.layoutItem
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        when (getItemViewType(position)) {
            layoutView.layoutItem -> {
                (holder as JpViewHolder<L>).bind(listData?.get(position))
            }
            R.layout.network_state_item -> {
                (holder as NetworkStateItemViewHolder).bind(currentNetworkState)
            }
        }
    }
}
