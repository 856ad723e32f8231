/*
 * Serves dictionary data from the web API, wrapping each request in a Listing that pairs a
 * LiveData of results with a LiveData of NetworkState and, for most calls, a retry callback.
 * Single-item and list requests build an RxJava Single that runs on the io scheduler. HTTP error
 * bodies are parsed back into an ApiResponseGson, and unsuccessful responses are thrown as errors.
 * Mapped results and LOADED are posted from the io thread, while failures are written to the
 * network state on the main thread. Paged requests instead pair a data source factory with a
 * LivePagedListBuilder on the shared network executor and expose the current data source's state
 * through switchMap. All Rx subscriptions are added to compositeDisposable, which must be assigned
 * before any of those methods runs, or the lateinit access throws.
 */
package com.beltato.models.repositories.dictionary

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Context
import android.database.Cursor
import android.support.annotation.MainThread

import com.beltato.JpApplication
import com.beltato.database.vo.dictionary.CategoryDefinitionPojo
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.database.vo.dictionary.TermCategoriesPojo
import com.beltato.database.vo.dictionary.TermInfoCompilePojo
import com.beltato.database.vo.dictionary.TermInfoPojo
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.database.vo.dictionary.WordOfTheDayPojo
import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.models.repositories.Listing
import com.beltato.network.api.services.DictionaryRetrofitService
import com.beltato.network.util.NetworkState
import com.beltato.network.util.RetrofitUtils
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.blog.BlogPostGson
import com.beltato.network.vo.gson.dictionary.terms.BaseTermGson
import com.beltato.network.vo.gson.dictionary.terms.BaseTermListGson
import com.beltato.network.vo.gson.dictionary.terms.TermGson
import com.beltato.network.vo.gson.dictionary.terms.category.TermCatetgoryGson
import com.beltato.network.vo.gson.dictionary.terms.category.TermCatetgoryListGson
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionListGson
import com.beltato.network.vo.gson.dictionary.terms.definition.TermDefinitionGson
import com.beltato.ui.datasource.factory.dictionary.DefinitionCategoryDataSourceFactory
import com.beltato.ui.datasource.factory.dictionary.SearchListDataSourceFactory
import com.beltato.ui.datasource.factory.dictionary.TermDefinitionDataSourceFactory
import com.beltato.ui.datasource.factory.dictionary.TermLetterDataSourceFactory
import com.beltato.utilities.helpers.Logga

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executor

import javax.inject.Inject

import retrofit2.Call
import retrofit2.Callback
import retrofit2.HttpException
import retrofit2.Response

/**
 * Implementation of Dictionary Repository that uses Retrofit and the [DictionaryRetrofitService] to call web-based APIs.
 * The calls return [Listing] objects so the UI can observe changes in the Network State as well as retry requests.
 *
 *  - Any errors resulting from the usage of this repository are reported through LiveData<NetworkState>.
 */
class DictionaryRepositoryViaNetwork @Inject constructor(@ApplicationContext val context: Context) : DictionaryRepository{

    /** Executor used by the network data sources */
    private val networkExecutor: Executor

    /** Dictionary [Retrofit] service */
    val dictionaryService : DictionaryRetrofitService

    /** See [DictionaryRepository.compositeDisposable] */
    override lateinit var compositeDisposable: CompositeDisposable

    /** See [DictionaryRepository.repositoryType] [DictionaryRepository.RepositoryType].[Network][DictionaryRepository.RepositoryType.NETWORK] */
    override var repositoryType : DictionaryRepository.RepositoryType? = DictionaryRepository.RepositoryType.NETWORK

    /**
     * The Retrofit service and the executor are both taken once from the application instance
     * reached through the injected context, so every Listing this repository creates shares the
     * same service and executor.
     */
    init{
        val app = JpApplication.getInstance(context)
        val systemComponent = app.systemComponent

        this.dictionaryService = systemComponent.getDictionaryRetrofitService()
        this.networkExecutor = app.networkExecutor
    }

    /**
     * Must run on the main thread because the initial LOADING state is set with setValue. The
     * returned retry subscribes the same Single again, adding a new disposable to
     * compositeDisposable on each call.
     */
    @MainThread
    override fun getWordofTheDay(): Listing<LiveData<WordOfTheDayPojo>> {

        val networkState = MutableLiveData<NetworkState>()
        val wordOfTheDayLiveData = MutableLiveData<WordOfTheDayPojo>()

        // Set the initial state
        networkState.value = NetworkState.LOADING

        // The chain is only assembled here; nothing subscribes until executorFunc runs below.
        val day = this.dictionaryService.getWordOfTheDay()
                .subscribeOn(Schedulers.io())
                .onErrorReturn { throwable ->
                    // Process a Http exception
                    if (throwable is HttpException) {

                        val responseBody = throwable.response()
                        // On an HTTP error status, the error body is converted to an
                        // ApiResponseGson and returned as a normal item. The map step below then
                        // sees it as unsuccessful and turns it into an error, so the server's
                        // status code and message get logged. If the body cannot be parsed, the
                        // Single fails directly.
                        val error = RetrofitUtils.convertErrorBodytoApiResponseGson<TermGson>(this.context, responseBody)
                        // If there was an error in parsing the api error response
                        if (error ==  null) {

                            //Parsing exception
                            throw Exception("Could not parse apiResponse error object")

                        }else{

                            error
                        }

                    }
                    //Process all other exceptions
                    else {

                        // Any failure that is not an HttpException is logged and rethrown wrapped,
                        // with the original kept as the cause, so it reaches the subscriber's
                        // error callback.
                        Logga.e("onErrorReturn error : " + throwable.fillInStackTrace())
                        throw Exception(throwable.localizedMessage, throwable)
                    }
                }
                .map { apiResponseGson ->

                    if (apiResponseGson.isSuccessful == true) {

                        Logga.i("Mapping ApiResponseGson to mapWordOfTheDay...")
                        // A successful response with null data fails the Single instead of posting
                        // null to observers.
                        return@map TermGson.mapWordOfTheDay(apiResponseGson.data ?: throw IllegalArgumentException("The termGson field cannot be null"))

                    }else{

                        // isSuccessful is compared with true, so a null flag counts as a failure
                        // as well.
                        Logga.e("Api response error: " +
                                "code: " + apiResponseGson.statusCode +
                                " --- msg: " + apiResponseGson.apiErrorGson?.message +
                                " ")

                        throw Exception("API Response was unsuccessful")
                    }
                }
                .doOnSuccess { wordOfTheDayPojo ->

                    wordOfTheDayLiveData.postValue(wordOfTheDayPojo)
                    // postValue is needed because doOnSuccess sits before observeOn and therefore
                    // runs on the io thread. The word is posted before LOADED.
                    networkState.postValue(NetworkState.LOADED)
                }
                .observeOn(AndroidSchedulers.mainThread())

        // Subscribes to the request; also used as the retry callback
        val executorFunc: () -> Unit = {
            this.compositeDisposable.add(day.subscribe(
                    {},
                    { throwable -> networkState.value = NetworkState.error(throwable) })
            )
        }
        // Sends the first request immediately, so the caller receives a Listing that is already in
        // LOADING.
        executorFunc()

        // retry is the same function that made the first subscription, so a retry repeats the
        // whole request and mapping.
        return Listing<LiveData<WordOfTheDayPojo>>(
                liveData = wordOfTheDayLiveData,
                networkState = networkState,
                retry = executorFunc
        )


    }

    /** See [DictionaryRepository.getBlogPostListing] */
    override fun getBlogPostListing(): Listing<LiveData<PagedList<BlogPostGson>>> {
        // The paged blog post Listing is built by the shared helper on DictionaryRepository, using
        // this repository's executor and service.
        return DictionaryRepository.getBlogPostList(this.networkExecutor, this.dictionaryService)
    }


    /** See [DictionaryRepository.getLatestTermDefinitions] */
    override fun getLatestTermDefinitions(): Listing<LiveData<List<DefinitionDetailsPojo>>> {


        val networkState = MutableLiveData<NetworkState>()
        val definitionsLiveData = MutableLiveData<List<DefinitionDetailsPojo>>()

        // Set the initial state
        networkState.value = NetworkState.LOADING

        // Uses a Retrofit Call with a callback instead of an Rx Single. This request is therefore
        // never added to compositeDisposable, and clearing it does not cancel the request.
        this.dictionaryService.getTermLatestDefinition()
                .enqueue(object : Callback<ApiResponseGson<DefinitionListGson>> {

                    override fun onFailure(call: Call<ApiResponseGson<DefinitionListGson>>?, t: Throwable?) {

                        // On Android, Retrofit delivers callbacks on the main thread, which the
                        // setValue here relies on. The raw Throwable is passed through unchanged.
                        networkState.value = NetworkState.error(t)
                    }

                    override fun onResponse(call: Call<ApiResponseGson<DefinitionListGson>>?, response: Response<ApiResponseGson<DefinitionListGson>>?) {

                        // body() is null for non-2xx responses. Such responses fail the
                        // isSuccessful == true check and are reported through the catch block.
                        val apiResponseGson = response?.body()
                        try{

                            if (apiResponseGson?.isSuccessful == true) {

                                val definitions = mutableListOf<DefinitionDetailsPojo>()

                                // If data or its definition list is null, the list stays empty,
                                // and LOADED is still posted along with an empty list.
                                apiResponseGson.data?.definitionGson?.forEach { termDefinitionGson ->

                                    definitions.add(TermDefinitionGson.map(termDefinitionGson))

                                }

                                definitionsLiveData.postValue(definitions)
                                networkState.postValue(NetworkState.LOADED)

                            } else {

                                // Create and assign a Network State to handle the error
                                throw IllegalArgumentException("Response was unsuccessful")
                            }

                        }catch (e : Exception){

                            // Every failure, including an unsuccessful response or an exception
                            // thrown while mapping a definition, is reported with the same fixed
                            // message instead of the caught exception.
                            networkState.postValue(NetworkState.error(overrideMsg = "A problem has occurred"))
                        }

                    }
                })


        // No retry callback is passed to this Listing.
        return Listing<LiveData<List<DefinitionDetailsPojo>>>(
                liveData = definitionsLiveData,
                networkState = networkState
        )

    }

    /** See [DictionaryRepository.getTermCategories] */
    @MainThread
    override fun getTermCategories(): Listing<LiveData<List<TermCategoriesPojo>>>{

        val networkState = MutableLiveData<NetworkState>()
        val categoriesLiveData = MutableLiveData<List<TermCategoriesPojo>>()

        // Set the initial state
        networkState.value = NetworkState.LOADING

        // Same pipeline as getWordofTheDay, except that HTTP error bodies are parsed as
        // TermCatetgoryListGson and the result is a list.
        val categories = this.dictionaryService.getTermCategories()
                .subscribeOn(Schedulers.io())
                .onErrorReturn { throwable ->
                    // Process a Http exception
                    if (throwable is HttpException) {

                        val responseBody = throwable.response()
                        val error = RetrofitUtils.convertErrorBodytoApiResponseGson<TermCatetgoryListGson>(this.context, responseBody)

                        // If there was an error in parsing the api error response
                        if (error ==  null) {

                            //Parsing exception
                            throw Exception("Could not parse apiResponse error object")

                        }else{

                            error
                        }

                    }
                    //Process all other exceptions
                    else {

                        Logga.e("onErrorReturn error : " + throwable.fillInStackTrace())
                        throw Exception(throwable.localizedMessage, throwable)
                    }
                }
                .map { apiResponseGson ->

                    if (apiResponseGson.isSuccessful == true) {

                        Logga.i("Mapping ApiResponseGson to List<TermCategoriesPojo>...")
                        val term_cats_pojos = ArrayList<TermCategoriesPojo>()

                        // Null data or a null category list produces an empty list with LOADED,
                        // not an error.
                        apiResponseGson.data?.termCategoryListGson?.forEach { termCatetgoryGson ->
                            term_cats_pojos.add(TermCatetgoryGson.map(termCatetgoryGson))
                        }


                        return@map term_cats_pojos

                    }else{

                        Logga.e("Api response error: " +
                                "code: " + apiResponseGson.statusCode +
                                " --- msg: " + apiResponseGson.apiErrorGson?.message +
                                " ")

                        throw Exception("API Response was unsuccessful")
                    }
                }
                .doOnSuccess { term_cats_pojos ->

                    categoriesLiveData.postValue(term_cats_pojos)
                    // Both values are posted from the io thread, with the categories posted first.
                    networkState.postValue(NetworkState.LOADED)
                }
                .observeOn(AndroidSchedulers.mainThread())

        // Subscribes to the request; also used as the retry callback
        val executorFunc: () -> Unit = {
            this.compositeDisposable.add(categories.subscribe(
                    {},
                    { throwable -> networkState.value = NetworkState.error(throwable) })
            )
        }
        // Starts the first request now; the returned retry runs this same subscription again.
        executorFunc()

        return Listing<LiveData<List<TermCategoriesPojo>>>(
                liveData = categoriesLiveData,
                networkState = networkState,
                retry = executorFunc
        )
    }

    /**
     * Page size 10 is passed both to the factory and to LivePagedListBuilder.
     */
    @MainThread
    override fun getTermDetailsInCategory(tagId: Int): Listing<LiveData<PagedList<CategoryDefinitionPojo>>> {

        // The factory creates the paged data sources; tagId is passed through as given. Loads
        // run on networkExecutor, the same executor set as the fetch executor below.
        val sourceFactory = DefinitionCategoryDataSourceFactory(
                tagId = tagId,
                pageSize = 10,
                dictionaryApi = this.dictionaryService,
                networkExecutor = this.networkExecutor)

        // The built LiveData loads pages through the factory's data sources, with fetches run on
        // networkExecutor.
        val livePagedList: LiveData<PagedList<CategoryDefinitionPojo>> = LivePagedListBuilder(sourceFactory, 10) //pageSize
                .setFetchExecutor(this.networkExecutor)
                .build()

        // get network state
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData, {
            // switchMap follows sourceLiveData, so when the factory publishes a new data source,
            // the exposed state switches to that source's state and stops reporting the old one.
            it.networkState
        })

        // retry acts only on the data source currently held by the factory. Before any source
        // exists the value is null, and the call does nothing.
        return Listing<LiveData<PagedList<CategoryDefinitionPojo>>>(
                liveData = livePagedList,
                networkState = networkState,
                retry = {
                    sourceFactory.sourceLiveData.value?.retryAllFailed()
                }
        )

    }

    /** See [DictionaryRepository.getMostPopularTermsAllTime] */
    override fun getMostPopularTermsAllTime(): Listing<MutableLiveData<List<TermNamePojo>>> {
        // 2 selects the all-time list; getPopularTerms treats every value except 1 this way.
        return this.getPopularTerms(2)
    }

    /** See [DictionaryRepository.getMostPopularTermsTrendingNow] */
    override fun getMostPopularTermsTrendingNow(): Listing<MutableLiveData<List<TermNamePojo>>> {
        // 1 is the only value getPopularTerms maps to the trending-now request.
        return this.getPopularTerms(1)
    }

    /** [popularityType]: 1 loads the terms trending now, any other value the all time popular terms */
    private fun getPopularTerms(popularityType : Int) : Listing<MutableLiveData<List<TermNamePojo>>>{

        val networkState = MutableLiveData<NetworkState>()
        val termsLiveData = MutableLiveData<List<TermNamePojo>>()

        // Set the initial state
        networkState.value = NetworkState.LOADING

        // Create the api observable
        val observable : Single<ApiResponseGson<BaseTermListGson>> = if (popularityType == 1) {

            // Both branches return the same Single type, so the pipeline below is shared by both
            // lists.
            this.dictionaryService.getMostPopularTermsTrendingNow()

        }else{

            this.dictionaryService.getMostPopularTermsAllTime()
        }

        // subscribe to the observable and set the callback
        this.compositeDisposable.add(observable
                .subscribeOn(Schedulers.io())
                .onErrorReturn { throwable ->
                    // Process a Http exception
                    if (throwable is HttpException) {

                        val responseBody = throwable.response()
                        // HTTP error bodies are parsed as BaseTermListGson and then rejected by
                        // the isSuccessful check in map, which logs the status code and message.
                        val error = RetrofitUtils.convertErrorBodytoApiResponseGson<BaseTermListGson>(this.context, responseBody)
                        // If there was an error in parsing the api error response
                        if (error ==  null) {

                            //Parsing exception
                            throw Exception("Could not parse apiResponse error object")

                        }else{

                            error
                        }

                    }
                    //Process all other exceptions
                    else {

                        Logga.e("onErrorReturn error : " + throwable.fillInStackTrace())
                        throw Exception(throwable.localizedMessage, throwable)
                    }
                }
                .map { apiResponseGson ->

                    if (apiResponseGson.isSuccessful == true) {

                        Logga.i("Mapping ApiResponseGson to List<TermNamePojo>...")
                        val pojos = arrayListOf<TermNamePojo>()

                        // Null data or a null term list produces an empty list with LOADED.
                        apiResponseGson.data?.baseTermListGson?.forEach { baseTermGson ->

                            pojos.add(BaseTermGson.mapName(baseTermGson))
                        }

                        return@map pojos

                    } else {

                        Logga.e("Api response error: " +
                                "code: " + apiResponseGson.statusCode +
                                " --- msg: " + apiResponseGson.apiErrorGson?.message +
                                " ")

                        throw Exception("API Response was unsuccessful")
                    }
                }
                .doOnSuccess { pojos ->

                    termsLiveData.postValue(pojos)
                    // Posted from the io thread, since this step runs before observeOn.
                    networkState.postValue(NetworkState.LOADED)

                }
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        {},
                        { throwable -> networkState.value = NetworkState.error(throwable) }
                )
        )

        // No retry is passed, because the subscription is made inline. Repeating a failed load
        // means calling the public method again, which returns a new Listing with new LiveData
        // objects.
        return Listing(
                liveData = termsLiveData,
                networkState = networkState
        )
    }

    /** See [DictionaryRepository.getTermsByLetter] */
    @MainThread
    override fun getTermsByLetter(letter: String): Listing<LiveData<PagedList<TermNamePojo>>> {

        // The letter is passed through unchanged. Page size 30 is used both here and in the
        // builder below.
        val sourceFactory = TermLetterDataSourceFactory(
                letter = letter,
                pageSize = 30,
                dictionaryApi = this.dictionaryService,
                networkExecutor = this.networkExecutor)

        val livePagedList: LiveData<PagedList<TermNamePojo>> = LivePagedListBuilder(sourceFactory, 30) //pageSize
                .setFetchExecutor(this.networkExecutor)
                .build()

        // get network state
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData, {
            // Follows the factory's current data source, so state from an invalidated source is
            // not shown.
            it.networkState
        })

        // Retries only the failed loads of the current source; it does nothing if no source has
        // been created yet.
        return Listing<LiveData<PagedList<TermNamePojo>>>(
                liveData = livePagedList,
                networkState = networkState,
                retry = {
                    sourceFactory.sourceLiveData.value?.retryAllFailed()
                }
        )
    }

    /** See [DictionaryRepository.getTermInfo] */
    override fun getTermInfo(termId: Int): TermInfoCompilePojo{

        // Shared by two Listings. The term info request fills it, and the spellings Listing only
        // exposes it, so the spellings have no network state or retry of their own.
        val termSpellingsLiveData = MutableLiveData<List<String>>()

        // Each labeled lambda is invoked at once. ti is therefore the Listing itself, and its
        // request is already subscribed when getTermInfo returns.
        val ti = ti@{

            val networkState = MutableLiveData<NetworkState>()
            val term_info_liveData = MutableLiveData<TermInfoPojo>()

            // Set the initial state
            networkState.value = NetworkState.LOADING

            // Fetches the term without its definitions; the definitions come separately through
            // the paged Listing td.
            val termInfoSingle = this.dictionaryService.getTermWithoutDefinitions(termId)
                    .subscribeOn(Schedulers.io())
                    .onErrorReturn { throwable ->
                        Logga.e("getTermInformation error: " + throwable + "\n\n")

                        // Process a Http exception
                        if (throwable is HttpException) {

                            val responseBody = throwable.response()
                            // HTTP error bodies are parsed as BaseTermGson so the map step can log
                            // the server's status and message before failing.
                            val error = RetrofitUtils.convertErrorBodytoApiResponseGson<BaseTermGson>(this.context, responseBody)

                            // If there was an error in parsing the api error response
                            if (error == null) {

                                //Parsing exception
                                throw Exception("Could not parse apiResponse error object")

                            } else {

                                error
                            }

                        } //Process all other exceptions
                        else {

                            Logga.e("onErrorReturn error : " + throwable.fillInStackTrace())
                            throw Exception(throwable.localizedMessage, throwable)
                        }

                    }
                    .map { apiResponseGson ->

                        if (apiResponseGson.isSuccessful == true) {

                            Logga.i("Mapping ApiResponseGson to BaseTermGson...")

                            // Spellings are posted before mapInfo runs. They can therefore reach
                            // observers even when the pojo turns out null and the Single fails.
                            apiResponseGson.data?.let { baseTermGson ->

                                baseTermGson.termSpellings?.let { spellings ->

                                    termSpellingsLiveData.postValue(spellings)
                                }

                                // A null pojo from mapInfo and null data both fail the Single with
                                // IllegalStateException, so observers never receive a null
                                // TermInfoPojo.
                                val pojo = BaseTermGson.mapInfo(baseTermGson)

                                // return a non null Pojo
                                return@map pojo ?: throw IllegalStateException("TermInfoPojo cannot be null ")

                            } ?: throw IllegalStateException("TermInfoPojo cannot be null ")

                        } else {

                            Logga.e("Api response error: " +
                                    "code: " + apiResponseGson.statusCode +
                                    " --- msg: " + apiResponseGson.apiErrorGson?.message +
                                    " ")

                            throw Exception("API Response was unsuccessful")
                        }
                    }
                    .doOnSuccess { pojo ->

                        term_info_liveData.postValue(pojo)
                        // Posted from the io thread; the spellings were already posted during map.
                        networkState.postValue(NetworkState.LOADED)

                    }
                    .observeOn(AndroidSchedulers.mainThread())

            // Subscribes to the request; also used as the retry callback
            val termInformation: () -> Unit = {

                this.compositeDisposable.add(
                        termInfoSingle.subscribe(
                            {},
                            { networkState.value = NetworkState.error(it) }
                        )
                )
            }
            // Subscribes now. termInformation is also kept as ti's retry, which subscribes the
            // same Single again and, on success, posts both the info and the spellings again.
            termInformation()

            Listing<LiveData<TermInfoPojo>>(
                    liveData = term_info_liveData,
                    networkState = networkState,
                    retry = termInformation
            )

        }()

        val ts = ts@{

            // Only liveData is set. The spellings change only when ti's request succeeds.
            Listing(liveData = termSpellingsLiveData)

        }()


        val td = td@{

            // Page size 15 is used both here and in the builder below.
            val sourceFactory = TermDefinitionDataSourceFactory(
                    termId = termId,
                    pageSize = 15,
                    dictionaryApi = this.dictionaryService,
                    networkExecutor = this.networkExecutor)

            val livePagedList: LiveData<PagedList<DefinitionDetailsPojo>> = LivePagedListBuilder(sourceFactory, 15) //pageSize
                    .setFetchExecutor(this.networkExecutor)
                    .build()

            // get network state
            val networkState = Transformations.switchMap(sourceFactory.sourceLiveData, {
                // Exposes the state of whichever definition data source the factory currently
                // holds.
                it.networkState
            })

            Listing<LiveData<PagedList<DefinitionDetailsPojo>>>(
                    liveData = livePagedList,
                    networkState = networkState,
                    retry = {
                        sourceFactory.sourceLiveData.value?.retryAllFailed()
                    }
            )

        }()


        // Calls td's retry first, which retries only its failed pages. It then calls ti's retry,
        // which always starts a new term info request, even if the earlier one succeeded. Each
        // call is skipped if that Listing's retry is null.
        val retry = fun(){

            td.retry?.invoke()
            ti.retry?.invoke()
        }

        // Returns the three Listings together, with one retry covering both network-backed parts.
        return TermInfoCompilePojo(
                termInfoPojo = ti,
                definitionListing = td,
                termSpellings = ts,
                retry = retry
        )
    }

    /** See [DictionaryRepository.getSearchSuggestions] */
    override fun getSearchSuggestions(searchQuery: String): Cursor? {

        throw UnsupportedOperationException("Not yet implemented: getSearchSuggestions")

    }

    /** See [DictionaryRepository.getSearchResults] */
    override fun getSearchResults(searchQuery: String): Single<Cursor> {

        // Dummy Method Implementation
        throw UnsupportedOperationException("Not yet implemented: getSearchResults")
    }

    /** Paged search results for [searchQuery], loaded from the network */
    fun getSearchResultsByNetwork(searchQuery: String): Listing<LiveData<PagedList<DefinitionDetailsPojo>>>{

        // The query is passed through unchanged. Page size 20 is used both here and in the builder
        // below.
        val sourceFactory = SearchListDataSourceFactory(
                query = searchQuery,
                pageSize = 20,
                dictionaryApi = this.dictionaryService,
                networkExecutor = this.networkExecutor)

        val livePagedList: LiveData<PagedList<DefinitionDetailsPojo>> = LivePagedListBuilder(sourceFactory, 20) //pageSize
                .setFetchExecutor(this.networkExecutor)
                .build()

        // get network state
        val networkState = Transformations.switchMap(sourceFactory.sourceLiveData, {
            // Follows the factory's current search data source, so a new source's state replaces
            // the old one's.
            it.networkState
        })

        // Retries only the failed loads of the current search source; it does nothing before a
        // source exists.
        return Listing<LiveData<PagedList<DefinitionDetailsPojo>>>(
                liveData = livePagedList,
                networkState = networkState,
                retry = {
                    sourceFactory.sourceLiveData.value?.retryAllFailed()
                }
        )

    }
}
