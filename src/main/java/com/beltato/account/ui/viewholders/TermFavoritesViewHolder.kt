/*
 * Shows a favourite term as a button labelled with its name. Tapping the button opens the
 * definition screen for the term most recently passed to bind.
 */
package com.beltato.account.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.beltato.account.R
import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.ui.adapters.viewholders.JpViewHolder

class TermFavoritesViewHolder(view: View): JpViewHolder<TermNamePojo>(view) {
  private val termBtn: Button = view.findViewById(R.id.term_titile_btn)
  /**
   * Read by the click listener, so a recycled holder opens the term it currently shows.
   */
  private var termInfo: TermNamePojo? = null

  init {
    termBtn.setOnClickListener {
      // Term id 0 is passed when no term is bound.
      view.context.startActivity(IntentConfig.BUILD.definitionActivityIntent(termInfo?.termId ?: 0, false, view.context.packageName))
    }
  }

  override fun bind(bindData: TermNamePojo?) {
    // This is assigned before the null check, so a null bind clears the term that a click would
    // open while the old label stays.
    termInfo = bindData
    bindData?.let { termBtn.text = it.termName }
  }

  companion object: ViewHolderCreator<TermFavoritesViewHolder> {
    override fun create(parent: ViewGroup, params: CreatorParams?): TermFavoritesViewHolder {
      val view = LayoutInflater.from(parent.context).inflate(R.layout.adapter_liked_words_item, parent, false)
      return TermFavoritesViewHolder(view)
    }
  }
}
