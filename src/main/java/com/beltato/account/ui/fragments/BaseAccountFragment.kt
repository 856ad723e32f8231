/*
 * Base for the account tab fragments. It reads the user id from the arguments in onCreate and
 * requires the host activity to implement the interaction listener. That listener is held in
 * mListener from onAttach until onDetach. Subclasses assign model themselves before using it.
 */
package com.beltato.account.ui.fragments

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import com.beltato.models.viewmodels.user.UserViewModel

open class BaseAccountFragment : Fragment() {

    /**
     * Stays 0 when no arguments were set or the key is absent, since Bundle.getInt defaults to 0.
     */
    var userId: Int = 0

    lateinit var model: UserViewModel

    interface OnAccountFragmentInteractionListener {
        fun selectTab(tabKey: String)

        fun showDialog(
            type: Int? = null, msg: String? = null,
            titleTxt: String? = null
        )
    }

    var mListener: OnAccountFragmentInteractionListener? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            userId = it.getInt(USERID)
        }
    }
    override fun onAttach(context: Context?) {
        super.onAttach(context)
        // Any host that does not implement the listener makes attachment throw, so every activity
        // showing these fragments must implement it.
        when (context) {
            is OnAccountFragmentInteractionListener ->
                mListener = context
            else -> throw RuntimeException("${context!!} must implement OnFragmentInteractionListener")
        }
    }

    override fun onDetach() {
        super.onDetach()
        // Cleared so the fragment keeps no reference to the detached activity; callers use ?. so
        // later calls are skipped.
        mListener = null
    }

    companion object {
        const val USERID = "user_id"
        fun newInstance(userId: Int): BaseAccountFragment = BaseAccountFragment().apply {
            arguments = Bundle().apply {
                putInt(BaseAccountFragment.USERID, userId)
            }
        }
    }
}
