/*
 * Shows one user badge in a list row, with its name and description as text and its icon loaded
 * with Glide from a drawable resource looked up by name. The companion's create inflates the row
 * and needs both a Glide request manager and a context from the creator params.
 */
package com.beltato.account.ui.viewholders

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.beltato.account.R
import com.beltato.database.vo.user.UserBadgePojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.ui.adapters.viewholders.JpViewHolder

class AchievementsViewHolder(view: View, private val glide: GlideRequests, private val context: Context) : JpViewHolder<UserBadgePojo>(view) {
  private val badgeTitle: TextView = view.findViewById(R.id.achievements_badgeTitle_tv)
  private val badgeIcon: ImageView = view.findViewById(R.id.achievements_badgeIcon_imgview)
  private val badgeDescription: TextView = view.findViewById(R.id.achievements_badgeSummary_tv)

  override fun bind(bindData: UserBadgePojo?) {
    // A null badge changes nothing, so a recycled row keeps the previous badge's text and icon.
    bindData?.let {
      badgeTitle.text = bindData.badgeName
      badgeDescription.text = bindData.description
      // badgeIcon is used as a drawable resource name in this app's package, and getIdentifier
      // returns 0 when no drawable has that name.
      val resId = context.resources.getIdentifier(bindData.badgeIcon, "drawable", context.packageName)
      glide.load(resId).into(badgeIcon)
    }
  }

  companion object: ViewHolderCreator<AchievementsViewHolder> {
    override fun create(parent: ViewGroup, params: CreatorParams?): AchievementsViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_achievement_item, parent, false)
      // The holder is given the context from the params, not parent.context. Passing the glide
      // check smart-casts params to non-null, so reading params.context cannot fail on params
      // itself.
      return AchievementsViewHolder(view, params?.glide ?: throw IllegalArgumentException("The GlideRequests cannot be null"), params.context ?: throw IllegalArgumentException("The context field cannot be null"))
    }
  }
}
