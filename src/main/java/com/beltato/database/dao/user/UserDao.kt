/*
 * Room data-access interface for per-user data: search history, notifications, profile, points,
 * badges, and submitted or liked definitions. Every insert uses REPLACE, so a row whose key
 * already exists is deleted and the new one stored. Reads come back in three forms.
 * DataSource.Factory feeds paged lists, and LiveData gives values that Room re-emits when the
 * queried tables change. Plain lists run synchronously on the calling thread, which Room refuses
 * on the main thread by default.
 */
package com.beltato.database.dao.user

import android.arch.lifecycle.LiveData
import android.arch.paging.DataSource
import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy.REPLACE
import android.arch.persistence.room.Query

import com.beltato.database.entities.user.NotificationEntity
import com.beltato.database.entities.user.SearchHistoryEntity
import com.beltato.database.entities.user.UserBadgeEntity
import com.beltato.database.entities.user.UserEntity
import com.beltato.database.entities.user.UserPointsEntity
import com.beltato.database.vo.dictionary.DefinitionDetailsMiniPojo
import com.beltato.database.vo.dictionary.TermNamePojo
import com.beltato.database.vo.system.NotificationsPojo
import com.beltato.database.vo.user.DefinitionDraftPojo
import com.beltato.database.vo.user.UserBadgePojo

@Dao
interface UserDao{

    /**
     * Pages the terms the user searched, newest first. The inner join drops history rows whose
     * term_id has no match in terms, and a term searched several times appears once per history
     * row.
     */
    @Query("SELECT terms.term_id, term_name " +
            "FROM term_search_history " +
            "INNER JOIN terms ON terms.term_id = term_search_history.term_id " +
            "WHERE term_search_history.user_id = :userId  " +
            "ORDER BY term_search_history.date_added DESC")
    fun getRecentSearches(userId: Int): DataSource.Factory<Int, TermNamePojo>

    /**
     * Same query as the paged overload but capped at limit rows, e.g. limit 5 yields at most the
     * five latest searches.
     */
    @Query("SELECT terms.term_id, term_name " +
            "FROM term_search_history " +
            "INNER JOIN terms ON terms.term_id = term_search_history.term_id " +
            "WHERE term_search_history.user_id = :userId  " +
            "ORDER BY term_search_history.date_added DESC LIMIT :limit")
    fun getRecentSearches(userId: Int, limit:Int): LiveData<List<TermNamePojo>>

    /**
     * Deletes history for every user, not just one userId.
     */
    @Query("DELETE FROM term_search_history")
    fun clearEntireSearchHistory()

    @Insert(onConflict = REPLACE)
    fun insertSearchHistory(history: SearchHistoryEntity) :Long

    @Insert(onConflict = REPLACE)
    fun insertUser(user: UserEntity):Long

    @Insert(onConflict = REPLACE)
    fun insertUserNotification(notificationEntity: NotificationEntity)


    @Insert(onConflict = REPLACE)
    fun insertUserNotifications(notificationEntities: List<NotificationEntity>)


    /**
     * Joins each notification to its type for name, description and icon; notifications whose type
     * id is missing from notification_type are left out.
     */
    @Query("SELECT notification_id, notifications.notification_type_id, type_name, type_description, icon_path, json_data, date_added " +
            "FROM notifications " +
            "INNER JOIN notification_type ON notification_type.notification_type_id=notifications.notification_type_id " +
            "WHERE user_id= :userId ORDER BY date_added DESC ")
    fun getUserNotifications(userId: Int): DataSource.Factory<Int, NotificationsPojo>

    /**
     * Counts rows still at read_status 0; markNotificationsAsRead sets all of that user's rows to
     * 1, so the count becomes zero after it.
     */
    @Query("SELECT COUNT(*) FROM  notifications WHERE user_id = :userId AND read_status = 0")
    fun getTotalUnreadNotifications(userId: Int): LiveData<String>

    @Query("UPDATE notifications  SET read_status =1 WHERE user_id = :userId")
    fun markNotificationsAsRead(userId: Int)


    /**
     * Emits null while no app_user row has this id.
     */
    @Query("SELECT * FROM app_user WHERE user_id = :userId")
    fun getUser(userId: Int): LiveData<UserEntity>

    @Query("SELECT * FROM app_user")
    fun getAllUsers(): List<UserEntity>


    @Insert(onConflict = REPLACE)
    fun insertUserPoints(user: UserPointsEntity): Long

    @Query("SELECT total_points FROM user_points WHERE user_id= :userId")
    fun getUserPoints(userId: Int):LiveData<Int>

    @Insert(onConflict = REPLACE)
    fun insertUserBadges(badge: List<UserBadgeEntity>)

    @Insert(onConflict = REPLACE)
    fun insertUserBadge(badge: UserBadgeEntity):Long

    @Query("SELECT badge_name, badge_description, badge_icon " +
            "FROM user_badges " +
            "INNER JOIN user_badge_types ON user_badge_types.badge_id=user_badges.badge_id " +
            "WHERE user_id= :userId")
    fun getUserBadges(userId: Int): DataSource.Factory<Int, UserBadgePojo>

    /**
     * Returns at most five icon paths, with no ORDER BY, so which five is left to SQLite.
     */
    @Query("SELECT badge_icon " +
            "FROM user_badges " +
            "INNER JOIN user_badge_types ON user_badge_types.badge_id=user_badges.badge_id " +
            "WHERE user_id= :userId LIMIT 5")
    fun getUserBadgesSnapshot(userId: Int): LiveData<List<String>>

    @Query("SELECT draft_id, term_name, status_name, term_definition_draft.term_status_id, date_added " +
            "FROM term_definition_draft " +
            "INNER JOIN term_status ON term_status.status_id=term_definition_draft.term_status_id " +
            "WHERE user_id= :userId ORDER BY date_added DESC")
    fun getUserSubmittedDefinitions(userId: Int): DataSource.Factory<Int, DefinitionDraftPojo>

    /**
     * Lists the user's term_details rows whose status_id is 1, newest first, with the term name
     * taken from terms.
     */
    @Query("SELECT term_details.term_id, term_name, term_details.date_added " +
            "FROM term_details " +
            "INNER JOIN terms ON term_details.term_id=terms.term_id " +
            "WHERE term_details.user_id= :userId AND term_details.status_id=1 " +
            "ORDER BY term_details.date_added DESC")
    fun getUserApprovedDefinition(userId: Int): DataSource.Factory<Int, DefinitionDetailsMiniPojo>

    /**
     * Finds definitions the user voted up through a subquery on term_detail_votes and keeps those
     * with status_id 1. DISTINCT collapses several liked definitions of one term into a single
     * row.
     */
    @Query("SELECT DISTINCT term_details.term_id, term_name " +
            "FROM term_details " +
            "INNER JOIN terms ON term_details.term_id=terms.term_id " +
            "WHERE term_details.term_detail_id IN (SELECT term_details_id FROM term_detail_votes WHERE user_id= :userId AND votes_up = 1) " +
            "AND term_details.status_id=1")
    fun getUserLikeDefinition(userId: Int): DataSource.Factory<Int, TermNamePojo>

}
