/*
 * Renders one term of a letter listing as a button and opens that term's definition on tap. It is
 * built like the popular-term holder but inflates adapter_term_list_item: init registers one click
 * listener that reads the term stored by bind, so the target follows the most recent bind.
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

class TermLetterViewHolder(view: View, private val isInstantApp: Boolean)
    : JpViewHolder<TermNamePojo>(view)
{
    private val termBtn: Button = view.findViewById(R.id.term_btn)

    private var termNamePojo: TermNamePojo? = null

    init {

        view.setOnClickListener {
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
            // A null bindData matches no branch, so the button keeps its previous text while the
            // stored term becomes null and a tap passes id 0.
            when(bindData)
            {
                is TermNamePojo -> {
                    text = bindData.termName
                }
            }
        }
    }

    companion object : ViewHolderCreator<TermLetterViewHolder>
    {
        override fun create(parent: ViewGroup, params: CreatorParams?): TermLetterViewHolder {
            return TermLetterViewHolder(
                LayoutInflater.from(parent.context).inflate(R.layout.adapter_term_list_item, parent, false),
                params?.isInstantApp ?: false
            )
        }
    }
}
