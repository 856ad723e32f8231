/*
 * Shows a network state row with a progress bar while running, a retry button on failure and the
 * error message whenever one is present. The companion inflates the row layout and takes only the
 * retry callback from CreatorParams, and bind maps the state to each widget's visibility.
 */
package com.beltato.ui.adapters.viewholders

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ProgressBar
import android.widget.TextView
import com.beltato.R
import com.beltato.network.util.NetworkState
import com.beltato.network.util.Status

class NetworkStateItemViewHolder(view: View,
                                 private val retryCallback: (() -> Unit)? = null
) : JpViewHolder<NetworkState>(view) {
    private val progressBar = view.findViewById<ProgressBar>(R.id.progress_bar)
    private val retry = view.findViewById<Button>(R.id.retry_button)
    private val errorMsg = view.findViewById<TextView>(R.id.error_msg)

    init {
        // The click listener is attached only when a callback exists, and bind also hides the
        // button without one, so it is never shown with no action.
        retryCallback?.let {
            retry.setOnClickListener { _ -> it() }
        }
    }

    override fun bind(bindData: NetworkState?) {
        // A null state hides the progress bar, the retry button and the message.
        progressBar.visibility = toVisbility(bindData?.status == Status.RUNNING)
        retry.visibility = toVisbility(bindData?.status == Status.FAILED && retryCallback != null)
        errorMsg.visibility = toVisbility(bindData?.msg != null)
        errorMsg.text = bindData?.msg
    }

    companion object : JpViewHolder.ViewHolderCreator<NetworkStateItemViewHolder> {
        override fun create(parent: ViewGroup, params: CreatorParams?): NetworkStateItemViewHolder {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.network_state_item, parent, false)
            return NetworkStateItemViewHolder(view, params?.retryCallback)
        }

        fun toVisbility(constraint: Boolean): Int {
            return if (constraint) {
                View.VISIBLE
            } else {
                View.GONE
            }
        }
    }
}
