/*
 * Base for view holders that bind a nullable value of type T, plus a set of optional creation
 * arguments and a factory interface that companion objects implement to build holders inside a
 * parent ViewGroup.
 */
package com.beltato.ui.adapters.viewholders

import android.content.Context
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import com.beltato.dependencies.modules.GlideRequests
import com.beltato.models.viewmodels.user.UserViewModel
import com.beltato.utilities.helpers.DefinitionVoteHandler

abstract class JpViewHolder<T>(view: View) : RecyclerView.ViewHolder(view) {
    abstract fun bind(bindData: T?)

    /**
     * Every field defaults to false or null, so each creator reads only the ones it needs.
     */
    class CreatorParams(
            var isInstantApp: Boolean = false,
            var glide: GlideRequests? = null,
            var context: Context? = null,
            var retryCallback: (() -> Unit)? = null,
            var voteHandler: DefinitionVoteHandler? = null,
            var userViewModel: UserViewModel? = null
    )

    interface ViewHolderCreator<V> {
        fun create(parent: ViewGroup, params: CreatorParams? = null): V
    }
}
