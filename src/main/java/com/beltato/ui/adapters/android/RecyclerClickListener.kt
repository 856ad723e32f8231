/*
 * Callback for click and long-click events on a list item at a position.
 */
package com.beltato.ui.adapters.android

import android.view.View

interface RecyclerClickListener {
    fun onClick(view: View, position: Int)
    fun onLongClick(view: View, position: Int)
}
