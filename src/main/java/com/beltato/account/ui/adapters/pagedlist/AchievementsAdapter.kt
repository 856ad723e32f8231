/*
 * Shows a paged list of the user's badges in a RecyclerView, using the achievement item layout.
 * Each row's view holder receives the Glide requests and context given to this adapter.
 * Constructing the adapter first hands the badge comparator to the base adapter, and then the init
 * block installs the layout and holder factory as layoutView.
 */
package com.beltato.account.ui.adapters.pagedlist

import android.content.Context
import android.support.v7.util.DiffUtil
import android.view.ViewGroup

import com.beltato.account.R
import com.beltato.account.ui.viewholders.AchievementsViewHolder
import com.beltato.database.vo.user.UserBadgePojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView
import com.beltato.utilities.helpers.Logga

internal class AchievementsAdapter(private val glide: GlideRequests, private val context: Context)
    : PageListStateRecyclerViewAdapter<UserBadgePojo, AchievementsViewHolder>(POST_COMPARATOR) {



    init {
        // Logs once for each adapter instance that is created.
        Logga.i("starting AchievementsAdapter...")

        /**
         * Provide a reference to the type of views you're using
         */
        layoutView = object : LayoutView<AchievementsViewHolder>() {
            override var layoutItem = R.layout.adapter_achievement_item
            // Each call builds a new holder and passes the constructor's glide and context through
            // CreatorParams.
            override fun createViewHolder(parent: ViewGroup) = AchievementsViewHolder.create(parent, JpViewHolder.CreatorParams(glide = glide, context = context))
        }
    }



    companion object {
        /**
         * Kept in the companion because a superclass constructor argument cannot use instance
         * members. Badges match by badgeName, so one whose name stays the same but whose other
         * fields change passes areItemsTheSame, fails areContentsTheSame, and is rebound in place.
         */
        val POST_COMPARATOR = object: DiffUtil.ItemCallback<UserBadgePojo>() {
            override fun areItemsTheSame(oldItem: UserBadgePojo, newItem: UserBadgePojo): Boolean = oldItem.badgeName == newItem.badgeName
            override fun areContentsTheSame( oldItem: UserBadgePojo, newItem: UserBadgePojo ): Boolean = oldItem == newItem
        }
    }
}
