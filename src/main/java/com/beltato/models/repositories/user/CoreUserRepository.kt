/*
 * Wraps the user network service and the local database for account flows: marking notifications
 * read, changing email, username or password, logging in or signing up, and restoring a backup.
 * Each public method starts from a Single returned by the retrofit service and uses onErrorReturn
 * to turn an HttpException into an ApiResponseGson parsed from its error body. It then checks
 * isSuccessful. A successful login stores the user and opens a session through the shared
 * sessionManager, and a backup writes points, badges and notifications for the given user id.
 * Updates and logins also post true to a caller-supplied MutableLiveData on success.
 */
package com.beltato.models.repositories.user

import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.beltato.JpApplication
import com.beltato.database.entities.user.NotificationEntity
import com.beltato.database.entities.user.UserBadgeEntity
import com.beltato.database.entities.user.UserPointsEntity
import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.network.util.RetrofitUtils
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.user.UserBackUpGson
import com.beltato.network.vo.gson.user.UserGson
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.network.vo.post.UserProfilePost
import com.beltato.utilities.helpers.Logga

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

import retrofit2.HttpException

/**
 * The database, DAO, retrofit service and session manager are all read once from
 * JpApplication.getInstance(context) when the repository is built, and every method below shares
 * them.
 */
class CoreUserRepository @Inject constructor(@ApplicationContext private val context: Context) {

    private val database = JpApplication.getInstance(context).appDatabase

    private val userDao = database.userDao()

    private val userRetrofitService = JpApplication.getInstance(context).systemComponent.userRetrofitService

    private val sessionManager = JpApplication.getInstance(context).sessionManager

    var userId: Int = 0


    /**
     * Emits true or fails; an unsuccessful response becomes an error, so false is never emitted.
     * Unlike the update and login methods, no subscribeOn is applied here.
     */
    fun markUserNotificationAsRead(): Single<Boolean> {
        return userRetrofitService.markUserNotificationAsRead()
                .onErrorReturn { throwable: Throwable ->
                    // Handle network error
                    if (throwable !is HttpException) {
                        Logga.e("onErrorReturn error : " + throwable.fillInStackTrace())
                        // A failure without an HTTP status, such as a connection error, is
                        // rethrown wrapped with the original as its cause, so the subscriber
                        // receives onError instead of a value.
                        throw Exception(throwable.localizedMessage, throwable)
                    }
                    // Convert Http error exception into a Response object
                    val response = throwable.response()
                    // An HTTP error becomes a normal emitted value, so the map below sees it with
                    // isSuccessful set by the parsed body. If the body can't be parsed, the Single
                    // fails.
                    RetrofitUtils.convertErrorBodytoApiResponseGson(context, response) ?: throw Exception("Could not parse apiResponse error object")
                }
                .map { apiResponse ->
                    // Handle response unsuccessful
                    if (apiResponse.isSuccessful != true) {
                        val apiErrorGson = apiResponse.apiErrorGson
                        Logga.e("Api response error: code: " + apiResponse.statusCode
                                + " --- msg: " + apiErrorGson?.message
                                + " ----- msg: " + apiResponse.apiErrorGson?.errorCode + " ")
                        throw Exception("API Response was unsuccessful")

                    } else {
                        // Logs the session's user id, not this repository's userId property.
                        Logga.i("Successfully mark user(id: " + sessionManager.userId + ") notification as read on server")
                        return@map true
                    }
                }
    }


    /**
     * updateType picks the endpoint: "email" and "username" match exactly, and any other value,
     * for example "pw", calls changePassword. An unsuccessful response is only logged. The Single
     * still succeeds with that response and updateCompleted is not posted, so callers must check
     * isSuccessful themselves.
     */
    fun updateUserInfo(userProfilePost: UserProfilePost, updateCompleted: MutableLiveData<Boolean>, updateType: String): Single<ApiResponseGson<String>> {
        Logga.i("...Sending user update to server")
        val userUpdateSingle = when (updateType) {
            "email" -> userRetrofitService.changeEmail(userProfilePost)
            "username" -> userRetrofitService.changeUsername(userProfilePost)
            else -> userRetrofitService.changePassword(userProfilePost)
        }
        // subscribeOn(Schedulers.io()) runs the request off the main thread. That is why the
        // LiveData below is updated with postValue rather than setValue.
        return userUpdateSingle.subscribeOn(Schedulers.io())
                .onErrorReturn { throwable: Throwable ->

                    // Handle network error
                    if (throwable !is HttpException) {
                        Logga.e("onErrorReturn error : " + throwable.fillInStackTrace())
                        throw Exception(throwable.localizedMessage, throwable)
                    }
                    // Convert Http error exception into a Response object
                    val response = throwable.response()
                    RetrofitUtils.convertErrorBodytoApiResponseGson(context, response) ?: throw Exception("Could not parse apiResponse error object")
                }
                .doOnSuccess { apiResponse ->

                    // Handle response unsuccessful
                    if (apiResponse.isSuccessful != true) {
                        val apiErrorGson = apiResponse.apiErrorGson
                        val errorFields = apiErrorGson?.errorFields
                        Logga.e("Server user update failed: " + apiResponse.statusCode + " -- error: " + apiResponse.apiErrorGson?.message
                                + " -- " + errorFields?.username + " " + errorFields?.email + " " + errorFields?.oldPassword
                                + " " + errorFields?.password + " " + errorFields?.confirmPassword)
                    } else {
                        Logga.i("Updated User Info successfully from server, response code : " + apiResponse.statusCode)
                        updateCompleted.postValue(true)
                    }
                }

    }

    /**
     * loginType selects registerUser for "signUp", loginUserWithOauth for "oauth" and loginUser
     * for anything else, including the default "password".
     */
    fun loginUserFromServer(userLoginOauthPost: UserLoginOauthPost, loginCompleted: MutableLiveData<Boolean>, loginType: String = "password"): Single<ApiResponseGson<UserGson>> {
        val loginApiSingle: Single<ApiResponseGson<UserGson>> = when (loginType) {
            "oauth" -> userRetrofitService.loginUserWithOauth(userLoginOauthPost)
            "signUp" -> userRetrofitService.registerUser(userLoginOauthPost)
            else -> userRetrofitService.loginUser(userLoginOauthPost)
        }
        userLoginOauthPost.setFcmRegistrationToken(context)
        return loginApiSingle.subscribeOn(Schedulers.io())
                .onErrorReturn { throwable: Throwable ->

                    // Handle network error
                    if (throwable !is HttpException) {
                        Logga.e("onErrorReturn error : " + throwable.fillInStackTrace())
                        throw Exception(throwable.localizedMessage, throwable)
                    }
                    // Convert Http error exception into a Response object
                    val response = throwable.response()
                    RetrofitUtils.convertErrorBodytoApiResponseGson(context, response) ?: throw Exception("Could not parse apiResponse error object")

                }
                .doOnSuccess { apiResponse ->
                    Logga.i("Login success from server, response code : " + apiResponse?.statusCode)
                    // Only a successful response touches the database or session. An unsuccessful
                    // one reaches the subscriber unchanged, and loginCompleted is not posted.
                    if (apiResponse.isSuccessful == true) {
                        // Stores the user and opens a session; false if either step fails
                        val userLoginSuccessful = {
                            val userGson = apiResponse.data
                            val inserted = insertUser(userGson, (loginType == "signUp"))
                            if (inserted) {
                                try {
                                    // Each missing field throws IllegalArgumentException, which
                                    // the catch turns into false. The user row is already inserted
                                    // by then, so a missing token leaves the row stored while the
                                    // login fails.
                                    sessionManager.createLoginSession(user_id = userGson?.userId
                                            ?: throw IllegalArgumentException("UserGson's user id can't be null "),
                                            username = userGson.username ?: throw IllegalArgumentException("UserGson's username can't be null "),
                                            accessToken = userGson.accessToken ?: throw IllegalArgumentException("UserGson's accessToken can't be null "),
                                            refreshToken = userGson.refreshToken ?: throw IllegalArgumentException("UserGson's refreshToken can't be null "))
                                    true
                                } catch (e: Exception) {
                                    Logga.e(e)
                                    false
                                }

                            } else {
                                false
                            }
                        }

                        // Throwing inside doOnSuccess turns the emitted success into onError for
                        // the subscriber. The message is the same whether the insert or the
                        // session step failed.
                        if (!userLoginSuccessful()) {
                            Logga.e("Insert user failed, row id is null")
                            throw Exception("Insert user failed, row id is null")
                        }


                        // Reached only after the insert and the session creation both succeed.
                        loginCompleted.postValue(true)
                    }
                }

    }

    /**
     * Reports failure as false rather than throwing: a null user, a null conversion or a DAO
     * exception all give false. With newUser true, the term user is also inserted. If that second
     * insert fails, the user row stays written and false is still returned.
     */
    private fun insertUser(user: UserGson?, newUser: Boolean = false): Boolean {
        try {
            userDao.insertUser(user?.toUserEntity() ?: throw IllegalArgumentException("Error parsing userGson"))
            Logga.i("Successfully Inserted User")
            if (newUser) {
                database.coreDictionaryDao().insertTermUser(user.toTermUserEntity()
                        ?: throw IllegalArgumentException("Error parsing userGson for coreDictionaryDao().insertTermUser"))
                Logga.i("Successfully Inserted Term User")
            }

        } catch (e: Exception) {
            Logga.e("insertUser Database Error: " + e.fillInStackTrace())
            return false
        }

        return true
    }


    /**
     * The userId parameter shadows the property of the same name and keys every row written here.
     * The Completable completes once all inserts finish. It fails on a network error, an
     * unsuccessful response or null data.
     */
    fun getUserBackupFromServer(userId: Int): Completable {

        return userRetrofitService.getUserBackup()
                .onErrorReturn { throwable: Throwable ->

                    // Handle network error
                    if (throwable !is HttpException) {
                        Logga.e("onErrorReturn error : " + throwable.fillInStackTrace())
                        throw Exception(throwable.localizedMessage, throwable)
                    }
                    // Convert Http error exception into a Response object
                    val response = throwable.response()
                    RetrofitUtils.convertErrorBodytoApiResponseGson(context, response) ?: throw Exception("Could not parse apiResponse error object")

                }
                .map { apiResponse: ApiResponseGson<UserBackUpGson> ->
                    // Handle server response not successful
                    if (apiResponse.isSuccessful != true) {
                        val apiErrorGson = apiResponse.apiErrorGson
                        Logga.e("Api response error: code: " + apiResponse.statusCode
                                + " --- msg: " + apiErrorGson?.message
                                + " ----- msg: " + apiResponse.apiErrorGson?.errorCode + " ")
                        throw Exception("API Response was unsuccessful")

                    } else {
                        Logga.i("Mapping ApiResponseGson to userBackUpGson...")
                        val userBackUpGson = apiResponse.data
                                ?: throw IllegalArgumentException("userBackUpGson is null")

                        Logga.i("Inserting user points for userId: $userId")
                        // Points are written first, even if a later badge or notification step
                        // throws. A null totalPoints is stored as null through the safe call.
                        userDao.insertUserPoints(UserPointsEntity(userId, userBackUpGson.totalPoints?.toInt()))

                        val badgeList = mutableListOf<UserBadgeEntity>()
                        // Each badge entry's toInt() value is paired with userId to build a
                        // UserBadgeEntity.
                        userBackUpGson.userBadges?.forEach {
                            badgeList.add(UserBadgeEntity(it.toInt(), userId))
                        }
                        // A null or empty badge list skips the DAO call entirely, so
                        // insertUserBadges never receives an empty list.
                        if (badgeList.size > 0) {
                            Logga.i("Inserting user badges for userId: $userId")
                            userDao.insertUserBadges(badgeList)
                        } else {
                            Logga.e("badgeList size is 0")
                        }

                        val notificationList = mutableListOf<NotificationEntity>()
                        userBackUpGson.notifications?.forEach {
                            // Notifications whose conversion returns null are dropped without an
                            // error, so the stored list can be shorter than the server's.
                            val notification = it.toNotificationEntity(userId)
                            if (notification != null) {
                                notificationList.add(notification)
                            }
                        }
                        if (notificationList.size > 0) {
                            Logga.i("Inserting user notifications for userId: $userId")
                            userDao.insertUserNotifications(notificationList)
                        } else {
                            Logga.i("notification list size is 0")
                        }

                        // The value is discarded by toCompletable; only completion or error
                        // reaches the caller.
                        return@map true

                    }
                }
                .toCompletable()

    }

}
