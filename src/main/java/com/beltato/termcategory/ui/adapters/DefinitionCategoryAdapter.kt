/*
 * Binds paged CategoryDefinitionPojo rows into a staggered grid through the shared
 * PageListStateRecyclerViewAdapter base. The base receives the diff comparator, an optional retry
 * callback and the grid layout type. The init block supplies a LayoutView that creates view
 * holders, passing along the instant-app flag and the Glide requests given at construction.
 */
package com.beltato.termcategory.ui.adapters

import android.support.v7.util.DiffUtil
import android.view.ViewGroup
import com.beltato.database.vo.dictionary.CategoryDefinitionPojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.termcategory.R
import com.beltato.termcategory.ui.viewholders.DefinitionCategoryViewHolder
import com.beltato.ui.adapters.recyclerView.PageListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

class DefinitionCategoryAdapter(private val isInstantApp : Boolean,
								private val glide : GlideRequests,
								retryCallback : (() -> Unit)? = null) :
	PageListStateRecyclerViewAdapter<CategoryDefinitionPojo, DefinitionCategoryViewHolder>(POST_COMPARATOR, retryCallback, PageListStateRecyclerViewAdapter.LayoutManagers.StaggeredGrid)
{
	/**
	 * layoutView is assigned during construction, so it is already set before the adapter is
	 * attached to a RecyclerView.
	 */
	init{
		layoutView = (object : LayoutView<DefinitionCategoryViewHolder>(){

			override var layoutItem: Int = R.layout.adapter_definition_category_item

			override fun createViewHolder(parent : ViewGroup) : DefinitionCategoryViewHolder{
				return DefinitionCategoryViewHolder.create(
					parent,
					JpViewHolder.CreatorParams(
						isInstantApp,
						glide
					)
				)
			}
		})
	}

	companion object {
		val POST_COMPARATOR = object : DiffUtil.ItemCallback<CategoryDefinitionPojo>() {
			// Rows count as the same item by termId alone. For example, two items with termId 5
			// but different fields count as the same row, which is updated in place rather than
			// removed and reinserted.
			override fun areItemsTheSame(oldItem: CategoryDefinitionPojo, newItem: CategoryDefinitionPojo): Boolean =
				oldItem.termId == newItem.termId

			// Contents are compared with equals, so any field difference triggers a rebind.
			override fun areContentsTheSame(oldItem: CategoryDefinitionPojo, newItem: CategoryDefinitionPojo): Boolean =
				oldItem == newItem
		}
	}
}
