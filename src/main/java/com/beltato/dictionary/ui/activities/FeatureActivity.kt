package com.beltato.dictionary.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.beltato.dictionary.R
import com.beltato.ui.activities.BaseActivity

/**
 * Subclass our [BaseActivity] to set up the main drawer layout for the feature activities.
 */
@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {


    override fun onStart() {
        super.onStart()
        // Runs after a subclass's onCreate has set its content view; that layout must contain
        // gb_feature_drawer_layout, or the non-null cast throws.
        drawer = findViewById<View>(R.id.gb_feature_drawer_layout) as DrawerLayout
    }
}
