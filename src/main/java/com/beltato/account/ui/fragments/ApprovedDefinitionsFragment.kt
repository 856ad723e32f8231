/*
 * Lists a user's approved definitions vertically, fed by a paged list from the user view model,
 * with an empty-state layout shown in its place when the list has no items. onCreateView wires a
 * button that asks the host, through the base class listener, to switch tabs. It then sets up the
 * adapter and observes the definitions for as long as this view lives. Each update is handed to
 * the adapter first and then to hasContent, which sets the two layouts' visibility.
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
import com.beltato.account.ui.adapters.pagedlist.ApprovedDefinitionsAdapter
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.utilities.helpers.Logga

class ApprovedDefinitionsFragment : BaseAccountFragment() {

    private lateinit var submissionsRecyclerView: RecyclerView

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val inflatedView = inflater.inflate(R.layout.fragment_approved_definitions, container, false)

        val myActivitySubBtn = inflatedView.findViewById<Button>(R.id.submission_tap_to_add_btn)
        val subAdapter = ApprovedDefinitionsAdapter()

        // The safe call means a tap after onDetach, when mListener is null, does nothing; the key
        // string is passed unchanged to the host's selectTab.
        myActivitySubBtn.setOnClickListener { mListener?.selectTab("activity_submission_extra_key") }
        // Assigned before observing, because model is lateinit in the base class and reading it
        // unset throws.
        model = UserViewModel.getModel(requireActivity(), userId)

        submissionsRecyclerView =
            inflatedView.findViewById(R.id.myAccount_approvedDefinition_recyclerView)
        submissionsRecyclerView.apply {
            // Vertical, with items in normal order.
            layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
            adapter = subAdapter
        }
        // A null list counts as empty (size 0). Every list reaches the adapter, so an empty update
        // clears the rows shown before.
        model.getUserApprovedDefinition().observe(viewLifecycleOwner, Observer { pagedList ->
            val hasContent = (pagedList?.size ?: 0) > 0
            if (hasContent) {
                Logga.i("Adding items to definitionListing...")
            }
            subAdapter.submitList(pagedList)
            // Runs after submitList, so the layout switch reflects the same update the adapter
            // just received.
            hasContent(hasContent, inflatedView)
        })

        return inflatedView
    }

    /**
     * Shows one layout and hides the other, so either state can follow the other.
     */
    private fun hasContent(hasContent: Boolean, view: View) {

        val emptyLayout = view.findViewById<ConstraintLayout>(R.id.noContent_empty_conLayout)
        val showLayout = view.findViewById<ConstraintLayout>(R.id.approvedDefinition_full_conLayout)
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
         * The user id is stored in the arguments, which BaseAccountFragment.onCreate reads back
         * into userId.
         */
        fun newInstance(userId: Int): ApprovedDefinitionsFragment {
            return ApprovedDefinitionsFragment().apply {
                arguments = Bundle().apply { putInt(BaseAccountFragment.USERID, userId) }
            }
        }
    }
}
