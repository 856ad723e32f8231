/*
 * Pages the definitions of one term, identified by termId, into DefinitionDetailsPojo lists. The
 * first page is fetched synchronously with termId and page size. Later pages are enqueued with the
 * string key from the previous page. responseHandler maps each reply through
 * TermDefinitionGson.map and supplies the hrefs as paging keys, throwing when a reply has neither
 * a success flag nor data.
 */
package com.beltato.ui.datasource.factory.dictionary

import android.arch.paging.PageKeyedDataSource
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.network.api.services.DictionaryRetrofitService
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionListGson
import com.beltato.network.vo.gson.dictionary.terms.definition.TermDefinitionGson
import com.beltato.ui.datasource.JpDataSourceFactory
import com.beltato.ui.datasource.JpPageKeyedDataSource
import com.beltato.utilities.helpers.Logga
import retrofit2.Call
import java.util.concurrent.Executor

@Suppress("UNCHECKED_CAST")
class TermDefinitionDataSourceFactory(private val termId: Int,
                                      private val pageSize: Int,
                                      private val dictionaryApi: DictionaryRetrofitService,
                                      private val networkExecutor: Executor)
    : JpDataSourceFactory<DefinitionDetailsPojo, DefinitionListGson>() {

    override fun createDataSource(): JpPageKeyedDataSource<DefinitionDetailsPojo, DefinitionListGson> {
        return object : JpPageKeyedDataSource<DefinitionDetailsPojo, DefinitionListGson>(networkExecutor) {

            override fun loadInitialFunc(callback: PageKeyedDataSource.LoadInitialCallback<String, DefinitionDetailsPojo>) {
                // This is a blocking call on the loading thread. A failed HTTP reply gives a null
                // body, which ends in the unsuccessful-response exception.
                val response = dictionaryApi.getTermDefinitions(termId, pageSize).execute()?.body()
                responseHandler(apiResponse = response, initialCallback = callback)
            }

            override fun loadAfterFunc(params: PageKeyedDataSource.LoadParams<String>,
                                       callback: PageKeyedDataSource.LoadCallback<String, DefinitionDetailsPojo>) {

                // Unlike the search factory, this callback does not override onSuccess, so retry
                // is not cleared on this path.
                dictionaryApi.getTermDefinitions(params.key).enqueue(
                        object : ServiceCallback<ApiResponseGson<DefinitionListGson>>(networkState) {
                            override fun onResponseFunc(call: Call<ApiResponseGson<DefinitionListGson>>?,
                                                        response: retrofit2.Response<ApiResponseGson<DefinitionListGson>>?) {
                                responseHandler(apiResponse = response?.body(), afterCallback = callback, initialLoad = false)
                            }
                        }
                )
            }

            override fun responseHandler(apiResponse: ApiResponseGson<DefinitionListGson>?,
                                         initialCallback: PageKeyedDataSource.LoadInitialCallback<String, DefinitionDetailsPojo>?,
                                         afterCallback: PageKeyedDataSource.LoadCallback<String, DefinitionDetailsPojo>?,
                                         initialLoad: Boolean) {
                val gsonData = apiResponse?.data


                // Unlike the search factory, this tests the data wrapper rather than the
                // definition list. A reply with data but a null definitionGson passes this test
                // and then throws "No term definition data was found" below.
                if (apiResponse?.isSuccessful == true || gsonData != null) {
                    Logga.i("Mapping ApiResponse to List<DefinitionDetailsPojo>")
                    val dataList = gsonData?.definitionGson?.map { TermDefinitionGson.map(g = it) }
                            ?: throw IllegalArgumentException("No term definition data was found")

                    if (initialLoad) {
                        // gsonData is known to be non-null here, because a null wrapper would have
                        // made the elvis above throw.
                        initialCallback?.onResult(dataList, gsonData.previousHref, gsonData.nextHref)
                    } else {
                        // Only the next href is needed to continue forward paging.
                        afterCallback?.onResult(dataList, gsonData.nextHref)
                    }

                } else {
                    throw IllegalArgumentException("Response was unsuccessful: ${apiResponse?.apiErrorGson?.message}")
                }
            }

        }
    }

}
