package com.beltato.add.ui.activities

import android.annotation.SuppressLint
import com.beltato.ui.activities.BaseActivity

/**
 * BaseActivity implementation class
 * It sets the activity's drawer functionality to false
 */
@SuppressLint("Registered")
open class NoDrawerFeatureActivity : BaseActivity() {
    /**
     * When the activity is started
     * This method is called and calls the parent(BaseActivity) class and sets the drawer functionality to false
     */
    override fun onStart() {
        super.onStart()
        // This is set after super.onStart() returns, so anything the parent's onStart reads still
        // sees the previous value.
        enable_drawer_navigation = false
    }
}
