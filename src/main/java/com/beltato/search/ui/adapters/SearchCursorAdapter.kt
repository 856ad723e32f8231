/*
 * Binds rows of a database cursor to search result list items. Each row becomes a
 * DefinitionDetailsPojo and goes to a SearchViewHolder, which renders it and opens the definition
 * screen when tapped. The base adapter is given "term_id" as the name of the row id column.
 */
package com.beltato.search.ui.adapters

import android.database.Cursor
import android.view.LayoutInflater
import android.view.ViewGroup

import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.search.R
import com.beltato.search.ui.viewholders.SearchViewHolder
import com.beltato.ui.adapters.recyclerView.CursorRecyclerAdapter

class SearchCursorAdapter(cursor: Cursor, private val userViewModel: UserViewModel?) : CursorRecyclerAdapter<SearchViewHolder>(cursor, "term_id") {

    /**
     * Holders are created with isInstantApp set to false and with the adapter's user view model,
     * so when that model is non-null, taps also record search history.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchViewHolder = SearchViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.adapter_search_list_item, parent, false), false, userViewModel)

    override fun onBindViewHolder(holder: SearchViewHolder?, cursor: Cursor) {
        // Columns are read by position, so the query must return term id, name, translation,
        // definition and example sentences in this order.
        holder?.bind(DefinitionDetailsPojo(
            termId = cursor.getInt(0),
            termName = cursor.getString(1),
            termDefinition = cursor.getString(3),
            termTranslation = cursor.getString(2),
            egSentences = cursor.getString(4)
        ))
    }
}
