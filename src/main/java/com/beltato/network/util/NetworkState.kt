/*
 * Pairs a Status with an optional message to report request progress. LOADED and LOADING are
 * shared message-less constants, while error() logs and builds a FAILED state.
 */
package com.beltato.network.util

import com.beltato.utilities.helpers.Logga

/**
 * Network state callbacks for loading, loaded or error
 */
data class NetworkState(val status: Status,
                        val msg: String? = null) {
    companion object {
        val LOADED = NetworkState(status = Status.SUCCESS)
        val LOADING = NetworkState(status = Status.RUNNING)
        fun error(t: Throwable? = null, overrideMsg: String? = null): NetworkState {
            // A non-null overrideMsg wins, even when a Throwable is passed.
            val msg = overrideMsg
                    ?: "Connection Error, Please check your internet connection"
            Logga.e("Network Error: $msg -------\n ${t?.localizedMessage}")
            return NetworkState(
                    status = Status.FAILED,
                    msg = msg
            )
        }
    }

}
