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
import com.beltato.account.ui.adapters.pagedlist.SubmittedDefinitionsAdapter
import com.beltato.config.IntentConfig
import com.beltato.database.vo.user.DefinitionDraftPojo
import com.beltato.dependencies.modules.GlideApp
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.utilities.helpers.Logga

/**
 * Lists definitions the user has submitted, or shows an empty-state panel whose button opens the
 * add-definition screen.
 */
class SubmissionsFragment : BaseAccountFragment() {

    /**
     * Assigned in onCreateView. hasContent does not use it; it shows
     * submission_words_full_conLayout instead.
     */
    private lateinit var submissionsRecyclerView: RecyclerView

    companion object {
        fun newInstance(userId: Int): SubmissionsFragment {
            val fragment = SubmissionsFragment()
            val bundle = Bundle()
            bundle.putInt("user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }//end of companion

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val output = inflater.inflate(R.layout.fragment_submissions, container, false)

        //START OF SUBMISSIONS-SCREEN TAP TO ADD
        val tapToAddBtn = output.findViewById<Button>(R.id.submission_tap_to_add_btn)
        tapToAddBtn.setOnClickListener {

            val intent = IntentConfig.BUILD.addDefinitionActivityIntent()
            startActivity(intent)
        }//end of tapToAddBtn
        //END OF SUBMISSIONS-SCREEN TAP TO ADD


        val subAdapter = SubmittedDefinitionsAdapter(GlideApp.with(this))

        model = UserViewModel.getModel(requireActivity(), userId)

        submissionsRecyclerView = output.findViewById<RecyclerView>(R.id.myAccount_termSubmission_recyclerView)
        submissionsRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
            adapter = subAdapter
        }

        model.getUserSubmittedDefinitions().observe(viewLifecycleOwner,
            Observer<PagedList<DefinitionDraftPojo>> {
                // A null list counts as empty, the same as a list of size zero.
                val hasItems = (it?.size ?: 0) > 0

                // Every list is submitted, so an empty one clears the rows shown before.
                if (hasItems) {
                    Logga.i("Adding items to definitionListing...")
                }//end of if
                subAdapter.submitList(it)

                hasContent(hasItems, output)
            })//end of observation

        return output
    }//end of onCreateView method

    /**
     * Both panels are looked up on every call from the view passed in, which must be the inflated
     * fragment layout holding both ids. The panel chosen is shown and the other one hidden.
     */
    fun hasContent(found: Boolean, view: View) {
        val emptyRequestLayout = view.findViewById<ConstraintLayout>(R.id.noContent_empty_conLayout)
        val requestLayout = view.findViewById<ConstraintLayout>(R.id.submission_words_full_conLayout)

        emptyRequestLayout.visibility = if (!found) View.VISIBLE else View.GONE
        requestLayout.visibility = if (found) View.VISIBLE else View.GONE
    }//end of hasContent method
}//end of class
