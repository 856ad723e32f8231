/*
 * Shows a user's badges in a two-column grid, fed by a paged list from the user view model, and
 * switches to an empty-state layout when that list has no items. onCreateView builds the view,
 * adapter and model, then observes the badge list. Each update goes first to the adapter and then
 * to hasContent, which picks the visible layout. The user id comes from the arguments that
 * newInstance sets and BaseAccountFragment.onCreate reads.
 */
package com.beltato.account.ui.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.constraint.ConstraintLayout
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.beltato.account.R
import com.beltato.account.ui.adapters.pagedlist.AchievementsAdapter
import com.beltato.dependencies.modules.GlideApp
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.utilities.helpers.Logga

class AchievementsFragment : BaseAccountFragment() {

    private lateinit var achievementsRecyclerView: RecyclerView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?): View? {
        val inflatedView = inflater.inflate(R.layout.fragment_achievements, container, false)

        achievementsRecyclerView = inflatedView.findViewById(R.id.achievements_recyclerView)

        // The adapter gets a Glide request manager bound to this fragment, so its image loads
        // follow the fragment's lifecycle.
        val subAdapter = AchievementsAdapter(GlideApp.with(this), requireActivity())
        // This must come before the observe call, because model is lateinit in the base class and
        // reading it unset throws.
        model = UserViewModel.getModel(requireActivity(), userId)

        achievementsRecyclerView.apply {
            // Two cells per row.
            layoutManager = GridLayoutManager(requireActivity(), 2)
            adapter = subAdapter
        }

        // Binding to viewLifecycleOwner ends the observation when this view is destroyed, so a
        // recreated view does not leave a second observer attached to the old one.
        model.getUserBadges().observe(viewLifecycleOwner, Observer { pagedList ->
            val size = pagedList?.size ?: 0
            val hasContent = size > 0
            // Every list is submitted, so a null or empty list clears the badges shown before.
            if (hasContent) {
                Logga.i("Adding items to achievementListing...$size")
            }
            subAdapter.submitList(pagedList)
            hasContent(hasContent, inflatedView)
        })
        return inflatedView
    }

    /**
     * Makes one layout visible and hides the other.
     */
    private fun hasContent(hasContent: Boolean, view: View) {

        // Both layouts are looked up on each call, from the view passed in rather than from stored
        // fields.
        val emptyLayout = view.findViewById<ConstraintLayout>(R.id.noContent_empty_conLayout)
        val showLayout = view.findViewById<ConstraintLayout>(R.id.achievements_full_conLayout)
        if (!hasContent) {
            emptyLayout.visibility = View.VISIBLE
            showLayout.visibility = View.GONE
        } else {
            showLayout.visibility = View.VISIBLE
            emptyLayout.visibility = View.GONE
        }
    }

    companion object {
        /**
         * The id travels in the arguments so it is restored with the fragment, and
         * BaseAccountFragment.onCreate copies it into userId.
         */
        fun newInstance(userId: Int): AchievementsFragment {
            return AchievementsFragment().apply {
                arguments = Bundle().apply { putInt(BaseAccountFragment.USERID, userId) }
            }
        }
    }
}
