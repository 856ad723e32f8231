/*
 * Builds paged data sources that list dictionary terms by starting letter, each term mapped to a
 * TermNamePojo. The first page is fetched synchronously with the letter and page size. Each later
 * page is fetched asynchronously, using the key the previous page handed back. Both paths end in
 * responseHandler, which passes the mapped list and page links to the paging callbacks and throws
 * when no term list arrives.
 */
package com.beltato.ui.datasource.factory.dictionary

import android.arch.paging.PageKeyedDataSource
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.network.api.services.DictionaryRetrofitService
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.BaseTermGson
import com.beltato.network.vo.gson.dictionary.terms.BaseTermListGson
import com.beltato.ui.datasource.JpDataSourceFactory
import com.beltato.ui.datasource.JpPageKeyedDataSource
import com.beltato.utilities.helpers.Logga
import java.util.concurrent.Executor
import retrofit2.Call
import retrofit2.Response

class TermLetterDataSourceFactory(
        val letter: String,
        val pageSize: Int,
        val dictionaryApi: DictionaryRetrofitService,
        private val networkExecutor: Executor
): JpDataSourceFactory<TermNamePojo, BaseTermListGson>() {

    override fun createDataSource(): JpPageKeyedDataSource<TermNamePojo, BaseTermListGson> {
        return object : JpPageKeyedDataSource<TermNamePojo, BaseTermListGson>(networkExecutor) {

            override fun loadInitialFunc(callback: PageKeyedDataSource.LoadInitialCallback<String, TermNamePojo>) {

                // "#" is sent to the service as "words_starting_with_digits"; any other letter is
                // sent unchanged.
                val letter = if (letter == "#") "words_starting_with_digits" else letter

                // execute() blocks the calling thread, so the first page reaches the callback
                // before loadInitialFunc returns. A null response or body reaches responseHandler
                // as null.
                val res = dictionaryApi.getTermsByLetter(letter, pageSize)
                        .execute()

                responseHandler(
                        apiResponse = res?.body(),
                        initialCallback = callback
                )
            }

            override fun loadAfterFunc(params: PageKeyedDataSource.LoadParams<String>, callback: PageKeyedDataSource.LoadCallback<String, TermNamePojo>) {

                // Later pages are requested by the page key alone; pageSize is not passed here.
                dictionaryApi.getTermsByLetter(params.key).enqueue( object : ServiceCallback<ApiResponseGson<BaseTermListGson>>(networkState) {
                    override fun onResponseFunc(call: Call<ApiResponseGson<BaseTermListGson>>?, response: Response<ApiResponseGson<BaseTermListGson>>?) {
                        responseHandler(
                                apiResponse = response?.body(),
                                afterCallback = callback,
                                initialLoad = false
                        )
                    }

                    override fun onSuccess() {
                        retry = null
                    }
                })
            }

            override fun responseHandler(apiResponse: ApiResponseGson<BaseTermListGson>?, initialCallback: PageKeyedDataSource.LoadInitialCallback<String, TermNamePojo>?, afterCallback: PageKeyedDataSource.LoadCallback<String, TermNamePojo>?, initialLoad: Boolean) {
                val serviceData = apiResponse?.data
                val res = serviceData?.baseTermListGson

                // Throws only when the response is not marked successful and also carries no list.
                // An unsuccessful response that still holds a list is mapped normally.
                if (apiResponse?.isSuccessful != true && res == null) {
                    // if data is unsuccessful and payload is null
                    throw IllegalArgumentException("Response was unsuccessful: ${apiResponse?.apiErrorGson?.message}")
                }

                Logga.i("Mapping ApiResponse to List<TermNamePojo>")

                if (res != null) {
                    // map each term to a TermNamePojo
                    val mappedRes = res.map { BaseTermGson.mapName(it) }

                    // The initial result passes both previousHref and nextHref. A later page
                    // passes only nextHref, which becomes the key of the next loadAfterFunc call.
                    // serviceData cannot be null here, because res was read from it.
                    if (initialLoad) {
                        initialCallback?.onResult(mappedRes, serviceData!!.previousHref, serviceData.nextHref)
                    } else {
                        afterCallback?.onResult(mappedRes, serviceData!!.nextHref)
                    }

                } else {
                    // Reached when the response is marked successful but holds no term list.
                    throw IllegalArgumentException("No term info data was found")
                }
            }

        }
    }
}
