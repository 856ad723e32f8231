/*
 * Shows one approved definition as its term name and a formatted date added, and opens the
 * definition screen for that term when the row is tapped. bind stores the item so that the click
 * listener, set once in init, reads whatever the recycled holder currently shows.
 */
package com.beltato.account.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.beltato.account.R
import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.DefinitionDetailsMiniPojo
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.utilities.JpUtil

class ApprovedDefinitionsViewHolder(view: View): JpViewHolder<DefinitionDetailsMiniPojo>(view) {
  private val title: TextView = view.findViewById(R.id.approved_term_title_tv)
  private val date: TextView = view.findViewById(R.id.approved_term_date_added_tv)
  /**
   * The last item passed to bind, including null; only the click listener reads it.
   */
  private var definition: DefinitionDetailsMiniPojo? = null

  init {
    view.setOnClickListener {
      // If no item is bound, term id 0 is passed.
      view.context.startActivity(IntentConfig.BUILD.definitionActivityIntent(definition?.termId ?: 0, false, view.context.packageName))
    }
  }

  override fun bind(bindData: DefinitionDetailsMiniPojo?) {
    // This is set before the null check, so a null bind also clears the id that a later click
    // would use.
    definition = bindData
    bindData?.let {
      title.text = bindData.termName
      date.text = JpUtil.prettyDate(bindData.date_added)
    }
  }

  companion object: ViewHolderCreator<ApprovedDefinitionsViewHolder> {
    override fun create(parent: ViewGroup, params: CreatorParams?): ApprovedDefinitionsViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_approved_definition_item, parent, false)
      return ApprovedDefinitionsViewHolder(view)
    }
  }
}
