/*
 * Serves dictionary data to the UI, mostly from the local Room database through DictionaryDao, and
 * wraps each result in a Listing. Blog posts are the exception: they come from the Retrofit
 * dictionary service. The constructor takes the database, the DAO, the service and the network
 * executor from the JpApplication instance. coreRepository and compositeDisposable are lateinit,
 * so they must be assigned before getWordofTheDay or getRandomBlogPosts is called, or Kotlin
 * throws UninitializedPropertyAccessException. Paged queries go through LivePagedListBuilder,
 * while the two search methods return raw Cursors.
 */
package com.beltato.models.repositories.dictionary

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Context
import android.database.Cursor

import com.beltato.JpApplication
import com.beltato.database.AppDatabase
import com.beltato.database.dao.dictionary.DictionaryDao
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
import com.beltato.network.vo.gson.dictionary.blog.BlogPostListingGson
import com.beltato.utilities.helpers.Logga

import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.concurrent.Executor

import javax.inject.Inject

import retrofit2.HttpException
import retrofit2.Response

class DictionaryRepositoryViaDatabase @Inject constructor(@ApplicationContext private val context: Context):
        DictionaryRepository{

    /**
     * Must be assigned by the caller before getWordofTheDay runs, because that method only
     * delegates to this repository's generator.
     */
    lateinit var coreRepository: CoreDictionaryRepository
    /**
     * Holds the subscriptions started by getRandomBlogPosts and its retry lambda, so it must be
     * set before the first of those calls.
     */
    override lateinit var compositeDisposable: CompositeDisposable
    override var repositoryType: DictionaryRepository.RepositoryType?
            = DictionaryRepository.RepositoryType.DATABASE

    private var database: AppDatabase
    private var dictionaryDao: DictionaryDao
    private val dictionaryService: DictionaryRetrofitService
    private val networkExecutor: Executor


    /**
     * Every dependency is resolved once here from the application singleton, so the same database,
     * DAO, service and executor serve all calls on this instance.
     */
    init {
        val jpApplication = JpApplication.getInstance(context)
        database = jpApplication.appDatabase
        dictionaryDao = database.dictionaryDao()
        dictionaryService = jpApplication.systemComponent.dictionaryRetrofitService
        networkExecutor = jpApplication.networkExecutor
    }


    override fun getWordofTheDay(): Listing<LiveData<WordOfTheDayPojo>>
            = coreRepository.wordOfTheDayGenerator.getWordOfTheDay()




    /**
     * Delegates to the shared helper on DictionaryRepository, which receives the executor and the
     * service, so this listing is network-paged rather than database-backed.
     */
    override fun getBlogPostListing(): Listing<LiveData<PagedList<BlogPostGson>>>
            = DictionaryRepository.getBlogPostList(networkExecutor, dictionaryService)



    /**
     * Only liveData is filled in: a local Room query has no network state or retry to report.
     */
    override fun getLatestTermDefinitions(): Listing<LiveData<List<DefinitionDetailsPojo>>>
            = Listing(
                liveData = dictionaryDao.getLatestTermDefinitions()
            )




    override fun getTermCategories(): Listing<LiveData<List<TermCategoriesPojo>>>
            = Listing(
                liveData = dictionaryDao.getTermCategories()
            )



    override fun getMostPopularTermsAllTime(): Listing<LiveData<List<TermNamePojo>>>
            = Listing(
                liveData = dictionaryDao.getMostPopularTermsAllTime()
            )



    override fun getMostPopularTermsTrendingNow(): Listing<LiveData<List<TermNamePojo>>>
            = Listing(
                liveData = dictionaryDao.getMostPopularTermsTrendingNow()
            )



    override fun getTermDetailsInCategory(tagId: Int): Listing<LiveData<PagedList<CategoryDefinitionPojo>>> {

        // Loads term definitions of one category in pages of 20 rows.
        return Listing(
                liveData = LivePagedListBuilder(dictionaryDao.getTermDetailsInCategory(tagId), 20).build()
        )
    }



    override fun getTermsByLetter(letter: String): Listing<LiveData<PagedList<TermNamePojo>>> {

        // "#" selects the DAO query for terms filed under numbers. Any other letter gets "%"
        // appended, so "b" becomes "b%", and the result is paged 40 rows at a time.
        val dataSourceFactory = if(letter == "#"){

            dictionaryDao.getTermsByNum()
        }
        else dictionaryDao.getTermsByLetter(letter + "%" )


        return Listing(
                liveData = LivePagedListBuilder(dataSourceFactory, 40).build()
        )
    }




    /**
     * Runs three independent DAO queries for the same termId: name info, spelling, and definitions
     * paged 15 at a time. They are bundled so the screen can observe each one separately.
     */
    override fun getTermInfo(termId: Int): TermInfoCompilePojo {

        val termNamePojo = Listing<LiveData<TermInfoPojo>>(
                liveData = dictionaryDao.getTermInfo(termId)
        )

        val termSpellingPojo = Listing(
                liveData = dictionaryDao.getTermSpelling(termId)
        )

        val definitionDetailsPojo = Listing<LiveData<PagedList<DefinitionDetailsPojo>>>(
                liveData = LivePagedListBuilder(dictionaryDao.getTermDefinitions(termId), 15).build()
        )

        return TermInfoCompilePojo(termNamePojo, termSpellingPojo, definitionDetailsPojo)
    }




    /*
        Returns a cursor over the search suggestions stored in the database for the given query,
        or null if the database query fails.
     */
    override fun getSearchSuggestions(searchQuery: String) : Cursor? {

        val searchSuggestionQuery = DictionaryDao.getSearchSuggestionsSql(searchQuery)
        var cursor : Cursor? = null


        try{

            // This runs synchronously on the caller's thread. Any exception is logged and
            // swallowed, leaving cursor null for the caller to handle.
            cursor = dictionaryDao.getSearchSuggestions(searchSuggestionQuery)

        }
        catch (e : Exception){


            Logga.e("Database Error: " + e.fillInStackTrace())

        }


        return cursor

    }



    /**
     * The query runs on an io thread only when the Single is subscribed, so every subscription
     * runs it again. The cursor, or the error, is delivered on the main thread.
     */
    override fun getSearchResults(searchQuery: String) : Single<Cursor>{

        val query = DictionaryDao.getSearchQuerySql(searchQuery)

        return Single.create<Cursor>({ cursor ->

            try{

                cursor.onSuccess(dictionaryDao.getSearchResults(query))

            }
            catch (e: Exception){


                cursor.onError(e)
                Logga.e("Database Error: " + e.fillInStackTrace())

            }



        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())


    }




    /**
     * Loads random blog posts from the network. The posts and the network state go out as
     * LiveData, and the same request is exposed as retry.
     */
    fun getRandomBlogPosts(): Listing<LiveData<List<BlogPostGson>>>{

        val networkState = MutableLiveData<NetworkState>()
        val dictionaryLiveData = MutableLiveData<List<BlogPostGson>>()

        // The value is set directly here, so this must be called on the main thread. The later
        // updates from the io thread use postValue.
        networkState.value = NetworkState.LOADING


        /*
            HTTP errors are converted into an ApiResponseGson parsed from the error body;
            any other error, or an unparsable error body, is rethrown and ends up in the
            subscriber's error handler, which sets the network state to an error.
         */
        val single = dictionaryService.getRandomBlogListing()

                .subscribeOn(Schedulers.io())
                .onErrorReturn({ e ->

                    if(e !is HttpException){

                        Logga.e("onErrorReturn error : " + e.fillInStackTrace())
                        throw Exception(e.localizedMessage, e)
                    }

                    // Only HttpException carries a Retrofit Response, and its error body is parsed
                    // into the same ApiResponseGson shape that a success returns.
                    val errorResponse : Response<*> = e.response()

                    val apiResponse : ApiResponseGson<BlogPostListingGson>? = RetrofitUtils
                            .convertErrorBodytoApiResponseGson(context, errorResponse)

                    if(apiResponse == null){

                        throw Exception("Could not parse apiResponse error object")
                    }

                    return@onErrorReturn apiResponse

                })

                .map({ apiResponse ->

                    if(apiResponse.isSuccessful == true){


                        Logga.i("Mapping ApiResponseGson to List<blogPostGson>...")
                        // A successful response yields the blog post list nested inside data.
                        return@map apiResponse.data?.blogPostGson
                    }
                    else{

                        Logga.e("Api response error: code: ${apiResponse.statusCode} --- msg: " +
                                "${apiResponse.apiErrorGson?.message} ")

                        // Throwing here sends an unsuccessful API response to the subscriber's
                        // error handler, which records it as an error network state.
                        throw Exception("API Response was unsuccessful")

                    }


                })

                .doOnSuccess({ list ->

                    dictionaryLiveData.postValue(list)
                    // doOnSuccess sits before observeOn, so it runs on the io thread, and that is
                    // why postValue is used.
                    networkState.postValue(NetworkState.LOADED)

                })

                .observeOn(AndroidSchedulers.mainThread())


        // Each call makes a new subscription, so the whole request chain runs again. The same
        // lambda does the first load and later serves as retry. Its error handler runs after
        // observeOn, on the main thread, so it may use setValue.
        val refresh: () -> Unit = {

            compositeDisposable.add(
                    single.subscribe(
                            {/* success */},
                            {e -> networkState.setValue(NetworkState.error(e)) } /* error */
                    )
            )

        }


        refresh()


        return Listing(
                liveData = dictionaryLiveData,
                networkState = networkState,
                retry = refresh
        )
    }


}
