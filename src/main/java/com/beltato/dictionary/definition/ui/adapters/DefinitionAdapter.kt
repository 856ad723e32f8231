package com.beltato.dictionary.definition.ui.adapters

import android.support.v7.util.DiffUtil
import android.view.ViewGroup

import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.dictionary.definition.R
import com.beltato.dictionary.definition.ui.viewholder.DefinitionViewHolder
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView
import com.beltato.utilities.helpers.DefinitionVoteHandler

/**
 * Implementation of a pagedList ViewAdapter. It extends the PagedState ViewAdapter to display both the list
 * and its loading state.
 */
class DefinitionAdapter(
	private val isInstantApp : Boolean,
	retryCallback: (() -> Unit)? = null,
	private val voteHandler: DefinitionVoteHandler
)
	: PageListStateRecyclerViewAdapter<DefinitionDetailsPojo, DefinitionViewHolder>(
	POST_COMPARATOR, retryCallback
)
{

	init
	{
		// Every holder is built with this adapter's isInstantApp flag and voteHandler. create()
		// throws if the handler is missing.
		layoutView = object : LayoutView<DefinitionViewHolder>(){

			override var layoutItem: Int = R.layout.adapter_definition_list_item

			override fun createViewHolder(parent: ViewGroup): DefinitionViewHolder
			{
				return DefinitionViewHolder.create(parent,
					JpViewHolder.CreatorParams(
						isInstantApp = isInstantApp,
						voteHandler = voteHandler
					)
				)
			}
		}
	}




	companion object
	{
		val POST_COMPARATOR = object : DiffUtil.ItemCallback<DefinitionDetailsPojo>()
		{
			// Rows are matched by their definition's id, since all the rows of a term share its term
			// id.
			override fun areItemsTheSame(oldItem: DefinitionDetailsPojo, newItem: DefinitionDetailsPojo) : Boolean
			{
				return oldItem.termDetailsId == newItem.termDetailsId
			}


			// This relies on DefinitionDetailsPojo.equals, so a row is rebound whenever equals
			// reports a difference.
			override fun areContentsTheSame(oldItem: DefinitionDetailsPojo, newItem: DefinitionDetailsPojo) : Boolean
			{
				return oldItem == newItem
			}

		}
	}



}
