/*
 * Binds NotificationsPojo items into NotificationViewHolder rows by plugging a LayoutView and a
 * DiffUtil item callback into the paged base adapter. The callback goes to the superclass
 * constructor, and the LayoutView is assigned in init.
 */
package com.beltato.ui.adapters.recyclerView.user

import android.support.v7.util.DiffUtil
import android.view.ViewGroup
import com.beltato.R
import com.beltato.database.vo.system.NotificationsPojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView
import com.beltato.ui.adapters.viewholders.user.NotificationViewHolder

class NotificationAdapter(
            private val glide: GlideRequests
) : PageListStateRecyclerViewAdapter<NotificationsPojo, NotificationViewHolder>(POST_COMPARATOR) {
    init {
        layoutView = object : LayoutView<NotificationViewHolder>() {
            override var layoutItem: Int = R.layout.adapter_notification_list_item

            // The positional arguments set isInstantApp to false and glide to the adapter's Glide
            // requests; the other CreatorParams fields stay null.
            override fun createViewHolder(parent: ViewGroup): NotificationViewHolder =
                    NotificationViewHolder.create(parent, JpViewHolder.CreatorParams(false, glide))
        }
    }

    companion object {
        val POST_COMPARATOR = object : DiffUtil.ItemCallback<NotificationsPojo>() {
            override fun areContentsTheSame(oldItem: NotificationsPojo, newItem: NotificationsPojo): Boolean =
                    oldItem == newItem

            // Items with the same id count as the same entry, so DiffUtil treats a changed
            // notification as an update, not a removal plus an insertion; areContentsTheSame then
            // decides via the type's equals whether it is redrawn.
            override fun areItemsTheSame(oldItem: NotificationsPojo, newItem: NotificationsPojo): Boolean =
                    oldItem.id == newItem.id
        }
    }
}
