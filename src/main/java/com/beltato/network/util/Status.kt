package com.beltato.network.util

/**
 * Status of the network operations
 */
enum class Status {
    /**
     * RUNNING backs NetworkState.LOADING and SUCCESS backs LOADED.
     */
    RUNNING,
    SUCCESS,
    FAILED
}
