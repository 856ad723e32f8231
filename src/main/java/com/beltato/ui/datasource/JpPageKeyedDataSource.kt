/*
 * Base for page-keyed paging sources whose pages come from Retrofit calls. loadInitial runs the
 * subclass's loadInitialFunc in the calling thread and posts LOADING, then LOADED or an error, to
 * both networkState and initialLoad. loadAfter posts LOADING, records a retry and hands the
 * request to loadAfterFunc. ServiceCallback lets subclasses turn an asynchronous Retrofit reply
 * into page results, posting LOADED or an error to the LiveData it is given. retry holds at most
 * one pending reload closure, which retryAllFailed clears and runs on the executor.
 */
package com.beltato.ui.datasource

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.PageKeyedDataSource

import com.beltato.network.util.NetworkState
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.utilities.helpers.Logga

import java.io.IOException
import java.util.concurrent.Executor

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

abstract class JpPageKeyedDataSource<T, G>(
        private val retryExecutor: Executor
): PageKeyedDataSource<String, T>() {

    val networkState = MutableLiveData<NetworkState>()
    val initialLoad = MutableLiveData<NetworkState>()
    /**
     * Closure that repeats the last recorded load with its original params and callback; null when
     * nothing is pending.
     */
    var retry: (() -> Any)? = null

    fun retryAllFailed() {
        Logga.i("Starting retries... (retry value: $retry)")
        val prevRetry = retry
        // Cleared before the closure runs, so a retry that fails again can store its own new
        // closure without it being wiped afterwards.
        retry = null
        prevRetry?.let {
            retryExecutor.execute {
                Logga.i("invoking retrial")
                it.invoke()
            }
        }
    }

    override fun loadInitial(params: LoadInitialParams<String>, callback: LoadInitialCallback<String, T>) {
        Logga.i("starting loadInitial...")
        networkState.postValue(NetworkState.LOADING)
        initialLoad.postValue(NetworkState.LOADING)

        try {
            loadInitialFunc(callback)
            // Reached only when loadInitialFunc returns without throwing, so a failed initial load
            // keeps its retry.
            retry = null

            networkState.postValue(NetworkState.LOADED)
            initialLoad.postValue(NetworkState.LOADED)
        } catch (exception: Exception) {
            Logga.e("PagedKeyed Network Error: " + exception.localizedMessage)
            retry = {
                loadInitial(params, callback)
            }
            val state = NetworkState.error(overrideMsg = "A problem has occurred")
            networkState.postValue(state)
            initialLoad.postValue(state)
        }
    }

    override fun loadAfter(params: LoadParams<String>, callback: LoadCallback<String, T>) {
        Logga.i("starting loadAfter...")
        networkState.postValue(NetworkState.LOADING)

        // Recorded before the load starts and never cleared in loadAfter; only retryAllFailed or a
        // successful loadInitial resets it.
        retry = {
            loadAfter(params, callback)
        }
        loadAfterFunc(params, callback)
    }

    /**
     * Loads nothing and never calls the callback, so no earlier pages are fetched.
     */
    override fun loadBefore(params: LoadParams<String>, callback: LoadCallback<String, T>) {
        Logga.i("starting loadBefore...")
    }

    @Throws(IOException::class)
    abstract fun loadInitialFunc(callback: LoadInitialCallback<String, T>)
    abstract fun loadAfterFunc(params: LoadParams<String>, callback: LoadCallback<String, T>)
    /**
     * On a reply, onResponseFunc runs first, then onSuccess, then LOADED is posted; an exception
     * from either posts an error with a fixed message and calls onFail with that exception.
     */
    abstract inner class ServiceCallback<V>(private val currentNetworkState: MutableLiveData<NetworkState>): Callback<V> {
        override fun onResponse(call: Call<V>?, response: Response<V>?) {
            try {
                onResponseFunc(call, response)

                onSuccess()

                currentNetworkState.postValue(NetworkState.LOADED)
            } catch (exception: Exception) {
                Logga.e("PagedKeyed Network Error: " + exception.localizedMessage)
                //set the current network state to FAILED
                currentNetworkState.postValue(NetworkState.error(overrideMsg = "A problem has occurred"))

                onFail(exception)
            }
        }

        // Transport failures post the default error state and pass the throwable to onFail.
        override fun onFailure(call: Call<V>?, t: Throwable?) {
            Logga.e("Network Error: " + t?.localizedMessage)
            //set the current network state to FAILED
            currentNetworkState.postValue(NetworkState.error())

            onFail(t)
        }

        open fun onSuccess() {}
        open fun onFail(t: Throwable?) {}
        abstract fun onResponseFunc(call: Call<V>?, response: Response<V>?)
    }

    abstract fun responseHandler(
            apiResponse: ApiResponseGson<G>?,
            initialCallback: LoadInitialCallback<String, T>? = null,
            afterCallback: LoadCallback<String, T>? = null,
            initialLoad: Boolean = true)
}
