package com.beltato.add.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.beltato.add.R
import com.beltato.ui.activities.BaseActivity

/**
 * BaseActivity implementation class
 * It sets the activity's drawer functionality to true
 */
@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {
    /**
     * When the activity is started
     * This method is called and calls the parent(BaseActivity) class and sets the activity's drawer layout
     */
    override fun onStart() {
        super.onStart()
        // The cast requires every subclass layout to contain gb_feature_drawer_layout as a
        // DrawerLayout, or starting the activity throws.
        drawer = findViewById<View>(R.id.gb_feature_drawer_layout) as DrawerLayout
    }
}
