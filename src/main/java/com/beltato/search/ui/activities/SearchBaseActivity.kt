/*
 * Base for the search screens, which turns drawer navigation off and builds a search menu. The
 * SearchView in that menu is bound to SearchActivity's searchable configuration. Queries and
 * suggestion picks from any subclass therefore go to SearchActivity. The action view starts
 * expanded, and collapsing it closes the screen. Every startActivity call also finishes the
 * current activity.
 */
package com.beltato.search.ui.activities

import android.app.SearchManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.support.v7.widget.SearchView
import android.view.Menu
import android.view.MenuItem

import com.beltato.search.R
import com.beltato.ui.activities.BaseActivity

open class SearchBaseActivity: BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enable_drawer_navigation = false
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.search_menu, menu)
        // The searchable info is taken from SearchActivity, not from the current class.
        val searchComponent = ComponentName(this, SearchActivity::class.java)
        val searchManager = getSystemService(Context.SEARCH_SERVICE) as SearchManager
        val searchMenuItem = menu?.findItem(R.id.app_bar_searchview)

        //Retrieve the SearchView and plug it into SearchManager
        val searchView = searchMenuItem?.actionView as SearchView
        searchView.setSearchableInfo(searchManager.getSearchableInfo(searchComponent))
        searchView.setBackgroundColor(Color.WHITE)
        // Integer.MAX_VALUE removes the width cap, so the field fills the toolbar.
        searchView.maxWidth = Integer.MAX_VALUE
        searchView.isSubmitButtonEnabled = true
        searchView.isQueryRefinementEnabled = true

        // The view is expanded before the listener is attached, so this first expansion is not
        // vetoed by the false returned below.
        searchMenuItem.expandActionView()
        searchMenuItem.setOnActionExpandListener(object : MenuItem.OnActionExpandListener {
            override fun onMenuItemActionCollapse(menuItem: MenuItem?): Boolean {
                finish()
                return true
            }

            override fun onMenuItemActionExpand(menuItem: MenuItem?): Boolean {
                // Returning false suppresses any later expansion.
                return false
            }
        })
        return true
    }


    /**
     * Any launch, such as opening a definition from a suggestion, removes the search screen from
     * the back stack.
     */
    override fun startActivity(intent: Intent?) {
        super.startActivity(intent)
        finish()
    }
}
