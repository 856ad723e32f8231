/*
 * Row holder that shows a recent search as a button and opens the definition screen for that term
 * when tapped. The click listener is attached once in init. It reads termInfo at click time, and
 * bind replaces termInfo whenever the holder is reused, so a tap uses the most recently bound
 * term.
 */
package com.beltato.main.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.main.R
import com.beltato.ui.adapters.viewholders.JpViewHolder

class RecentSearchesViewHolder(view: View) : JpViewHolder<TermNamePojo>(view) {

    private val termBtn: Button = view.findViewById(R.id.term_name_btn)

    private var termInfo: TermNamePojo? = null

    init {
        termBtn.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                // With nothing bound, termId falls back to 0, and the instant-app flag is always
                // false from this row.
                view.context.startActivity(
                        IntentConfig.BUILD.definitionActivityIntent(
                                termId = termInfo?.termId ?: 0,
                                isInstantApp = false,
                                packageName = view.context.packageName
                        )
                )
            }
        })
    }

    override fun bind(bindData: TermNamePojo?) {
        termInfo = bindData

        // A null bind clears termInfo but leaves the previous button text showing.
        bindData?.let {
            termBtn.text = it.termName
        }
    }

    companion object : JpViewHolder.ViewHolderCreator<RecentSearchesViewHolder> {
        /**
         * Inflates the same layout the adapter declares as its layoutItem, and ignores params.
         */
        override fun create(parent: ViewGroup, params: JpViewHolder.CreatorParams?): RecentSearchesViewHolder =
                RecentSearchesViewHolder(
                        LayoutInflater.from(parent.context)
                                .inflate(R.layout.adapter_recent_search_list_item, parent, false)
                )
    }
}
