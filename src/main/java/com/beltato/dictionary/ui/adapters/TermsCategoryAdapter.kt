/*
 * Displays a list of TermCategoriesPojo items, with each row inflated from
 * adapter_term_category_item and wrapped in a TermCategoryViewHolder. The adapter holds the
 * GlideRequests and Context it was given, and the init block passes both, together with
 * isInstantApp, to every holder it creates.
 */
package com.beltato.dictionary.ui.adapters

import android.content.Context
import android.view.ViewGroup
import com.beltato.database.vo.dictionary.TermCategoriesPojo
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.dictionary.R
import com.beltato.dictionary.ui.viewholders.TermCategoryViewHolder
import com.beltato.ui.adapters.recyclerView.ListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

class TermsCategoryAdapter(private val isInstantApp: Boolean,
                           private val glide: GlideRequests,
                           private val context: Context,
                           retryCallback: (() -> Unit)? = null,
                           termCategories: List<TermCategoriesPojo>? = null) :

            ListStateRecyclerViewAdapter<TermCategoriesPojo, TermCategoryViewHolder>(termCategories, retryCallback) {

    init {
        layoutView =  object: LayoutView<TermCategoryViewHolder>() {
            override var layoutItem: Int = R.layout.adapter_term_category_item

            override fun createViewHolder(parent: ViewGroup): TermCategoryViewHolder =
                    TermCategoryViewHolder.create(parent, JpViewHolder.CreatorParams(isInstantApp, glide, context))
        }
    }
}
