/*
 * Builds a new paged data source each time the paging library asks for one and posts it to
 * sourceLiveData, so observers can reach the current source's network state and retry.
 */
package com.beltato.ui.datasource

import android.arch.lifecycle.MutableLiveData
import android.arch.paging.DataSource

abstract class JpDataSourceFactory<T, G>: DataSource.Factory<String, T>() {
    val sourceLiveData: MutableLiveData<JpPageKeyedDataSource<T, G>> = MutableLiveData()

    override fun create(): DataSource<String, T> {
        val source = createDataSource()

        sourceLiveData.postValue(source)

        return source
    }

    abstract fun createDataSource(): JpPageKeyedDataSource<T, G>
}
