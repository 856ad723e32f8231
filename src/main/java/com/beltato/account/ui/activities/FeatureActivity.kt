/*
 * Base for feature screens that, on each start, points the inherited drawer field at this layout's
 * feature drawer.
 */
package com.beltato.account.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import com.beltato.account.R
import com.beltato.ui.activities.BaseActivity

@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {
    override fun onStart() {
        super.onStart()

        drawer = findViewById<DrawerLayout>(R.id.gb_feature_drawer_layout)
    }
}
