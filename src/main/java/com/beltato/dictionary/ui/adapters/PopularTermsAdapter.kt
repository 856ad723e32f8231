/*
 * Displays a list of TermNamePojo items, with each row inflated from adapter_term_category_item
 * and wrapped in a PopularTermViewHolder. The starting list and the optional retry callback go
 * straight to ListStateRecyclerViewAdapter, and the init block only supplies the layout and holder
 * factory.
 */
package com.beltato.dictionary.ui.adapters

import android.view.ViewGroup
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.dictionary.R
import com.beltato.dictionary.ui.viewholders.PopularTermViewHolder
import com.beltato.ui.adapters.recyclerView.ListStateRecyclerViewAdapter
import com.beltato.ui.adapters.viewholders.JpViewHolder
import com.beltato.ui.adapters.viewholders.LayoutView

class PopularTermsAdapter(private val isInstantApp: Boolean,
                          retryCallback: (() -> Unit)? = null,
                          termNameInfo: List<TermNamePojo>? = null) :

        ListStateRecyclerViewAdapter<TermNamePojo, PopularTermViewHolder>(termNameInfo, retryCallback) {

    init {
        layoutView = object: LayoutView<PopularTermViewHolder>() {
            override var layoutItem: Int = R.layout.adapter_term_category_item

            override fun createViewHolder(parent: ViewGroup): PopularTermViewHolder  =
                    PopularTermViewHolder.create(parent, JpViewHolder.CreatorParams(isInstantApp))
        }
    }
}
