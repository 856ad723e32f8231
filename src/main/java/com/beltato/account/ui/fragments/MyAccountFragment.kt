/*
 * Builds the account summary view: it inflates the layout, gets a UserViewModel for the activity
 * and user id, and binds two observed values to it, the points count into a text view and badge
 * snapshots into a horizontal list. Both observers are tied to viewLifecycleOwner, so they stop
 * when the view is destroyed. The achievements button forwards a tab key to the listener, if one
 * is attached.
 */
package com.beltato.account.ui.fragments

import android.arch.lifecycle.Observer
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView

import com.beltato.account.R
import com.beltato.account.ui.adapters.AchievementsMiniAdapter
import com.beltato.dependencies.modules.GlideApp
import com.beltato.models.viewmodels.user.UserViewModel

class MyAccountFragment : BaseAccountFragment() {

    companion object {
        /**
         * The id is stored under "user_id" in the arguments, so it survives fragment recreation by
         * the system.
         */
        fun newInstance(userId: Int): MyAccountFragment {
            val fragment = MyAccountFragment()
            val bundle = Bundle()
            bundle.putInt("user_id", userId)
            fragment.arguments = bundle
            return fragment
        }
    }//end of companion


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val output = inflater.inflate(R.layout.fragment_my_account, container, false)
        model = UserViewModel.getModel(requireActivity(), userId)

        val pointsViewText = output.findViewById<TextView>(R.id.my_accoutn_points_tv)
        val badgeRecyclerView = output.findViewById<RecyclerView>(R.id.myAccount_achiehements_mini_recyclerView)

        val achievementsBtn = output.findViewById<Button>(R.id.my_acccount_view_achiements)
        achievementsBtn.setOnClickListener {
            // With no listener attached, the tap does nothing.
            mListener?.run { selectTab("activity_achievement_extra_key") }
        }

        model.getUserPoints().observe(viewLifecycleOwner, Observer {
            // A null value is shown as 0.
            pointsViewText.text = (it ?: 0).toString()
        })

        val adapter = AchievementsMiniAdapter(GlideApp.with(this), requireActivity())
        val layout = LinearLayoutManager(badgeRecyclerView.context, LinearLayoutManager.HORIZONTAL, false)

        badgeRecyclerView.layoutManager = layout
        badgeRecyclerView.adapter = adapter
        // Each emitted snapshot is handed whole to the adapter's addItems.
        model.getUserBadgesSnapshot().observe(viewLifecycleOwner, Observer {
            adapter.addItems(it)
        })//end of observe

        return output
    }//end of onCreateView
}//end of class
