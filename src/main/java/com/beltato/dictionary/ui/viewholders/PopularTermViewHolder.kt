/*
 * Shows one popular term as a button label and opens that term's definition when the row is
 * tapped. The companion inflates the row, bind stores the current term and sets its name, and the
 * click listener set once in init reads that stored term at tap time, so a recycled holder opens
 * whatever term bind last supplied.
 */
package com.beltato.dictionary.ui.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.dictionary.R
import com.beltato.ui.adapters.viewholders.JpViewHolder

class PopularTermViewHolder(view: View, private val isInstantApp: Boolean)
    : JpViewHolder<TermNamePojo>(view)
{
    private val termBtn: Button = view.findViewById(R.id.term_btn)

    /**
     * Latest bound term; null before the first bind or after binding null.
     */
    private var termNamePojo: TermNamePojo? = null

    init {
        view.setOnClickListener {
            // With no term bound, the definition intent gets id 0.
            view.context.startActivity(
                IntentConfig.BUILD.definitionActivityIntent(
                    termNamePojo?.termId ?: 0,
                    isInstantApp, view.context.packageName
                )
            )
        }
    }

    override fun bind(bindData: TermNamePojo?)
    {
        termNamePojo = bindData

        termBtn.apply {
            when(bindData)
            {
                is TermNamePojo -> {
                    text = bindData.termName
                }
            }
        }
    }

    companion object : ViewHolderCreator<PopularTermViewHolder>
    {
        override fun create(parent: ViewGroup, params: CreatorParams?): PopularTermViewHolder {
            return PopularTermViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_popular_term_list_item, parent, false),
                params?.isInstantApp ?: false
            )
        }
    }
}
