/*
 * Open activity base that, on every start, points the inherited drawer at the layout's feature
 * drawer, which must exist in the content view.
 */
package com.beltato.main.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import android.view.View
import com.beltato.main.R
import com.beltato.ui.activities.BaseActivity

@SuppressLint("Registered")
open class FeatureActivity : BaseActivity() {

    override fun onStart() {
        super.onStart()

        drawer = findViewById<View>(R.id.gb_feature_drawer_layout) as DrawerLayout
    }
}
