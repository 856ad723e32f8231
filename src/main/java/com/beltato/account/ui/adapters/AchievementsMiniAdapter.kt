/*
 * Shows a list of badge names as small icons, resolving each name to a drawable resource of this
 * package when the row is bound. The init block installs a LayoutView whose createViewHolder
 * passes the adapter's Glide requests and context through CreatorParams to MiniViewHolder's
 * companion factory. That factory inflates the item layout and builds the holder.
 */
package com.beltato.account.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.beltato.account.R
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.ui.adapters.recyclerView.ListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

class AchievementsMiniAdapter(private val glide: GlideRequests,
                              private val context: Context,
                              badges: List<String>? = null) :
    ListStateRecyclerViewAdapter<String, AchievementsMiniAdapter.MiniViewHolder>(badges) {

    init {
        layoutView = object : LayoutView<MiniViewHolder>() {

            override var layoutItem: Int = R.layout.adapter_achievement_item_mini

            override fun createViewHolder(parent: ViewGroup): MiniViewHolder {
                return MiniViewHolder.create(parent, JpViewHolder.CreatorParams(glide = glide, context = context))
            }
        }
    }

    class MiniViewHolder(view: View, private val glide: GlideRequests, private val context: Context) :
        JpViewHolder<String>(view) {

        private val badgeIcon: ImageView = view.findViewById(R.id.myAccount_achievement_badge_imgView)

        companion object : JpViewHolder.ViewHolderCreator<MiniViewHolder> {
            override fun create(parent: ViewGroup, params: JpViewHolder.CreatorParams?): MiniViewHolder {
                val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_achievement_item_mini, parent, false)
                // Both params must be present: a null params object or a missing glide or context
                // fails here with IllegalArgumentException, rather than later when a row is bound.
                return MiniViewHolder(
                    view,
                    params?.glide ?: throw IllegalArgumentException("The GlideRequests cannot be null"),
                    params.context ?: throw IllegalArgumentException("The context field cannot be null")
                )
            }
        }

        override fun bind(bindData: String?) {
            if (bindData != null) {
                // The badge string must equal a drawable file name in this app's package, because
                // getIdentifier looks the resource up by name and type.
                val resourceId = context.resources.getIdentifier(bindData, "drawable", context.packageName)
                glide.load(resourceId).into(badgeIcon)
            }

        }
    }
}
