/*
 * Gives screens one user's data by forwarding calls to two repositories taken from the
 * application's system component. Per-user reads and writes go to UserRepository, whose userId is
 * assigned when the model is built, while login and profile updates go to CoreUserRepository.
 * Reads return the repository's LiveData or paged lists as they are. Writes that return a
 * Disposable are added to one CompositeDisposable, which onCleared disposes, so that work ends
 * with the model. getModel creates instances through ViewModelProviders, with a factory that
 * supplies the user id.
 */
package com.beltato.models.viewmodels.user

import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.LiveData
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.arch.paging.PagedList
import android.support.v4.app.FragmentActivity

import com.beltato.JpApplication
import com.beltato.database.entities.user.NotificationEntity
import com.beltato.database.entities.user.UserEntity
import com.beltato.database.vo.dictionary.DefinitionDetailsMiniPojo
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.database.vo.system.NotificationsPojo
import com.beltato.database.vo.user.DefinitionDraftPojo
import com.beltato.database.vo.user.UserBadgePojo
import com.beltato.dependencies.components.SystemComponent
import com.beltato.models.repositories.user.CoreUserRepository
import com.beltato.models.repositories.user.UserRepository
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.user.UserGson
import com.beltato.network.vo.post.UserLoginOauthPost
import com.beltato.network.vo.post.UserProfilePost
import com.beltato.utilities.helpers.Logga

import io.reactivex.Completable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

class UserViewModel(myApplication: Application, private val userId: Int) : AndroidViewModel(myApplication) {

    /**
     * Holds the subscriptions from markNotificationsAsRead and the search-history methods. Once
     * cleanUp has disposed it, RxJava disposes any Disposable added later as soon as it arrives.
     */
    private val compositeDisposable = CompositeDisposable()

    // Get application instance

    private val app = JpApplication.getInstance(myApplication)


    // Get repository dependencies from the system component
    private val systemComponent : SystemComponent = app.systemComponent
    /**
     * userId is assigned inside the initializer, before any method of this model can reach the
     * repository.
     */
    private val userRepository : UserRepository = systemComponent.userRepository.also { it.userId = userId  } // scoped to this user
    private val coreUserRepository : CoreUserRepository = systemComponent.coreUserRepository // user account operations

    // User Recent search

    val recentSearches : LiveData<PagedList<TermNamePojo>>
        get() {
            val mUserId = if(userId == 1) -1 else  userId // user id 1 is queried as -1
            // The property has no backing field, so every access calls the repository again
            // instead of reusing an earlier result.
            return userRepository.getRecentSearches(mUserId)
        }

    // User Recent search
    fun getRecentSearches(limit: Int): LiveData<List<TermNamePojo>> {
        val mUserId : Int = if(userId == 1) -1 else  userId // user id 1 is queried as -1
        // Uses the same id mapping as recentSearches, so userId 5 queries 5 and userId 1 queries
        // -1. It passes limit through and returns a plain list rather than a paged one.
        return userRepository.getRecentSearches(limit, mUserId)
    }

    /**
     * These getters pass no user id, so the repository decides which user they cover.
     */
    fun getUserSubmittedDefinitions() : LiveData<PagedList<DefinitionDraftPojo>> {
        return userRepository.getUserSubmittedDefinitions()
    }

    fun getUserApprovedDefinition() : LiveData<PagedList<DefinitionDetailsMiniPojo>> {
        return userRepository.getUserApprovedDefinition()
    }

    fun getUserLikeDefinition() : LiveData<PagedList<TermNamePojo>> {
        return userRepository.getUserLikeDefinition()
    }

    fun getUserBadges() : LiveData<PagedList<UserBadgePojo>> {
        return userRepository.getUserBadges()
    }

    fun getUserBadgesSnapshot(): LiveData<List<String>> {
        return userRepository.getUserBadgesSnapshot()
    }

    fun getUserPoints() : LiveData<Int> {
        return userRepository.getUserPoints()
    }

    fun getUserNotifications(): LiveData<PagedList<NotificationsPojo>> {
        return userRepository.getUserNotifications()
    }

    fun getTotalUnreadNotifications(): LiveData<String> {
        return userRepository.getTotalUnreadNotifications()
    }

    fun markNotificationsAsRead() {

        // The local update runs on an IO thread and its outcome is logged on the main thread.
        // Errors are only logged, not rethrown, and tracking the subscription lets onCleared
        // cancel it.
        compositeDisposable.add(
                userRepository.markNotificationsAsRead()
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ Logga.i("Notifications mark as read for user_id: $userId") }) {
                            Logga.e("Error marking read notification for user_id: $userId" +
                                    "\n Error Cause : ${it.fillInStackTrace()}")
                        }
        )

        // The server job is requested right after subscribing, without waiting for the local
        // update to finish, so the two run independently of each other.
        val jobManager = app.systemComponent.jobManager
        jobManager.systemJob.markUserNotificationAsReadOnServer()

    }

    /**
     * The Completable is returned without a subscription, so the caller must subscribe to it and
     * dispose of it, unlike the search-history methods.
     */
    fun insertUserNotification(n: NotificationEntity): Completable = userRepository.insertUserNotification(n)


    /**
     * Operations for the user search history.
     */

    fun insertUserSearchHistory(termId: Int, userId: Int? = this.userId) {
        // The userId argument defaults to this model's userId.
        compositeDisposable.add(userRepository.insertUserSearchHistory(termId, userId))
    }

    /**
     * The repository already returns a Disposable, so the work starts inside the repository call.
     * Adding it here only ties its lifetime to this model.
     */
    fun clearUserSearchHistory() {
        compositeDisposable.add(userRepository.clearUserSearchHistory())
    }

    /**
     * Operations for the [users] table.
     */

    fun getUser(user_id: Int): LiveData<UserEntity> = userRepository.getUser(user_id)


    /**
     * -----------------------------------------------------------------------------------
     * Core user data
     * -----------------------------------------------------------------------------------
     */


    fun loginUser(userLoginOauthPost: UserLoginOauthPost,
                  loginCompleted: MutableLiveData<Boolean>,
                  loginType: String): Single<ApiResponseGson<UserGson>> = coreUserRepository.loginUserFromServer(userLoginOauthPost, loginCompleted, loginType)

    /**
     * Like loginUser, it hands the caller's MutableLiveData to the repository unchanged and leaves
     * the returned Single for the caller to subscribe to.
     */
    fun updateUserInfo(userProfilePost: UserProfilePost,
                   updateCompleted: MutableLiveData<Boolean>,
                   updateType: String): Single<ApiResponseGson<String>> = coreUserRepository.updateUserInfo(userProfilePost, updateCompleted, updateType)

    /**
     * Clean up
     */

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops tracked work that would otherwise keep running after the owning
        // activity's ViewModelStore has cleared the model.
        cleanUp()
    }

    private fun cleanUp() {
        // dispose cancels every tracked subscription and marks the container disposed, so the
        // check only avoids a second call.
        if (!compositeDisposable.isDisposed) {
            compositeDisposable.dispose()
        }
    }

    companion object {

        /**
         * Returns the activity-scoped model for the given user
         */
        fun getModel(activity: FragmentActivity, userId: Int) : UserViewModel  {

            // ViewModelProviders returns the UserViewModel already stored for this activity if
            // there is one. The factory and its userId are therefore used only on first creation,
            // and a later call with a different userId gets the earlier user's model.
            return ViewModelProviders.of(activity, object : ViewModelProvider.Factory {
                // The cast to T is unchecked because create is generic, while this factory only
                // ever builds a UserViewModel.
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel?> create(modelClass: Class<T>): T {
                    return UserViewModel(
                            myApplication = JpApplication.getInstance(activity.applicationContext),
                            userId = userId) as T
                }
            }).get(UserViewModel::class.java)
        }

    }

}
