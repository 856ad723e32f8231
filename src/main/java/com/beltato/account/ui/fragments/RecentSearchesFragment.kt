package com.beltato.account.ui.fragments

import android.arch.lifecycle.Observer
import android.arch.paging.PagedList
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import com.beltato.account.R
import com.beltato.account.ui.adapters.pagedlist.TermFavoritesAdapter
import com.beltato.config.IntentConfig
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.utilities.helpers.Logga

/**
 * Lists the user's recent searches, or shows an empty-state panel whose button opens search.
 */
class RecentSearchesFragment : BaseAccountFragment() {

    /**
     * Assigned in onCreateView before the observer is registered; calling hasContent before that
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var searchesRecyclerView: RecyclerView

    companion object {
        fun newInstance(userId: Int): RecentSearchesFragment {
            val fragment = RecentSearchesFragment()
            val bundle = Bundle()
            bundle.putInt("user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }//end of companion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val output = inflater.inflate(R.layout.fragment_recent_searches, container, false)

        //START OF SEARCH-SCREEN TAP TO SEARCH
        val emptyButton = output.findViewById<Button>(R.id.recentsearch_tap_to_search_btn)
        emptyButton.setOnClickListener {

            val intent = IntentConfig.BUILD.searchActivityIntent(requireActivity().packageName, false)
            startActivity(intent)
        }//end of searchLayout btn
        //END OF SEARCH-FRAGMENT TAP TO SEARCH


        val subAdapter = TermFavoritesAdapter()

        model = UserViewModel.getModel(requireActivity(), userId)

        searchesRecyclerView = output.findViewById<RecyclerView>(R.id.myAccount_recentSearches_recyclerView)
        searchesRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = subAdapter
        }

        model.recentSearches.observe(viewLifecycleOwner,
            Observer<PagedList<TermNamePojo>> {
                // A null list counts as empty, the same as a list of size zero.
                val hasItems = (it?.size ?: 0) > 0

                // Every list is submitted, so an empty one clears the rows shown before.
                if (hasItems) {
                    Logga.i("Adding items to RecentSearchesListing...")
                }//end of if
                subAdapter.submitList(it)

                hasContent(hasItems, output)
            })//end of observation

        return output
    }//end of onCreateView method

    /**
     * When found is true the list is shown, otherwise the no-content panel; the other one is
     * hidden.
     */
    fun hasContent(found: Boolean, view: View) {
        val emptyRequestLayout = view.findViewById<ConstraintLayout>(R.id.noContent_empty_conLayout)

        emptyRequestLayout.visibility = if (!found) View.VISIBLE else View.GONE
        searchesRecyclerView.visibility = if (found) View.VISIBLE else View.GONE
    }//end of hasContent method
}//end of class
