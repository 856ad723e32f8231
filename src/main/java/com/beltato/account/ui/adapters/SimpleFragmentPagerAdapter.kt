/*
 * Supplies the seven account pages, each fragment created through its newInstance with the same
 * user id. getItem and getPageTitle map positions the same way, and getCount fixes the range at 0
 * to 6. Any other position falls into the else branch and yields the My Account page and title.
 * The order here must match the tab indices that MyAccountActivity picks from its tab keys.
 */
package com.beltato.account.ui.adapters

import android.content.Context
import android.support.v4.app.Fragment
import android.support.v4.app.FragmentManager
import android.support.v4.app.FragmentStatePagerAdapter
import com.beltato.account.ui.fragments.AchievementsFragment
import com.beltato.account.ui.fragments.ApprovedDefinitionsFragment
import com.beltato.account.ui.fragments.EditProfileFragment
import com.beltato.account.ui.fragments.LikedWordsFragment
import com.beltato.account.ui.fragments.MyAccountFragment
import com.beltato.account.ui.fragments.RecentSearchesFragment
import com.beltato.account.ui.fragments.SubmissionsFragment

class SimpleFragmentPagerAdapter(private val userId: Int, val context: Context, fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    /**
     * FragmentStatePagerAdapter calls this only when a page has no fragment already in place, so
     * each call builds a fresh instance.
     */
    override fun getItem(position: Int): Fragment {
        return when (position) {
            6 -> RecentSearchesFragment.newInstance(userId)
            5 -> EditProfileFragment.newInstance(userId)
            4 -> AchievementsFragment.newInstance(userId)
            3 -> SubmissionsFragment.newInstance(userId)
            2 -> ApprovedDefinitionsFragment.newInstance(userId)
            1 -> LikedWordsFragment.newInstance(userId)
            else -> MyAccountFragment.newInstance(userId)
        }
    }



    override fun getPageTitle(position: Int): CharSequence? {
        return when(position) {
            6 -> "Recent Searches"
            5 -> "Edit Profile"
            4 -> "Achievements"
            3 -> "Submissions"
            2 -> "Approved Definitions"
            1 -> "Favorites"
            else -> "My Account"
        }
    }

    override fun getCount(): Int {
        return 7
    }

}
