/*
 * Renders one dictionary search result and handles taps on it. bind copies the term's fields into
 * text views and hides the translation or definition group when that field is null. It also stores
 * termId, which the click listener set up in init reads to start the definition activity. When a
 * UserViewModel was given, the listener also records that term in search history. The companion
 * creator lets adapters build holders from CreatorParams.
 */
package com.beltato.search.ui.viewholders

import android.support.constraint.Group
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.search.R
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.utilities.JpUtil

class SearchViewHolder(view: View, isInstantApp: Boolean, userViewModel: UserViewModel? = null) : JpViewHolder<DefinitionDetailsPojo>(view) {
    companion object : ViewHolderCreator<SearchViewHolder> {
        /**
         * With null params, the holder is built as a non-instant app and without a user view
         * model.
         */
        override fun create(parent: ViewGroup, params: CreatorParams?) = SearchViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_list_item, parent, false),
            params?.isInstantApp ?: false,
            params?.userViewModel
        )
    }

    /**
     * Null until the first bind, so a tap before any bind sends 0 as the term id.
     */
    private var termId: Int? = null

    private val termName: TextView = view.findViewById(R.id.list_term_name_tv2)
    private val engTranslation: TextView = view.findViewById(R.id.list_eng_translation_tv2)
    private val termDefinition: TextView = view.findViewById(R.id.list_term_definition_tv2)
    private val egSentences: TextView = view.findViewById(R.id.list_eg_sentences_tv2)
    private val translationGroup: Group = view.findViewById(R.id.list_term_englishTranslation_group)
    private val definitionGroup: Group = view.findViewById(R.id.list_termDefinition_group)

    init {
        view.setOnClickListener {
            it.context.startActivity(IntentConfig.BUILD.definitionActivityIntent(
                termId = termId ?: 0,
                isInstantApp = isInstantApp,
                packageName = view.context.packageName
            ))
            // Runs after the activity is started and uses the same fallback of 0 when no item has
            // been bound.
            userViewModel?.insertUserSearchHistory(termId ?: 0)
        }
    }

    override fun bind(bindData: DefinitionDetailsPojo?) {
        // A null bindData changes nothing, so the holder keeps showing whatever it showed before.
        bindData?.let { data ->
            termId = data.termId
            termName.text = data.termName
            // Null HTML fields are parsed as empty strings, so the view is cleared instead of
            // keeping the previous item's text.
            termDefinition.text = JpUtil.parseHtml(data.termDefinition ?: "")
            engTranslation.text = data.termTranslation
            egSentences.text = JpUtil.parseHtml(data.egSentences ?: "")
            // Holders are recycled, so visibility is reset for every item
            translationGroup.visibility = if (data.termTranslation == null) View.GONE else View.VISIBLE
            definitionGroup.visibility = if (data.termDefinition == null) View.GONE else View.VISIBLE
        }
    }
}
