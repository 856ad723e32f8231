/*
 * Base activity for feature screens; each time it starts, it points the inherited drawer field at
 * the layout's gb_feature_drawer_layout DrawerLayout.
 */
package com.beltato.termcategory.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.beltato.termcategory.R
import com.beltato.ui.activities.BaseActivity

@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {

    override fun onStart() {
        super.onStart()
        drawer = findViewById<View>(R.id.gb_feature_drawer_layout) as DrawerLayout
    }
}
