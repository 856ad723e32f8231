/*
 * Declares Retrofit endpoints for fetching terms and definitions by id and for submitting
 * definitions, votes and audio pronunciations. Listing calls fix limit=8 in the path, send their
 * offset as the per_page query, and return Call objects. Single fetches and submissions return
 * RxJava Single, and the definition and pronunciation submissions also have Observable variants
 * that send the same request.
 */
package com.beltato.network.api.services

import com.beltato.config.AppConfig
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.AudioPronunciationGson
import com.beltato.network.vo.gson.dictionary.terms.TermGson
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionIDGson
import com.beltato.network.vo.gson.dictionary.terms.definition.TermDefinitionListingGson
import com.beltato.network.vo.post.TermDefinitionIDsPost
import com.beltato.network.vo.post.TermDefinitionPost
import com.beltato.network.vo.post.TermDefinitionVotePost
import com.beltato.network.vo.post.TermIDsPost

import io.reactivex.Observable
import io.reactivex.Single

import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * The default URL for getWordOfTheDay targets terms/word_of_the_day and parses only a
 * DefinitionIDGson, unlike the dictionary service's definitions/word_of_the_day, which returns a
 * TermGson.
 */
interface SystemRetrofitService {

    /**----------------------------------------------------------
     * Data usage related operations
     * ----------------------------------------------------------
     */

    @GET
    fun getWordOfTheDay(@Url url : String = AppConfig.API_BASE_URL + "terms/word_of_the_day"):
            Single<ApiResponseGson<DefinitionIDGson>>

    @GET("terms/definitions/{term_details_id}")
    fun getTermDefinition(@Path("term_details_id") term_details_id: Int) : Single<ApiResponseGson<TermGson>>

    /**
     * The id list goes in the POST body while the limit stays fixed in the path. Retrofit appends
     * the query to the existing one, so offset 2 requests terms/ids?limit=8&per_page=2.
     */
    @POST("terms/ids?limit=8")
    fun getTermsByIDs(@Body termIDsPost: TermIDsPost,
                      @Query("per_page") offset: Int) : Call<ApiResponseGson<TermDefinitionListingGson>>

    /**
     * Builds its request like getTermsByIDs, but posts definition ids to the definitions route.
     */
    @POST("terms/definitions/ids?limit=8")
    fun getTermDefinitionByIDs(@Body termDefinitionIDsPost: TermDefinitionIDsPost,
                               @Query("per_page") offset: Int) : Call<ApiResponseGson<TermDefinitionListingGson>>

    /**
     * UI user contribution related operation
     */

    @GET("terms/definitions/latest/{term_details_id}?limit=8")
    fun getTermLatestDefinition(@Path("term_details_id") term_details_id: Int,
                                @Query("per_page") offset: Int) :
            Call<ApiResponseGson<TermDefinitionListingGson>>

    @POST("terms/definitions/add")
    fun submitDefinition(@Body termDefinitionPost: TermDefinitionPost) : Single<ApiResponseGson<DefinitionIDGson>>

    /**
     * Both submit methods hit the same endpoint and differ only in RxJava type. With Retrofit's
     * RxJava adapter, each subscription sends its own POST.
     */
    @POST("terms/definitions/add")
    fun submitDefinitionObservable(@Body termDefinitionPost: TermDefinitionPost) : Observable<ApiResponseGson<DefinitionIDGson>>

    @POST("terms/vote")
    fun submitTermVote(@Body termDefinitionVotePost: TermDefinitionVotePost) : Single<ApiResponseGson<String>>

    @Multipart
    @POST("terms/definitions/pronunciations/add")
    fun submitPronunciation(
            @Part("term_id") term_id: RequestBody,
            @Part("user_id") user_id: RequestBody,
            @Part audioFile: MultipartBody.Part) : Single<ApiResponseGson<AudioPronunciationGson>>


    /**
     * Sends the same multipart request as submitPronunciation, returned as an Observable.
     */
    @Multipart
    @POST("terms/definitions/pronunciations/add")
    fun submitPronunciationObservable(
            @Part("term_id") term_id: RequestBody,
            @Part("user_id") user_id: RequestBody,
            @Part audioFile: MultipartBody.Part) : Observable<ApiResponseGson<AudioPronunciationGson>>


}
