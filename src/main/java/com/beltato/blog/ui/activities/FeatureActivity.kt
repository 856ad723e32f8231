/*
 * Shared base for this feature's activities: on every onStart it looks up the feature's drawer
 * layout and stores it in the inherited drawer property.
 */
package com.beltato.blog.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.beltato.blog.R
import com.beltato.ui.activities.BaseActivity

/**
 * Base class for all activities in this feature.
 *
 */
@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {

    override fun onStart() {
        super.onStart()
        drawer = findViewById<View>(R.id.gb_feature_drawer_layout) as DrawerLayout
    }
}
