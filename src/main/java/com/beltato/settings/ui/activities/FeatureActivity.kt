/*
 * Base for feature screens that, in onStart, points the inherited drawer at the
 * gb_feature_drawer_layout DrawerLayout, which each subclass layout must contain.
 */
package com.beltato.settings.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.beltato.settings.R
import com.beltato.ui.activities.BaseActivity

@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {

    override fun onStart() {
        super.onStart()
        drawer = findViewById<View>(R.id.gb_feature_drawer_layout) as DrawerLayout
    }
}
