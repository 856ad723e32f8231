/*
 * Builds page-keyed data sources that list the term definitions for one category tag, mapping each
 * MiniTermDefinitionGson to a CategoryDefinitionPojo. The first page is requested synchronously
 * with the tag id and page size. Each later page is queued using the previous page's nextHref as
 * its key, so the tag and size carry over only through that href. Both paths feed responseHandler,
 * which either delivers mapped results or throws.
 */
package com.beltato.ui.datasource.factory.dictionary

import com.beltato.database.vo.dictionary.CategoryDefinitionPojo
import com.beltato.network.api.services.DictionaryRetrofitService
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.category.DefinitionByCategoryListGson
import com.beltato.network.vo.gson.dictionary.terms.definition.MiniTermDefinitionGson
import com.beltato.ui.datasource.JpDataSourceFactory
import com.beltato.ui.datasource.JpPageKeyedDataSource
import com.beltato.utilities.helpers.Logga
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Response

/**
 *  DataSourceFactory for [DefinitionByCategoryListGson] objects.
 *
 *  Extends [JpDataSourceFactory] and is responsible
 *  for generating [JpPageKeyedDataSource] instances.
 */
class DefinitionCategoryDataSourceFactory(
    private val tagId: Int,
    private val pageSize: Int,
    private val dictionaryApi: DictionaryRetrofitService,
    private val networkExecutor: Executor
) : JpDataSourceFactory<CategoryDefinitionPojo, DefinitionByCategoryListGson>() {
    /**
     * A new anonymous source is created on each call, sharing the factory's tag, page size, API
     * and executor.
     */
    override fun createDataSource(): JpPageKeyedDataSource<CategoryDefinitionPojo, DefinitionByCategoryListGson> =
        object : JpPageKeyedDataSource<CategoryDefinitionPojo, DefinitionByCategoryListGson>(networkExecutor) {
            override fun loadInitialFunc(
                callback: LoadInitialCallback<String, CategoryDefinitionPojo>
            ) {
                // let runs even when the body is null, so a null body reaches responseHandler and
                // takes its error path.
                dictionaryApi.getTermDetailsInCategory(tagId, pageSize).execute()?.body()
                    .let { response: ApiResponseGson<DefinitionByCategoryListGson>? ->
                        responseHandler(response, callback)
                    }
            }

            override fun loadAfterFunc(
                params: LoadParams<String>, callback: LoadCallback<String, CategoryDefinitionPojo>
            ) {
                // Only the href key is sent here, unlike the initial request, which passes tagId
                // and pageSize.
                dictionaryApi.getTermDetailsInCategory(params.key)
                    .enqueue(object :
                        ServiceCallback<ApiResponseGson<DefinitionByCategoryListGson>>(
                            networkState
                        ) {
                        override fun onResponseFunc(
                            call: Call<ApiResponseGson<DefinitionByCategoryListGson>>?,
                            response: Response<ApiResponseGson<DefinitionByCategoryListGson>>?
                        ) {
                            // let without ?. hands a null response body to responseHandler as
                            // well, where it ends in an exception.
                            response?.body().let { body ->
                                responseHandler(body, afterCallback = callback, initialLoad = false)
                            }
                        }

                        override fun onSuccess() {
                            retry = null
                        }
                    })
            }

            override fun responseHandler(
                apiResponse: ApiResponseGson<DefinitionByCategoryListGson>?,
                initialCallback: LoadInitialCallback<String, CategoryDefinitionPojo>?,
                afterCallback: LoadCallback<String, CategoryDefinitionPojo>?,
                initialLoad: Boolean
            ) {
                val definitionList: DefinitionByCategoryListGson? = apiResponse?.data
                val definitionGsonList: List<MiniTermDefinitionGson>? =
                    definitionList?.termCategoryDefinitionGson?.definitionListing

                // A present listing is accepted even when isSuccessful is not true. If
                // isSuccessful is false and a listing is present, the listing is delivered. If
                // isSuccessful is true and there is no listing, the code throws "No term
                // definition data was found". If both are missing, it throws "Response was
                // unsuccessful" with the API error message.
                if (apiResponse?.isSuccessful == true || definitionGsonList != null) {
                    Logga.i("Mapping ApiResponse to List<CategoryDefinitionPojo>")
                    val definitions = definitionGsonList?.map { MiniTermDefinitionGson.map(it) }
                        ?: throw IllegalArgumentException("No term definition data was found")

                    // The !! uses below cannot fail. Reaching them requires a non-null
                    // definitionGsonList, which is only read through a non-null definitionList.
                    if (initialLoad) {
                        initialCallback?.onResult(
                            definitions,
                            definitionList!!.previousHref,
                            definitionList.nextHref
                        )
                    } else {
                        // Appends pass only nextHref, which becomes params.key in the next
                        // loadAfterFunc request.
                        afterCallback?.onResult(definitions, definitionList!!.nextHref)
                    }
                } else {
                    throw IllegalArgumentException(
                        "Response was unsuccessful: ${apiResponse?.apiErrorGson?.message}"
                    )
                }
            }
        }
}
