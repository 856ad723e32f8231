package com.beltato.models.repositories.dictionary

import android.arch.lifecycle.LiveData
import android.arch.lifecycle.Transformations
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.database.Cursor

import com.beltato.database.vo.dictionary.CategoryDefinitionPojo
import com.beltato.database.vo.dictionary.DefinitionDetailsPojo
import com.beltato.database.vo.dictionary.TermCategoriesPojo
import com.beltato.database.vo.dictionary.TermInfoCompilePojo
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.database.vo.dictionary.WordOfTheDayPojo
import com.beltato.models.repositories.Listing
import com.beltato.network.api.services.DictionaryRetrofitService
import com.beltato.network.vo.gson.dictionary.blog.BlogPostGson
import com.beltato.ui.datasource.factory.blog.BlogPostListDataSourceFactory

import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable

import java.util.concurrent.Executor

interface DictionaryRepository {

    var compositeDisposable: CompositeDisposable

    /**
     * Nullable, so it reads as null until it is assigned.
     */
    var repositoryType: RepositoryType?

    /**
     * Enumerates the types of Repositories that are supported by
     * [DictionaryRepository]
     */
    enum class RepositoryType {
        DATABASE, NETWORK
    }

    /**
     * Used to retrieve search results for the given search query
     *
     * @param searchQuery the query used to generate search results
     * @return a [Single] that emits a [Cursor] with the search results
     */
    fun getSearchResults(searchQuery: String): Single<Cursor>

    /**
     * Used to retrieve search suggestions in real-time for the given search query
     *
     * @param searchQuery the query used to generated search suggestions
     * @return a [Cursor] that contains the list of results needed for generating search
     * suggestions
     */
    fun getSearchSuggestions(searchQuery: String) : Cursor?

    /**
     * Gets the latest available term definitions
     *
     * @return the latest available term definitions
     */
    fun getLatestTermDefinitions() : Listing<LiveData<List<DefinitionDetailsPojo>>>

    /**
     * Gets the word of the day
     *
     * @return the word of the day
     */
    fun getWordofTheDay(): Listing<LiveData<WordOfTheDayPojo>>

    /**
     * Gets a listing of all term categories
     *
     * @return a [LiveData] list of all available term categories
     */
    fun getTermCategories() : Listing<LiveData<List<TermCategoriesPojo>>>

    /**
     * Gets the most popular terms trending now
     *
     * @return the most popular terms trending now
     */
    fun getMostPopularTermsTrendingNow() : Listing<LiveData<List<TermNamePojo>>>

    /**
     * Gets the most popular terms of all time
     *
     * @return the most popular terms of all time
     */
    fun getMostPopularTermsAllTime() : Listing<LiveData<List<TermNamePojo>>>

    /**
     * Gets a blog post listing [Listing]
     *
     * @return a paged blog post listing [Listing]
     */
    fun getBlogPostListing() : Listing<LiveData<PagedList<BlogPostGson>>>

    /**
     * Gets a list of all terms by their starting letter
     *
     * @param letter the first letter corresponding to the list of terms that should
     *               be retrieved
     * @return returns a list of paged terms corresponding to the [letter]
     */
    fun getTermsByLetter(letter: String) : Listing<LiveData<PagedList<TermNamePojo>>>

    /**
     * Gets a list of all terms and their details by the category ID
     *
     * @param tagId the ID that corresponds to the category that'll be used to retrieve
     *              a specific list of terms and their details
     * @return a [Listing] containing a [PagedList] of terms and their details that pertain
     * to a specific category
     */
    fun getTermDetailsInCategory(tagId: Int) : Listing<LiveData<PagedList<CategoryDefinitionPojo>>>

    /**
     * Gets all term definition info for a specific term
     *
     * @param termId the ID of the term that we're retrieving term definition info for
     * @return all retrieved term info
     */
    fun getTermInfo(termId: Int): TermInfoCompilePojo

    /**
     * Static helper that needs no repository instance. Any implementation can build the blog
     * listing by supplying its own executor and service.
     */
    companion object {

        /**
         * Gets a paged list of blog posts by using the Page-By-Page implementation
         * of the [JpPageKeyedDataSource]
         *
         * @param networkExecutor the executor used to handle transactions from the NETWORK. It is used to
         *                        fetch data from the network
         * @param dictionaryService service used to initiate remote data requests
         * @return a paged list of blog posts from the network
         */
        fun getBlogPostList(networkExecutor: Executor,
                            dictionaryService: DictionaryRetrofitService)
                : Listing<LiveData<PagedList<BlogPostGson>>> {

            // A new factory is built on every call, so each returned Listing has its own
            // independent sources and state.
            val sourceFactory = BlogPostListDataSourceFactory(10, dictionaryService, networkExecutor)

            // The PagedList page size is 10. It is also the first argument to the factory above,
            // so change both together if the sizes are meant to match.
            val livePagedList = LivePagedListBuilder(sourceFactory, 10)
                    .setFetchExecutor(networkExecutor)
                    .build()

            // Refresh state follows whichever data source the factory last emitted. When the
            // factory creates a new source, switchMap drops the previous source's networkState and
            // reports the new one's, so the UI never shows a stale state.
            val refreshState = Transformations.switchMap(sourceFactory.sourceLiveData) {
                it.networkState
            }

            return Listing(livePagedList, refreshState) {
                // sourceLiveData has no value until the first data source is created, so a retry
                // before the first load does nothing.
                sourceFactory.sourceLiveData.value?.retryAllFailed()
            }
        }
    }
}
