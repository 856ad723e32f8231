/*
 * Base for feature screens: on every start, after the parent's onStart has run, it points the
 * inherited drawer at this layout's feature DrawerLayout.
 */
package com.beltato.dictionary.definition.ui.activities

import android.annotation.SuppressLint
import android.support.v4.widget.DrawerLayout
import android.view.View

import com.beltato.dictionary.definition.R
import com.beltato.ui.activities.BaseActivity

@SuppressLint("Registered")
open class FeatureActivity : BaseActivity()
{
	override fun onStart()
	{
		super.onStart()
		drawer = findViewById<View>(R.id.gb_feature_drawer_layout) as DrawerLayout
	}
}
