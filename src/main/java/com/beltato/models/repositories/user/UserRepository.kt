/*
 * Gives callers access to the user-related tables through UserDao, which is fetched once from the
 * application's AppDatabase when the repository is built. Reads return LiveData straight from the
 * DAO. List reads wrap DAO data sources in LivePagedListBuilder with placeholders enabled. Writes
 * run the DAO call inside Completable.create on the io scheduler and deliver the result on the
 * main thread. Some writes return the Completable for the caller to subscribe, while others
 * subscribe themselves and return the Disposable. Most parameterless methods read the mutable
 * userId field, so it must be set before they are called.
 */
package com.beltato.models.repositories.user

import android.arch.lifecycle.LiveData
import android.arch.paging.LivePagedListBuilder
import android.arch.paging.PagedList
import android.content.Context

import com.beltato.JpApplication
import com.beltato.database.AppDatabase
import com.beltato.database.dao.user.UserDao
import com.beltato.database.entities.user.NotificationEntity
import com.beltato.database.entities.user.SearchHistoryEntity
import com.beltato.database.entities.user.UserEntity
import com.beltato.database.vo.dictionary.DefinitionDetailsMiniPojo
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.database.vo.system.NotificationsPojo
import com.beltato.database.vo.user.DefinitionDraftPojo
import com.beltato.database.vo.user.UserBadgePojo
import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.utilities.helpers.Logga

import io.reactivex.Completable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import javax.inject.Inject

class UserRepository @Inject constructor(@ApplicationContext private val context: Context) {


    /**
     * Starts at 0 and is read each time a parameterless query or markNotificationsAsRead is
     * called. Changing it later does not retarget a LiveData that was already built.
     */
    var userId: Int = 0

    /**
     * Resolved once per instance from the injected application context; userDao below depends on
     * it being initialised first.
     */
    private val database: AppDatabase = JpApplication.getInstance(context).appDatabase
    private val userDao: UserDao = database.userDao()


    fun getUser(user_id:Int):LiveData<UserEntity>{ return userDao.getUser(user_id) }

    /**
     * Queries the userId argument and ignores the field. It loads pages of 30 rows. Because
     * placeholders are enabled, rows not yet loaded appear as null items in the PagedList, so
     * adapters must tolerate nulls.
     */
    fun getRecentSearches(userId: Int): LiveData<PagedList<TermNamePojo>> {
        val myConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(30)
                .build()

        return LivePagedListBuilder(userDao.getRecentSearches(userId), myConfig).build()
    }

    /**
     * Unpaged variant that returns at most limit rows. The parameter order here is (limit,
     * userId), but the DAO call takes (userId, limit).
     */
    fun getRecentSearches(limit: Int, userId: Int): LiveData<List<TermNamePojo>> {

        return userDao.getRecentSearches(userId, limit)
    }


    fun getUserSubmittedDefinitions(): LiveData<PagedList<DefinitionDraftPojo>> {
        val myConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(30)
                .build()

        return LivePagedListBuilder(userDao.getUserSubmittedDefinitions(userId), myConfig).build()
    }

    fun getUserApprovedDefinition(): LiveData<PagedList<DefinitionDetailsMiniPojo>> {
        val myConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(30)
                .build()
        return LivePagedListBuilder(userDao.getUserApprovedDefinition(userId), myConfig).build()
    }


    fun getUserLikeDefinition(): LiveData<PagedList<TermNamePojo>> {
        val myConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(30)
                .build()
        return LivePagedListBuilder(userDao.getUserLikeDefinition(userId), myConfig).build()
    }

    /**
     * Badges and notifications use pages of 20 rows, while the other paged lists use 30.
     */
    fun getUserBadges(): LiveData<PagedList<UserBadgePojo>> {

        val myConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(20)
                .build()
        return LivePagedListBuilder(userDao.getUserBadges(userId), myConfig).build()
    }

    fun getUserBadgesSnapshot(): LiveData<List<String>> {
        return userDao.getUserBadgesSnapshot(userId)
    }

    fun getUserPoints(): LiveData<Int> {
        return userDao.getUserPoints(userId)
    }

    fun getUserNotifications(): LiveData<PagedList<NotificationsPojo>> {
        val myConfig = PagedList.Config.Builder()
                .setEnablePlaceholders(true)
                .setPageSize(20)
                .build()
        return LivePagedListBuilder(userDao.getUserNotifications(userId), myConfig).build()
    }

    /**
     * The DAO reports the unread count as a String, not a number.
     */
    fun getTotalUnreadNotifications(): LiveData<String> {
        return userDao.getTotalUnreadNotifications(userId)
    }

    /**
     * Nothing touches the database until the caller subscribes. A DAO exception is passed to
     * onError first and only then logged.
     */
    fun markNotificationsAsRead(): Completable {
        return Completable.create { emitter ->
            try {
                userDao.markNotificationsAsRead(userId)
                Logga.i("Notification mark as read for $userId")
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
                Logga.e("Database Error: ${e.fillInStackTrace()}")
            }

        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())


    }

    /**
     * Like markNotificationsAsRead, this is cold, so the insert happens only once the returned
     * Completable is subscribed.
     */
    fun insertUserNotification(notificationEntity: NotificationEntity): Completable {
        return Completable.create { emitter ->
            try {
                userDao.insertUserNotification(notificationEntity)
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
                Logga.e("Database Error: ${e.fillInStackTrace()}")
            }
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
    }


    /**
     * Subscribes internally, so the insert is already scheduled when this returns. Disposing the
     * result cancels delivery of the completion log. When userId is null, the entity keeps
     * whatever userId SearchHistoryEntity assigns by default, and the success log prints null.
     */
    fun insertUserSearchHistory(termId: Int, userId: Int? = null): Disposable {
        return Completable
                .create { emitter ->
                    try {
                        // The apply block overwrites the entity's userId only when an argument was
                        // given. For example, insertUserSearchHistory(5) stores termId 5 with the
                        // default userId.
                        userDao.insertSearchHistory(SearchHistoryEntity(termId = termId).apply { userId?.let { this.userId = it } })
                        emitter.onComplete()
                    } catch (e: Exception) {
                        emitter.onError(e)
                        Logga.e("Database Error: ${e.fillInStackTrace()}")
                    }
                }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    Logga.i("Inserted Search History for user_id: $userId with term_d: $termId")
                }, {
                    Logga.e("Error marking read notification for user_id: $userId\n Error Cause : ${it.fillInStackTrace()}")
                })

    }

    /**
     * Deletes the search history of every user, not only the user in the userId field. Like
     * insertUserSearchHistory, it starts as soon as it is called.
     */
    fun clearUserSearchHistory(): Disposable {
        return Completable.create { emitter ->
            try {
                userDao.clearEntireSearchHistory()
                emitter.onComplete()
            } catch (e: Exception) {
                emitter.onError(e)
                Logga.e("Database Error: ${e.fillInStackTrace()}")
            }
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe({
                    Logga.i("Cleared Search History for all users")
                }, {
                    Logga.e("Error clearing search history\n Error Cause : ${it.fillInStackTrace()}")
                })
    }
}
