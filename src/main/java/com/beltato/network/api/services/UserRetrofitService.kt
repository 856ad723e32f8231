/*
 * Declares the Retrofit HTTP endpoints for login, registration, profile edits, notifications,
 * backup and token upkeep. Every call wraps its result in the ApiResponseGson envelope. Account
 * calls return RxJava Singles. The two system calls return a plain Call, so the caller chooses
 * whether to execute or enqueue it. Paths have no leading slash, so they resolve against the
 * Retrofit base URL.
 */
package com.beltato.network.api.services

import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.user.UserBackUpGson
import com.beltato.network.vo.gson.user.UserGson
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.network.vo.post.UserProfilePost

import io.reactivex.Single

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Retrofit API service for User Login definitions
 */
interface UserRetrofitService {

    /**
     * Login, register and OAuth login all send the same UserLoginOauthPost body type, and each
     * puts a UserGson in the envelope's data.
     */
    @POST("login")
    fun loginUser(@Body userLoginOauthPost: UserLoginOauthPost): Single<ApiResponseGson<UserGson>>

    @POST("register")
    fun registerUser(@Body userLoginOauthPost: UserLoginOauthPost): Single<ApiResponseGson<UserGson>>

    @POST("login/oauth")
    fun loginUserWithOauth(@Body userLoginOauthPost: UserLoginOauthPost): Single<ApiResponseGson<UserGson>>

    /**
     * The three profile edits share the UserProfilePost body and return a String in data.
     */
    @POST("me/edit/index/email")
    fun changeEmail(@Body postObj: UserProfilePost): Single<ApiResponseGson<String>>

    @POST("me/edit/index/username")
    fun changeUsername(@Body usernameUpdatePost: UserProfilePost): Single<ApiResponseGson<String>>

    @POST("me/edit/password")
    fun changePassword(@Body passwordUpdatePost: UserProfilePost): Single<ApiResponseGson<String>>

    @GET("me/mark_notifications_as_read")
    fun markUserNotificationAsRead(): Single<ApiResponseGson<Boolean>>

    /**
     * Sent as a POST with no request body.
     */
    @POST("me/backup")
    fun getUserBackup(): Single<ApiResponseGson<UserBackUpGson>>

    // ----------------- SYSTEM ENDPOINTS -------------------

    @FormUrlEncoded
    @POST("system/Refresh_fcm_token/index/{user_id}")
    fun saveNewFCMcredentials(@Path("user_id") userId: Int,
                              @Field("fcm_registration_id") fcmRegistrationId: String,
                              @Field("fcm_registration_token") fcmRegistrationToken: String): Call<ApiResponseGson<String>>

    @FormUrlEncoded
    @POST("system/new_access_token/index/{user_id}")
    fun getNewAccessToken(@Path("user_id") userId: Int,
                          @Field("refresh_token") refreshToken: String): Call<ApiResponseGson<String>>
}
