/*
 * Shows one submitted definition draft: its term name, status name and formatted date added, with
 * the status label coloured by status ID. Holders are built through the companion's create, which
 * throws if the creator params carry no Glide request manager.
 */
package com.beltato.account.ui.viewholders

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.beltato.account.R
import com.beltato.database.vo.user.DefinitionDraftPojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.utilities.JpUtil

class SubmittedDefinitionsViewHolder(view: View, private val glide: GlideRequests): JpViewHolder<DefinitionDraftPojo>(view) {
  private val title: TextView = view.findViewById(R.id.aubmission_term_title_tv)
  private val statusIcon: ImageView = view.findViewById(R.id.submission_term_status_imageView)
  private val statusLabel: TextView = view.findViewById(R.id.submission_term_status_tv)
  private val date: TextView = view.findViewById(R.id.aubmission_date_textView)
  /**
   * This is captured once from the freshly inflated layout, before any bind recolours the label,
   * so the else branch can restore the original colours.
   */
  private val defaultStatusColors = statusLabel.textColors
  /**
   * The last draft passed to bind; it is set even when that draft is null.
   */
  private var draft: DefinitionDraftPojo? = null

  override fun bind(bindData: DefinitionDraftPojo?) {
    draft = bindData
    // With a null draft, the row keeps the previous draft's texts and label colour.
    bindData?.let { d ->
      title.text = d.termName
      statusLabel.text = d.statusName
      date.text = JpUtil.prettyDate(d.date_added)

      // Status IDs 4, 2 and 3 colour the label blue, orange and red in that order; any other
      // status gets the layout's colour back, so a recycled row loses its old colour.
      when (d.statusID) {
        4 -> {
          statusLabel.setTextColor(Color.BLUE)
        }

        2 -> {
          statusLabel.setTextColor(Color.rgb(255, 140, 0))
        }

        3 -> {
          statusLabel.setTextColor(Color.RED)
        }

        else -> statusLabel.setTextColor(defaultStatusColors)
      }
    }
  }


  companion object: ViewHolderCreator<SubmittedDefinitionsViewHolder> {
    override fun create(parent: ViewGroup, params: CreatorParams?): SubmittedDefinitionsViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_term_submission_item, parent, false)
      // A null params and a params with a null glide both end in this IllegalArgumentException.
      return SubmittedDefinitionsViewHolder(view, params?.glide ?: throw IllegalArgumentException("The GlideRequests cannot be null"))
    }
  }
}
