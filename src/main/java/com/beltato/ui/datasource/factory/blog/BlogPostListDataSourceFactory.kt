/*
 * Builds page-keyed data sources that load blog posts from the dictionary API, with page keys
 * being href strings returned by the server. The first page is fetched synchronously with the
 * configured page size. Later pages are queued using the previous response's next href. Both paths
 * end in responseHandler, which either hands the listing to the paging callback or throws.
 */
package com.beltato.ui.datasource.factory.blog

import com.beltato.network.api.services.DictionaryRetrofitService
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.blog.BlogPostGson
import com.beltato.network.vo.gson.dictionary.blog.BlogPostListingGson
import com.beltato.ui.datasource.JpDataSourceFactory
import com.beltato.ui.datasource.JpPageKeyedDataSource
import com.beltato.utilities.helpers.Logga
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Response

/**
 *  DataSourceFactory for [BlogPostGson] objects.
 *
 *  Extends [JpDataSourceFactory] and is responsible
 *  for generating [JpPageKeyedDataSource] instances.
 */
class BlogPostListDataSourceFactory(
    private val pageSize: Int,
    private val dictionaryApi: DictionaryRetrofitService,
    private val networkExecutor: Executor
) : JpDataSourceFactory<BlogPostGson, BlogPostListingGson>() {
    /**
     * Each call yields a fresh anonymous data source that shares the factory's API, page size and
     * executor.
     */
    override fun createDataSource(): JpPageKeyedDataSource<BlogPostGson, BlogPostListingGson> =
        object : JpPageKeyedDataSource<BlogPostGson, BlogPostListingGson>(networkExecutor) {
            override fun loadInitialFunc(callback: LoadInitialCallback<String, BlogPostGson>) {
                // execute() blocks the current thread. Because this is let and not ?.let, the
                // lambda runs even on a null body, passing null on so that responseHandler throws.
                dictionaryApi.getBlogListing(pageSize).execute()?.body()
                    .let { response: ApiResponseGson<BlogPostListingGson>? ->
                        responseHandler(response, callback)
                    }
            }

            override fun loadAfterFunc(params: LoadParams<String>, callback: LoadCallback<String, BlogPostGson>) {
                // Later pages ignore pageSize. The key is the nextHref from the prior page, so
                // that href's query decides what is fetched.
                dictionaryApi.getBlogListing(params.key)
                    .enqueue(object : ServiceCallback<ApiResponseGson<BlogPostListingGson>>(networkState) {
                        override fun onResponseFunc(
                            call: Call<ApiResponseGson<BlogPostListingGson>>?,
                            response: Response<ApiResponseGson<BlogPostListingGson>>?
                        ) {
                            // A null response or body still reaches responseHandler, which then
                            // throws instead of calling the load callback.
                            response?.body().let { body->
                                responseHandler(body, afterCallback = callback, initialLoad = false)
                            }
                        }

                        override fun onSuccess() {
                            retry = null
                        }
                    })
            }

            override fun responseHandler(
                apiResponse: ApiResponseGson<BlogPostListingGson>?,
                initialCallback: LoadInitialCallback<String, BlogPostGson>?,
                afterCallback: LoadCallback<String, BlogPostGson>?,
                initialLoad: Boolean
            ) {
                val blogPostList: BlogPostListingGson? = apiResponse?.data
                // The list is checked before isSuccessful. A missing body, data or list therefore
                // throws IllegalStateException even for a response marked failed, and the
                // unsuccessful-response message below is not reached in that case.
                val blogsGson: List<BlogPostGson> =
                    blogPostList?.blogPostGson ?: throw IllegalStateException("BlogPostGson List cannot be null")

                if (apiResponse?.isSuccessful == true) {
                    Logga.i("Mapping ApiResponse to List<BlogPostGson>")

                    // An initial load reports both neighbour keys. An append reports only
                    // nextHref, which becomes params.key for the following loadAfterFunc call.
                    if (initialLoad) {
                        initialCallback?.onResult(
                            /* data = */ blogsGson,
                            /* previousPageKey = */ blogPostList.previousHref,
                            /* nextPageKey = */ blogPostList.nextHref
                        )
                    } else {
                        afterCallback?.onResult(
                            /* data = */ blogsGson,
                            /* adjacentPageKey = */ blogPostList.nextHref
                        )
                    }
                } else {
                    throw IllegalArgumentException("Response was unsuccessful: ${apiResponse?.apiErrorGson?.message}")
                }
            }
        }
}
