/*
 * Declares Retrofit endpoints for dictionary terms, definitions, categories, search and blog
 * posts, each parsed by Gson into an ApiResponseGson. Methods returning Single are one-shot RxJava
 * requests. Listings returning Call come in pairs: one builds the request from a path and a limit,
 * and an @Url overload takes a complete URL instead. Relative paths resolve against the base URL
 * that Retrofit was built with.
 */
package com.beltato.network.api.services

import com.beltato.config.AppConfig
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.blog.BlogPostListingGson
import com.beltato.network.vo.gson.dictionary.terms.BaseTermGson
import com.beltato.network.vo.gson.dictionary.terms.BaseTermListGson
import com.beltato.network.vo.gson.dictionary.terms.TermGson
import com.beltato.network.vo.gson.dictionary.terms.TermListGson
import com.beltato.network.vo.gson.dictionary.terms.category.DefinitionByCategoryListGson
import com.beltato.network.vo.gson.dictionary.terms.category.TermCatetgoryListGson
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionListGson
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionSearchResultsGson

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Default argument values here apply only to Kotlin callers, which fill them in before the call
 * reaches Retrofit's proxy. Java callers must pass every argument.
 */
interface DictionaryRetrofitService {

    /** ----------------------------------------------------------------------------
     * Retrofit Dictionary API service
     * ----------------------------------------------------------------------------
     */

    /**
     * get term/word base details
     */
    @GET("terms/{term_id}")
    fun getTerm(@Path("term_id") term_id: Int) : Single<ApiResponseGson<TermListGson>>

    /**
     * get term/word details without definition
     */
    @GET("terms/{term_id}?no_definition=true")
    fun getTermWithoutDefinitions(@Path("term_id") term_id: Int) : Single<ApiResponseGson<BaseTermGson>>

    /**
     * get all term definition details by term_id
     */
    @GET("terms/definitions/term_id")
    fun getTermDefinitions(@Query("term_id") term_id: Int,
                           @Query("limit") limit: Int = 10): Call<ApiResponseGson<DefinitionListGson>>

    @GET
    fun getTermDefinitions(@Url url: String): Call<ApiResponseGson<DefinitionListGson>>

    /**
     * get title/letter term data
     */
    @GET("terms/letter/{letter}")
    fun getTermsByLetter(@Path("letter") letter: String,
                         @Query("limit") limit: Int = 10): Call<ApiResponseGson<BaseTermListGson>>

    /**
     * The path-based overload puts the letter in the path and the limit in the query, so letter
     * "a" with the default limit requests terms/letter/a?limit=10. This overload sends whatever
     * full URL it is given.
     */
    @GET
    fun getTermsByLetter(@Url url: String): Call<ApiResponseGson<BaseTermListGson>>

    /**
     * get word of the day
     */
    @GET
    fun getWordOfTheDay(@Url url: String = AppConfig.API_BASE_URL + "definitions/word_of_the_day") : Single<ApiResponseGson<TermGson>>

    /**
     * get latest term definitions
     */
    @GET("terms/definitions/latest?limit=3")
    fun getTermLatestDefinition(): Call<ApiResponseGson<DefinitionListGson>>

    /**
     * get term category listing
     */
    @GET("terms/categories?limit=20")
    fun getTermCategories(): Single<ApiResponseGson<TermCatetgoryListGson>>

    /**
     * get specific term categories
     */
    @GET("terms/categories/{tag_id}")
    fun getTermDetailsInCategory(@Path("tag_id") tag_id: Int,
                                 @Query("limit") limit: Int = 10): Call<ApiResponseGson<DefinitionByCategoryListGson>>

    /**
     * With the default limit, tag_id 7 requests terms/categories/7?limit=10. This overload takes
     * the full URL instead.
     */
    @GET
    fun getTermDetailsInCategory(@Url url: String): Call<ApiResponseGson<DefinitionByCategoryListGson>>

    /**
     * These two popular-term calls send no limit parameter and return a single Single rather than
     * a Call.
     */
    @GET("terms/popular_terms_all_time")
    fun getMostPopularTermsAllTime(): Single<ApiResponseGson<BaseTermListGson>>

    @GET("terms/popular_terms_trending_now")
    fun getMostPopularTermsTrendingNow(): Single<ApiResponseGson<BaseTermListGson>>

    /**
     * Search related APIs
     */
    @FormUrlEncoded
    @POST("terms/search/suggestions")
    fun getSearchSuggestions(@Field ("search_data") search_data: String): Single<ApiResponseGson<BaseTermListGson>>

    /**
     * This is a GET, so search_data travels URL-encoded in the query string, whereas
     * getSearchSuggestions posts the same field form-encoded in the request body.
     */
    @GET("terms/search/results")
    fun getSearchResults(@Query("search_data") search_data: String,
                         @Query("limit") limit: Int = 10): Call<ApiResponseGson<DefinitionSearchResultsGson>>

    @GET
    fun getSearchResults(@Url url: String): Call<ApiResponseGson<DefinitionSearchResultsGson>>

    /**
     * Blog listing
     */
    @GET("blog")
    fun getBlogListing(@Query("limit") limit: Int = 7): Call<ApiResponseGson<BlogPostListingGson>>

    /**
     * The default blog limit is 7, compared with 10 for the other paged listings.
     */
    @GET
    fun getBlogListing(@Url url: String): Call<ApiResponseGson<BlogPostListingGson>>

    /**
     * Hits the same endpoint as getBlogListing but returns a Single. With the defaults, the
     * request is blog?limit=1&order=random.
     */
    @GET("blog")
    fun getRandomBlogListing(@Query("limit") limit: Int = 1,
                             @Query("order") order: String = "random" ): Single<ApiResponseGson<BlogPostListingGson>>
}
