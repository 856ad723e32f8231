package com.beltato.authentication.ui.activities

import android.annotation.SuppressLint
import android.view.MenuItem
import com.beltato.ui.activities.BaseActivity

@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {
    /**
     * When the activity is started
     * This method is called and calls the parent(BaseActivity) class and sets the drawer functionality to false
     */
    override fun onStart() {
        super.onStart()
        // Drawer navigation is turned off only after the parent's onStart has run.
        enable_drawer_navigation = false
    }

    /**
     * This method handles the option item click action
     * @param [item] this is the item that was clicked
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
        when (item?.itemId) {
            // The Up arrow just finishes this screen. A null item or any other item falls through
            // to the parent handler.
            android.R.id.home -> {
                finish()
                return true
            }
        }

        return super.onOptionsItemSelected(item)
    }
}
