/*
 * Receives Firebase Cloud Messaging data messages and routes each one by its "fcm_message_type"
 * field to a handler. The handlers write user badges, points and notifications through DAOs, pass
 * changelog, vote and word-of-the-day work to job objects, or show a notification. Every message
 * first goes through initializer, which binds the repository, DAOs and job manager from the
 * application instance and drops messages that have no data map or no type. Handlers turn string
 * fields into ints, throw IllegalArgumentException when a required key is missing, and log any
 * exception instead of rethrowing it. The CompositeDisposable is shared with the system repository
 * and disposed when the service is destroyed.
 */
package com.beltato.services.messaging

import androidx.work.Data
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import com.beltato.JpApplication
import com.beltato.config.FirebaseConfig
import com.beltato.database.dao.dictionary.CoreDictionaryDao
import com.beltato.database.dao.user.UserDao
import com.beltato.database.entities.dictionary.TermStatusEntity
import com.beltato.database.entities.user.NotificationEntity
import com.beltato.database.entities.user.UserBadgeEntity
import com.beltato.database.entities.user.UserPointsEntity
import com.beltato.models.repositories.system.SystemRepository
import com.beltato.utilities.helpers.JpNotification
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.toIntList
import com.beltato.workmanager.JobManager
import io.reactivex.disposables.CompositeDisposable
import org.json.JSONArray
import org.json.JSONObject

class JpFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * Shared with systemRepository in initializer and disposed by cleanUp, so its lifetime follows
     * this service.
     */
    private val disposable = CompositeDisposable()
    /**
     * These lateinit fields are only set in initializer, so handlers may run only after it has
     * returned true; reading them earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var jobManager: JobManager
    private lateinit var systemRepository: SystemRepository
    private lateinit var app: JpApplication
    private lateinit var userDao: UserDao
    private lateinit var coreDictionaryDao: CoreDictionaryDao
    /**
     * Set again for every message, so a long-lived service instance always holds the type of the
     * latest message.
     */
    private var fcmMessageType: String? = null
    val DK = FirebaseConfig.MSG.DATA_KEYS

    /* --------------------------------------- Initializers --------------------------------------- */
    private fun initializer(remoteMessage: RemoteMessage?): Boolean{
        Logga.i("JpFirebaseMessagingService started : from " + remoteMessage?.from + " -- message id: " + remoteMessage?.messageId + " -- msg type: " + remoteMessage?.messageType, "tuff-msg")

        app = JpApplication.getInstance(this)
        systemRepository = JpApplication.getInstance(this).systemComponent.systemRepository
        // Points the repository's disposable at this service's container, which onDestroy
        // disposes.
        systemRepository.disposable = disposable
        jobManager = systemRepository.jobManager
        userDao = systemRepository.database.userDao()
        coreDictionaryDao = systemRepository.database.coreDictionaryDao()

        // A null message or data map gives -1 and is rejected; an empty map gives 0 and passes,
        // then fails at the type check below.
        val dataSize = remoteMessage?.data?.size ?: -1
        if (dataSize < 0) {
            Logga.e("No data message found, remoteMessage.getData() is null", "tuff-msg")
            return false
        }

        // A missing "fcm_message_type" key gives null, and the message is dropped without calling
        // any handler.
        fcmMessageType = remoteMessage?.data?.get("fcm_message_type")
        if(this.fcmMessageType == null){
            Logga.e("Mo message types found, fcm_message_type is null")
            return false
        }
        return true
    }

    /* --------------------------------------- Override --------------------------------------- */
    override fun onNewToken(token: String) {
        Logga.i("onNewToken --->> Refreshed token: $token")
        // The token is stored locally before the server update is requested, so the local copy is
        // kept even if the server call does not complete.
        FirebaseConfig.saveFcmRegistrationTokenToPrefFile(this,token)
        JpApplication.getInstance(this).jobManager.systemJob.updateFCMTokenOnServer(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage?) {
        super.onMessageReceived(remoteMessage)
        // Stops here when initializer rejects the message, because every handler below depends on
        // the fields it binds.
        if(!initializer(remoteMessage)) return

        fcmMessageType?.let{
            // Three changelog types share one handler, "fcm_topic_latest_definition" ignores the
            // payload, and unknown types are silently ignored.
            when(it){
                "fcm_token_new_user_badges_available"           -> newUserBadge(               remoteMessage?.data)
                "fcm_token_user_points_update_available"        -> userPointUpdate(            remoteMessage?.data)
                "fcm_token_new_user_notifications_available"    -> newUserNotification(        remoteMessage?.data)
                "fcm_topic_definition_update"                   -> newChangelogAvailable(      remoteMessage?.data)
                "fcm_topic_term_update"                         -> newChangelogAvailable(      remoteMessage?.data)
                "fcm_topic_new_definitions"                     -> newChangelogAvailable(      remoteMessage?.data)
                "fcm_topic_word_of_day"                         -> wordOfTheDayAvailable(      remoteMessage?.data)
                "fcm_topic_new_definition_vote"                 -> newDefinitionVote(          remoteMessage?.data)
                "fcm_topic_latest_definition"                   -> jobManager.dictionaryJob.getLatestTermDefinitionFromServer()
                else -> {}
            }
        }
    }

    /* --------------------------------------- Topic Job function Handlers --------------------------------------- */
    private fun newUserBadge(data: MutableMap<String, String>?) {
        Logga.i("Starting newUserBadge...")
        try{
            // A missing or non-numeric user_id throws, either as IllegalArgumentException or
            // NumberFormatException, and the catch below logs it.
            val userId = data?.get("user_id")?.toInt() ?: throw IllegalArgumentException("user Id cannot be null")
            // badge_ids must be a JSON array string, for example "[3,5]", which becomes [3,5] and
            // produces two UserBadgeEntity rows for the same user.
            val badgeIds = JSONArray(data["badge_ids"] ?: throw IllegalArgumentException("badgeIds cannot be null")).toIntList()
            val badgeList = mutableListOf<UserBadgeEntity>()
            badgeIds?.forEach { badgeId ->
                badgeList.add(UserBadgeEntity(badgeId = badgeId, userID = userId))
            }
            // An empty array skips the insert and only logs.
            if (badgeList.size > 0){
                userDao.insertUserBadges(badgeList)
            } else
                Logga.e("badgeList size is 0")
            Logga.i("Successfully inserted user badges")
        }catch (ex: Exception){ Logga.e(ex) }
    }

    private fun userPointUpdate(data: MutableMap<String, String>?) {
        Logga.i("Starting userPointUpdate...")
        try{
            // For example, user_id "12" and total_points "340" give UserPointsEntity(userId = 12,
            // totalPoints = 340). Both keys are required.
            val userId      = data?.get("user_id")?.toInt() ?: throw IllegalArgumentException("user Id cannot be null")
            val totalPoints = data["total_points"]?.toInt() ?: throw IllegalArgumentException("totalPoints cannot be null")
            val userPoint   = UserPointsEntity(userId = userId, totalPoints = totalPoints)

            userDao.insertUserPoints(userPoint)
            Logga.i("Successfully updated user points")
        }catch (ex: Exception){ Logga.e(ex) }
    }

    private fun newUserNotification(data: MutableMap<String, String>?) {
        // json_data is optional. It is read outside the try block, so logging it here cannot fail.
        val fcmJsonData = data?.get("json_data")
        Logga.i("Starting newUserNotification...---- $fcmJsonData")
        try{
            val userId              = data?.get(   "user_id")?.toInt() ?: throw IllegalArgumentException("user Id cannot be null")
            val notificationTypeId  = data[        "notification_type_id"]?.toInt() ?: throw IllegalArgumentException("notificationTypeId cannot be null")

            //Modify the json Data
            val jsonData: JSONObject? = fcmJsonData?.let { JSONObject(it) }
            // When the payload has term_id but no term_name, the name is looked up locally and
            // added, for example {"term_id":42} gains "term_name". This runs before the insert, so
            // the stored notification already carries the name.
            if(jsonData != null && jsonData.has("term_id") && !jsonData.has("term_name")) {
                Logga.i("...... Adding term name to jsonData")
                val termName = coreDictionaryDao.getTermNameById(jsonData.getInt("term_id"))
                jsonData.put("term_name",termName)
            }

            // The notification is stored even when json_data was absent, in which case json_data
            // is null.
            val notification     = NotificationEntity()
            notification.notification_type_id   = notificationTypeId
            notification.user_id                = userId
            notification.json_data              = jsonData
            userDao.insertUserNotification(notification)
            Logga.i("Inserted UserNotification")

            // Type-specific side effects run only when JSON is present. Both cases need
            // term_details_id, and getInt throws JSONException if it is missing. That happens
            // after the notification has already been inserted.
            jsonData?.let {
                when(notificationTypeId){
                    // Type 7 removes the user's draft for that term detail. Type 8 changes the
                    // draft's status instead. Any other type is only stored.
                    7 -> {
                        coreDictionaryDao.deleteDefinitionDraft( userId , it.getInt("term_details_id"))
                        Logga.i("Deleted definition draft")
                    }
                    8 -> {
                        // status "3" marks the draft as denied
                        coreDictionaryDao.updateDefinitionDraftStatus( TermStatusEntity.VAL_DENIED.toInt() , it.getInt("term_details_id"))
                        Logga.i("Definition draft status updated to denied")
                    }
                }
            }
        }catch (ex: Exception){ Logga.e(ex) }
    }

    private fun newDefinitionVote(data: MutableMap<String, String>?) {
        try {
            // All four arguments are evaluated before the call, so one missing or bad field throws
            // and nothing is saved.
            jobManager.dictionaryJob.saveNewDefinitionVote(
                userID           = data?.get("user_id_voted_by")?.toInt()  ?: throw IllegalArgumentException("userIdVotedBy cannot be null"),
                username         = data["username_voted_by"]               ?: throw IllegalArgumentException("usernameVotedBy cannot be null"),
                termDetailsId    = data["term_details_id"]?.toInt()        ?: throw IllegalArgumentException("termDetailsId cannot be null"),
                voteType         = data["vote_type"]                       ?: throw IllegalArgumentException("voteType cannot be null")
            )
        }catch (ex: Exception){Logga.e(ex)}
    }

    private fun wordOfTheDayAvailable(data: MutableMap<String, String>?) {
        // The term ids are saved first. If term_name is missing, the throw below comes after that
        // save, so the preference is updated but no notification is shown.
        try {
            // load term details basics to pref
            jobManager.dictionaryJob.saveWordOfTheDaytoPrefFile(
                termId        = data?.get("term_id")?.toInt() ?: throw IllegalArgumentException("termId cannot be null"),
                termDetailsId = data["term_details_id"]?.toInt() ?: throw IllegalArgumentException("termDetailsId cannot be null")
            )
            // Send word of the day notification
            JpNotification(this).showWordOfTheDay("Word of the Day: ${data["term_name"] ?: throw IllegalArgumentException("termId cannot be null")}")
        }catch (ex: Exception){Logga.e(ex)}
    }

    private fun newChangelogAvailable(data: MutableMap<String, String>?) {
        // mapChangeLog returns null on any mapping error, and then only an error is logged.
        val changeLogBundle = mapChangeLog(data)
        changeLogBundle?.let{
            jobManager.systemJob.newChangeLogHandler(changeLogBundle)
        } ?: Logga.e("could not create changeLog for newChangelogAvailable")
    }

    /* --------------------------------------- Helpers --------------------------------------- */
    private fun mapChangeLog(data: MutableMap<String, String>?): Data? {
        try {
            // changelog_id and changelog_category_id are required ints. json_data and date_added
            // are passed through and may be null, which Data.Builder.putString accepts.
            return Data.Builder()
                .putInt(   "changleLogId",        data?.get("changelog_id")?.toInt()  ?: throw IllegalArgumentException("changelog Id cannot be null"))
                .putInt(   "changeLogCategoryId", data["changelog_category_id"]?.toInt() ?:   throw IllegalArgumentException("changelogCategoryId cannot be null"))
                .putString("jsonData",            data["json_data"])
                .putString("date_added",          data["date_added"])
                .build()
        } catch(ex: Exception) { Logga.e("Mapping Changelog Bundle Error: " + ex.localizedMessage) }
        // Reached only when building the Data threw.
        return null
    }

    /* --------------------------------------- Lifecycle of Component --------------------------------------- */
    private fun cleanUp() {
        // The isDisposed check skips a second dispose when cleanUp runs again.
        if(!disposable.isDisposed) disposable.dispose()
    }

    /**
     * Disposing here ends any subscriptions added to the shared container during this service's
     * life.
     */
    override fun onDestroy() {
        super.onDestroy()
        Logga.i("JpFirebaseMessagingService onDestroy")
        Logga.i("Cleaning up view Jobservice")
        cleanUp()
    }
}
