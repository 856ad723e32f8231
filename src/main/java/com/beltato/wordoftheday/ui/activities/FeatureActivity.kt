/*
 * Base activity for feature screens that binds the inherited drawer field to the feature layout's
 * drawer each time it starts.
 */
package com.beltato.wordoftheday.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import com.beltato.ui.activities.BaseActivity
import com.beltato.wordoftheday.R

@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {
    override fun onStart() {
        super.onStart()
        drawer = findViewById(R.id.gb_feature_drawer_layout) as DrawerLayout
    }
}
