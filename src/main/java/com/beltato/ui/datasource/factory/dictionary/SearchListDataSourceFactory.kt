/*
 * Pages dictionary search results for a fixed query into DefinitionDetailsPojo lists. The first
 * page is fetched synchronously with the query and page size. Later pages are enqueued using the
 * string key the previous page returned. Both paths end in responseHandler, which maps the
 * definitions and returns the hrefs as paging keys, or throws when the reply has neither a success
 * flag nor data.
 */
package com.beltato.ui.datasource.factory.dictionary

import android.arch.paging.PageKeyedDataSource
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.network.api.services.DictionaryRetrofitService
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionSearchResultsGson
import com.beltato.network.vo.gson.dictionary.terms.definition.MiniTermDefinitionGson
import com.beltato.ui.datasource.JpDataSourceFactory
import com.beltato.ui.datasource.JpPageKeyedDataSource
import com.beltato.utilities.helpers.Logga
import retrofit2.Call
import java.util.concurrent.Executor

@Suppress("UNCHECKED_CAST")
class SearchListDataSourceFactory(private val query: String,
                                  private val pageSize: Int,
                                  private val dictionaryApi: DictionaryRetrofitService,
                                  private val networkExecutor: Executor)
    : JpDataSourceFactory<DefinitionDetailsPojo, DefinitionSearchResultsGson>() {

    override fun createDataSource(): JpPageKeyedDataSource<DefinitionDetailsPojo, DefinitionSearchResultsGson> {
        return object : JpPageKeyedDataSource<DefinitionDetailsPojo, DefinitionSearchResultsGson>(networkExecutor) {

            override fun loadInitialFunc(callback: PageKeyedDataSource.LoadInitialCallback<String, DefinitionDetailsPojo>) {
                // Runs on the calling thread through execute(). Retrofit yields a null body for a
                // non-2xx reply, and a null response falls into the unsuccessful branch of
                // responseHandler.
                val response = dictionaryApi.getSearchResults(query, pageSize).execute()?.body()
                responseHandler(apiResponse = response, initialCallback = callback)
            }

            override fun loadAfterFunc(params: PageKeyedDataSource.LoadParams<String>,
                                       callback: PageKeyedDataSource.LoadCallback<String, DefinitionDetailsPojo>) {

                // Only the page key is sent, so query and page size are not passed again. The
                // result arrives later through the callback instead of being returned.
                dictionaryApi.getSearchResults(params.key).enqueue(
                        object : ServiceCallback<ApiResponseGson<DefinitionSearchResultsGson>>(networkState) {
                            override fun onSuccess() {
                                retry = null
                            }

                            override fun onResponseFunc(call: Call<ApiResponseGson<DefinitionSearchResultsGson>>?,
                                                        response: retrofit2.Response<ApiResponseGson<DefinitionSearchResultsGson>>?) {
                                // Passing initialLoad = false makes the handler answer the
                                // LoadCallback with just the next key.
                                responseHandler(apiResponse = response?.body(), afterCallback = callback, initialLoad = false)
                            }
                        }
                )
            }

            override fun responseHandler(apiResponse: ApiResponseGson<DefinitionSearchResultsGson>?,
                                         initialCallback: PageKeyedDataSource.LoadInitialCallback<String, DefinitionDetailsPojo>?,
                                         afterCallback: PageKeyedDataSource.LoadCallback<String, DefinitionDetailsPojo>?,
                                         initialLoad: Boolean) {
                val gsonData = apiResponse?.data
                val gson = gsonData?.definitionGson

                // Either condition is enough. For example, a reply flagged unsuccessful but still
                // carrying definitions is mapped, while a successful reply with no list throws at
                // the elvis below.
                if (apiResponse?.isSuccessful == true || gson != null) {
                    Logga.i("Mapping ApiResponse to List<DefinitionDetailsPojo>")
                    val dataList = gson?.map { MiniTermDefinitionGson.mapDef(d = it) }
                            ?: throw IllegalArgumentException("No term definition data was found")

                    if (initialLoad) {
                        // The !! cannot fail here: a non-null dataList means gson, and therefore
                        // gsonData, was non-null.
                        initialCallback?.onResult(dataList, gsonData!!.previousHref, gsonData.nextHref)
                    } else {
                        // Forward paging needs only the next href. For PageKeyedDataSource, a null
                        // key ends further loads.
                        afterCallback?.onResult(dataList, gsonData!!.nextHref)
                    }

                } else {
                    // Reached only when the flag is not true and the list is null, including a
                    // null response, in which case the message interpolates null.
                    throw IllegalArgumentException("Response was unsuccessful: ${apiResponse?.apiErrorGson?.message}")
                }
            }

        }
    }

}
