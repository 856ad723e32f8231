/*
 * Adapter for term definition rows. It can be seeded with an initial list, which is passed
 * straight to the base adapter. Its row factory forwards the instant-app flag and the vote handler
 * to TermDefinitionViewHolder, which needs both to handle row taps and votes.
 */
package com.beltato.main.ui.adapters

import android.view.ViewGroup
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.main.R
import com.beltato.main.ui.viewholders.TermDefinitionViewHolder
import com.beltato.ui.adapters.recyclerView.ListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView
import com.beltato.utilities.helpers.DefinitionVoteHandler

class DefinitionsAdapter(
        private val isInstantApp: Boolean,
        definitions: List<DefinitionDetailsPojo>? = null,
        private val voteHandler: DefinitionVoteHandler
) : ListStateRecyclerViewAdapter<DefinitionDetailsPojo, TermDefinitionViewHolder>(definitions) {

    init {

        layoutView = object : LayoutView<TermDefinitionViewHolder>() {

            override var layoutItem: Int = R.layout.adapter_home_term_list_item

            // The vote handler must be set in these params, because
            // TermDefinitionViewHolder.create throws IllegalArgumentException when it is null.
            override fun createViewHolder(parent: ViewGroup) = TermDefinitionViewHolder.create(
                    parent = parent,
                    params = JpViewHolder.CreatorParams(isInstantApp = isInstantApp, voteHandler = voteHandler)
            )
        }
    }
}
