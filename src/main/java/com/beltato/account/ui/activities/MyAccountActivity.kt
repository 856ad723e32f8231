/*
 * Hosts the account screen: a seven-tab pager whose tab is chosen from an optional string extra,
 * both on launch and when a hosted fragment asks through selectTab. onCreate registers the page
 * with the session manager as a redirect target that carries the tab key, builds the pager for the
 * current user, and links the tabs to the pager. Only then does it select the tab, since getTabAt
 * finds no tabs before setupWithViewPager creates them.
 */
package com.beltato.account.ui.activities

import android.os.Bundle
import android.support.design.widget.TabLayout
import android.support.v4.view.ViewPager
import com.beltato.account.R
import com.beltato.account.ui.adapters.SimpleFragmentPagerAdapter
import com.beltato.account.ui.fragments.BaseAccountFragment
import com.beltato.models.core.RedirectBundle
import com.beltato.ui.fragments.SimpleDialog

class MyAccountActivity : FeatureActivity(), BaseAccountFragment.OnAccountFragmentInteractionListener {

    private lateinit var tabLayout: TabLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_my_account)
        title = "My Account"

        val tabKey = if (intent.hasExtra("my_account_tab_key"))
            intent.getStringExtra("my_account_tab_key") else null

        val redirectBundle = RedirectBundle(RedirectBundle.Type.MyAccountActivity, myAccountActivityTabKey = tabKey)
        sessionManager?.setAsAccountPage(this, redirectBundle)

        val viewPager: ViewPager = findViewById(R.id.my_account_viewpager)
        tabLayout = findViewById(R.id.my_account_tabs)

        // Check if user is logged in so we can get the userId to show personalize data
        val userId = (sessionManager?.userId)?.toInt() ?: 0

        val adapter = SimpleFragmentPagerAdapter(userId, applicationContext, supportFragmentManager)
        viewPager.adapter = adapter

        tabLayout.setupWithViewPager(viewPager)

        selectTabForTabLayout(tabKey ?: "")
    }




    /**
     * This method uses the given tab key to select the correct tab
     */
    private fun selectTabForTabLayout(tabKey: String) {

        // Unknown or empty keys, as when no extra was sent, fall back to tab 0, and index 5 has no
        // key here. Example: "activity_recent_extra_key" gives 6, which is the Recent Searches
        // page.
        val tabIndex = when(tabKey) {
            "activity_achievement_extra_key" -> 4
            "activity_submission_extra_key" -> 3
            "activity_approved_submissions_extra_key" -> 2
            "activity_favorites_extra_key" -> 1
            "activity_recent_extra_key" -> 6
            else -> 0
        }


        val tab = tabLayout.getTabAt(tabIndex)
        tab?.select()
    }


    /**
     *  Interface method to allow fragments to change their tabLayout index and update the tabLayout
     */

    override fun selectTab(tabKey: String) {
        selectTabForTabLayout(tabKey)
    }

    override fun showDialog(type: Int?, msg: String?, titleTxt: String?) {
        SimpleDialog.Show.loginFailureDialog(type, msg, titleTxt, this)
    }
}
