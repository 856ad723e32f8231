/*
 * Lists the words a user has liked, fed by a paged list from the user view model, and swaps the
 * list for an empty-state layout when there are none. onCreateView wires a button that opens the
 * dictionary activity, sets up the adapter and starts observing. Each update is passed to the
 * adapter and then to hasContent, which toggles the RecyclerView and the empty layout. The user id
 * comes from the arguments set by newInstance.
 */
package com.beltato.account.ui.fragments

import android.arch.lifecycle.Observer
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
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.utilities.helpers.Logga

class LikedWordsFragment : BaseAccountFragment() {

    private lateinit var likeTermsRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val inflatedView = inflater.inflate(R.layout.fragment_liked_words, container, false)
        val subAdapter = TermFavoritesAdapter()
        val myActivitySubBtn = inflatedView.findViewById<Button>(R.id.likedwords_tap_to_search_btn)

        myActivitySubBtn.setOnClickListener {
            // The intent is built by IntentConfig from a false flag and this app's package name,
            // and it is started from this fragment.
            startActivity(IntentConfig.BUILD.dictionaryActivityIntent(false, requireActivity().packageName))
        }
        // Must precede the observe call, because model is lateinit in the base class.
        model = UserViewModel.getModel(requireActivity(), userId)
        likeTermsRecyclerView = inflatedView.findViewById(R.id.myAccount_liked_words_recyclerView)
        likeTermsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = subAdapter
        }

        // Every list is submitted, so an empty one clears the rows shown before. The observer ends
        // with this view, not with the fragment, which outlives it when its tab is left.
        model.getUserLikeDefinition().observe(viewLifecycleOwner, Observer { pagedList ->
            val hasContent = (pagedList?.size ?: 0) > 0
            if (hasContent) {
                Logga.i("Adding items to LikedWordsListing...")
            }
            subAdapter.submitList(pagedList)
            hasContent(hasContent, inflatedView)
        })

        return inflatedView
    }

    /**
     * This hides the RecyclerView itself, not a wrapping layout. It reads likeTermsRecyclerView,
     * so it must only run after onCreateView has set that field or the lateinit access throws.
     */
    fun hasContent(hasContent: Boolean, view: View) {

        val emptyLayout = view.findViewById<ConstraintLayout>(R.id.noContent_empty_conLayout)

        if (!hasContent) {
            emptyLayout.visibility = View.VISIBLE
            likeTermsRecyclerView.visibility = View.GONE
        } else {
            likeTermsRecyclerView.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The id is put in the arguments, where BaseAccountFragment.onCreate reads it into userId.
         */
        fun newInstance(userId: Int): LikedWordsFragment {
            return LikedWordsFragment().apply {
                arguments = Bundle().apply { putInt(BaseAccountFragment.USERID, userId) }
            }
        }
    }
}
