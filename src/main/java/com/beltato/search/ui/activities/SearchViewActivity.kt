package com.beltato.search.ui.activities

import android.os.Bundle

import com.beltato.search.R

/**
 * Activity that shows only the search view
 */
class SearchViewActivity : SearchBaseActivity(){

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search_view)
        // An empty title leaves the toolbar to the search view.
        title = ""
    }
}
