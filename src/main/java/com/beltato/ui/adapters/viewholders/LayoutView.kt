/*
 * Pairs a layout resource id with a factory for holders of type T.
 */
package com.beltato.ui.adapters.viewholders

import android.view.ViewGroup

abstract class LayoutView<T> {
    abstract var layoutItem: Int

    abstract fun createViewHolder(parent: ViewGroup): T
}
