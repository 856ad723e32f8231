/*
 * Connects the app database, reached through SystemDao, with the Retrofit services for system
 * jobs. It sends the FCM token, refreshes an access token, passes stored unsent changelog rows to
 * a ChangeLogHandler, and pulls paged term definitions into local tables. Network calls use
 * execute(), so every such method blocks its calling thread. The Rx chains have no scheduler, so
 * they run to their end inside subscribe(). That is why getLatestDefinitionsFromServer can read
 * the outcome its callbacks set and return it as a WorkManager ListenableWorker.Result.
 */
package com.beltato.models.repositories.system

import android.annotation.SuppressLint
import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.Worker

import com.beltato.JpApplication
import com.beltato.config.FirebaseConfig
import com.beltato.database.AppDatabase
import com.beltato.database.dao.system.SystemDao
import com.beltato.database.entities.dictionary.TermDetailsEntity
import com.beltato.database.entities.dictionary.TermEntity
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.database.entities.system.ChangeLogEntity
import com.beltato.database.vo.system.ChangelogPojo
import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.models.repositories.system.handlers.ChangeLogHandler
import com.beltato.network.api.services.SystemRetrofitService
import com.beltato.network.util.RetrofitUtils
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.TermListGson
import com.beltato.network.vo.gson.dictionary.terms.definition.TermDefinitionListingGson
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.JobManager

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.reactivex.FlowableEmitter
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.functions.Action
import io.reactivex.functions.Consumer
import io.reactivex.functions.Predicate

import java.io.IOException

import javax.inject.Inject

/**
 * The database, DAO and Retrofit services come from the JpApplication instance when the object is
 * built, so later changes to that instance's components are not seen here.
 */
class SystemRepository @Inject constructor(@param:ApplicationContext val context: Context) {

    val app: JpApplication = JpApplication.getInstance(context)
    var database: AppDatabase = app.appDatabase
    lateinit var disposable: CompositeDisposable

    var systemDao: SystemDao = database.systemDao()
    val coreService: SystemRetrofitService = app.systemComponent.systemRetrofitService
    val jobManager: JobManager

    init {
        jobManager = JpApplication.getInstance(context.applicationContext).systemComponent.jobManager
    }

    /**
     * Blocks on the request and gives success only for HTTP 200. Any other code, or any exception,
     * gives failure and never retry.
     */
    fun updateFCMTokenOnServer(token: String): ListenableWorker.Result {

        var resultState = ListenableWorker.Result.failure()

        val userRetrofitService = app.systemComponent.userRetrofitService
        try {
            val userId = app.sessionManager.userId
            // A null id, or one below 1 such as 0, throws here so the catch below turns it into
            // failure with no network call.
            if (userId == null || userId.toInt() < 1) {
                throw IllegalArgumentException("user id is required to update fcm token on server, userId: $userId")
            }

            val response = userRetrofitService.saveNewFCMcredentials(userId.toInt(), FirebaseConfig.FCM_App_instance_ID, token)
                    .execute()

            // Any other status, 201 included, is logged with the raw response and leaves the
            // result at failure.
            if (response.code() == 200) {
                Logga.i("Successfully updated fcm token: " + response.code() + "  ----- " + response.body())
                resultState = ListenableWorker.Result.success()

            } else {
                Logga.e("updateFCMTokenOnServer error--->> response code:" + response.code() + " data: " + response.raw())
            }

        } catch (e: Exception) {
            Logga.e("updateFCMTokenOnServer: fail, error :" + e.message)
        }

        return resultState
    }


    /**
     * Returns the body's data on HTTP 200 and null in every other case. A 200 whose body is null
     * also gives null.
     */
    fun getNewAccessToken(user_id: Int, refreshToken: String): String? {

        var accessToken: String? = null
        val userRetrofitService = app.systemComponent.userRetrofitService
        try {

            val response = userRetrofitService.getNewAccessToken(user_id, refreshToken)
                    .execute()

            if (response.code() == 200) {
                // If data is not a String, reading it throws. That exception is caught below and
                // null is returned.
                accessToken = response.body()?.data
                Logga.i("Successfully retrieved new access token: " + response.code())

            } else {
                Logga.e("getNewAccessToken error--->> response code:" + response.code() + " data: " + response.raw())
            }

        } catch (ioe: IOException) {
            Logga.e("network fail: " + ioe.message)

        } catch (e: Exception) {
            Logga.e("getNewAccessToken: fail, error :" + e.message)
        }

        return accessToken
    }

    /**
     * Each unsent row goes to the handler in the order the DAO returns them. If the handler
     * throws, the stream ends in onError and the remaining rows are skipped for this run. The
     * Disposable from subscribe is not kept.
     */
    fun processNewChangelog() {
        Logga.i("Processing New Changelog...")
        val web_handler = ChangeLogHandler(this)


        getUnsentChangelogFromDB()
                .map { unsentList ->

                    for (pojo in unsentList) {
                        web_handler.processNewChangelogs(pojo)
                    }
                    // This constant is only logged in onNext and carries no count of the rows
                    // handled.
                    6
                }
                .subscribe({ integer -> Logga.i("onNext getUnsentChangelogFromDB: $integer") }, { throwable -> Logga.e("getUnsentChangelogFromDB error: " + throwable.localizedMessage) }, { Logga.i("getUnsentChangelogFromDB OnComplete") })
    }

    /**
     * The DAO query runs only when this is subscribed. An exception thrown by the query reaches
     * the subscriber as onError.
     */
    private fun getUnsentChangelogFromDB(): Observable<List<ChangelogPojo>> {
        return Observable.create { emitter ->
            val response: List<ChangelogPojo> = database.systemDao().getUnreceivedChangeLogs()

            // An empty list emits nothing and goes straight to onComplete, so the map above never
            // runs.
            if (response.isNotEmpty())
                emitter.onNext(response)

            Logga.i("Retrieved Unsent Changelog from database")
            emitter.onComplete()
        }
    }

    /**
     * Returns true when the DAO call returns without throwing. It doesn't check that a row with
     * this id existed.
     */
    fun markChangeLogAsReceived(changelogId: Int): Boolean {
        try {

            systemDao.markChangeLogAsReceived(changelogId)
            Logga.i("Changelog (id: $changelogId) marked as received")
            return true

        } catch (e: Exception) {
            Logga.e(e)
        }

        // Reached only when the update threw.
        return false
    }

    /**
     * The insert is lazy: it runs on each subscription, so subscribing twice inserts twice.
     */
    fun insertChangelog(log: ChangeLogEntity): Single<Boolean> {
        return Single.create {
            try {
                systemDao.insertChangelog(log)
                Logga.i("ChangeLogEntity inserted for " + log.jsonData)

                it.onSuccess(true)

            } catch (e: Exception) {
                // The error goes to the subscriber first and is then logged.
                it.onError(e)
                Logga.e("Database Error: " + e.fillInStackTrace())
            }
        }
    }

    // Term Fetching
    // ---------------------------------
    fun insertTermListGsontoDB(termListgson: TermListGson): Boolean {
        // The four conversions and inserts run in a fixed order: user row, user rows for details,
        // term, then details. Each is a separate DAO call, so when a later conversion or insert
        // throws, the earlier inserts have already been issued and the method returns false.
        var resultState = false

        try {

            var entity: TermUsersEntity? = termListgson.toTermUsersEntity()
            if (entity == null) {
                throw IllegalArgumentException("Term Users Entity parse failed")
            }
            systemDao.insertTermUserEntity(entity)


            val termDetailsUsersEntities: List<TermUsersEntity>? = termListgson.toTermDetailsUsersEntityList()
            if (termDetailsUsersEntities == null) {
                throw IllegalArgumentException("toTermDetailsUsersEntityList parse failed")
            }
            systemDao.insertTermUserEntites(termDetailsUsersEntities)


            val termsEntities: TermEntity? = termListgson.toTermEntity()
            if (termsEntities == null) {
                throw IllegalArgumentException("Term Entity parse failed")
            }
            systemDao.insertTermEntity(termsEntities)


            val termDetailsEntities: List<TermDetailsEntity>? = termListgson.toTermDetailsEntityList()
            if (termDetailsEntities == null) {
                throw IllegalArgumentException("Term Details Entity parse failed")
            }
            systemDao.insertTermDetails(termDetailsEntities)

            resultState = true
            Logga.i(" Successfully Inserted TermListGson ")

        } catch (e: Exception) {
            Logga.e(e)
        }

        return resultState
    }

    /**
     * Only the details list is converted and passed to updateTermDetails. Both messages go out
     * with the "log_update" argument.
     */
    fun updateTermDefinitionsToDB(termListgson: TermListGson): Boolean {
        var resultState = false

        try {
            val entities: List<TermDetailsEntity>? = termListgson.toTermDetailsEntityList()
            if (entities == null) {
                throw IllegalArgumentException("Term Details Entity parse failed")
            }
            systemDao.updateTermDetails(entities)

            resultState = true
            Logga.i(" Successfully Update TermListGson" + "(size: ${entities.size})", "log_update")

        } catch (e: Exception) {
            Logga.e(e, "log_update")
        }

        return resultState
    }

    /**
     * A null argument and a null conversion take the same path: both reach the throw and return
     * false.
     */
    fun updateTermstoDB(termListgson: TermDefinitionListingGson?): Boolean {
        var resultState = false
        try {

            val entities = termListgson?.toTermsEntityList()

            if (entities != null) {

                systemDao.updateTermEntity(entities)

            } else {
                throw IllegalArgumentException("toTermsEntityList parse failed")
            }

            resultState = true
            Logga.i(" Successfully Update TermListGson")

        } catch (e: Exception) {
            Logga.e(e)
        }

        return resultState
    }


    /**
     * Starts from the id of the last stored definition, so each run asks only for what follows it.
     * The result is failure until the callbacks set it: onComplete gives success, onError gives
     * retry.
     */
    @SuppressLint("CheckResult")
    fun getLatestDefinitionsFromServer(): ListenableWorker.Result {

        var resultState = ListenableWorker.Result.failure()

        // BUFFER holds every emitted page, because the emitter pushes pages without waiting for
        // downstream demand.
        val apiObservable = Flowable.create<ApiResponseGson<TermDefinitionListingGson>>({
            val id = systemDao.getLastInsertedDetailsId()
            getLatestDefinitionsFromServer_Synchronously(it, id)

        }, BackpressureStrategy.BUFFER)

        // A failed page ends the stream in onError, and so gives RETRY.
        apiObservable.filter(object : Predicate<ApiResponseGson<TermDefinitionListingGson>> {
            override fun test(apiResponseGson: ApiResponseGson<TermDefinitionListingGson>): Boolean {
                Logga.i("Filtering server response, removing unsuccessful attempts...")
                if (apiResponseGson.isSuccessful == false) {
                    Logga.e("APi Response error: " + apiResponseGson.apiErrorGson?.message +
                            " --> reponse code: " + apiResponseGson.statusCode)
                }
                // A null isSuccessful counts as failure too, so the throw runs and the stream ends
                // in onError.
                return apiResponseGson.isSuccessful == true || throw IOException("Page of latest definitions failed: " + apiResponseGson.statusCode)
            }
        }).flatMap<TermListGson> { termListingGsonApiResponseGson ->
            Logga.i("Transforming TermDefinitionListingGson into single TermListGson Flowables...")
            // Each page is split into its term lists. If data or termsGson is null, fromIterable
            // fails and the stream ends in onError.
            Flowable.fromIterable(termListingGsonApiResponseGson.data?.termsGson)

        }.map { termListingGson ->
            // A term list that isn't stored ends the stream in onError too, so the run is retried
            // from the last definition stored.
            insertTermListGsontoDB(termListingGson) || throw IllegalStateException("TermListGson was not stored")

        }.subscribe(object : Consumer<Boolean> {
            override fun accept(queryResponse: Boolean) {
                Logga.i(".....OnNext -->>termsGson's definitions insertion state: $queryResponse")
            }
        }, object : Consumer<Throwable> {
            override fun accept(throwable: Throwable) {
                Logga.e(".....OnError: " + throwable.localizedMessage)
                resultState = ListenableWorker.Result.retry()
            }
        }, object : Action {
            override fun run() {
                Logga.i(" ...OnCompleted: getLatestDefinitionsFromServer completed!")
                resultState = ListenableWorker.Result.success()
            }
        })

        return resultState
    }

    /**
     * Fetches one page at the given offset and emits it. If the page succeeded and carries a
     * nextOffset, it recurses with that offset before completing. For example, offset 0 answers
     * with nextOffset 50, the call at 50 answers with none, and each level then calls onComplete.
     * Exceptions other than IOException escape to Flowable.create, which turns them into onError.
     */
    private fun getLatestDefinitionsFromServer_Synchronously(flowableEmitter: FlowableEmitter<ApiResponseGson<TermDefinitionListingGson>>,
                                                             termDetailsId: Int, offset: Int = 0) {
        val getLatestDefinition = coreService.getTermLatestDefinition(termDetailsId, offset)

        try {
            val response = getLatestDefinition.execute()

            val apiResponseGson: ApiResponseGson<TermDefinitionListingGson>?
            if (response.isSuccessful) {

                apiResponseGson = response.body() // list will be in data {@ApiResponseGson}

            } else {
                // err
                apiResponseGson = RetrofitUtils.convertErrorBodytoApiResponseGson(context, response)
            }

            if (apiResponseGson != null) {

                flowableEmitter.onNext(apiResponseGson)
                // The offset comes from the page just emitted, so pages are asked for one after
                // another and never at the same time.
                if (apiResponseGson.isSuccessful == true && apiResponseGson.data?.nextOffset != null) {
                    getLatestDefinitionsFromServer_Synchronously(flowableEmitter, termDetailsId, apiResponseGson.data?.nextOffset!!)
                }

                // Runs at every level of the recursion. Only the first terminal event reaches the
                // subscriber, and later ones are ignored by the emitter.
                flowableEmitter.onComplete()

            } else {
                // A body that is null, or an error body that can't be converted, ends the whole
                // run with onError.
                flowableEmitter.onError(Exception("ApiResponseGson is null "))
            }

        } catch (e: IOException) {
            Logga.e("Api error:  " + e.fillInStackTrace())
            flowableEmitter.onError(e)

        }

    }


}
