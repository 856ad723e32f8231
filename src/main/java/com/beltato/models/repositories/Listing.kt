package com.beltato.models.repositories

import android.arch.lifecycle.LiveData
import com.beltato.network.util.NetworkState

/*
    This is a holder structure for the LiveData
*/

/**
 * Data class to hold a LiveData of type [T] together with its network state and retry action
 */
data class Listing<out T>(
        val liveData: T,
        val networkState: LiveData<NetworkState>? = null,
        val retry: (() -> Unit)? = null
)
