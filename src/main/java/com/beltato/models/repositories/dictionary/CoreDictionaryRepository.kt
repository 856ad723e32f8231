/*
 * Stores dictionary contributions (definition drafts, audio pronunciation recordings and term
 * votes) in the local database and sends definitions and audio to the server through
 * SystemRetrofitService, returning RxJava Single, Observable or Completable values. The save
 * methods insert rows on the io scheduler, and the getters read queued rows back. The submit
 * methods call the service, turn HTTP error bodies into ApiResponseGson so success and failure
 * meet in one map step, and then update or delete the local row. An optional
 * MutableLiveData<SubmissionStatus> gets posted results. All database work goes through the DAO,
 * preferences and service taken from JpApplication when the repository is built.
 */
package com.beltato.models.repositories.dictionary

import android.arch.lifecycle.MutableLiveData
import android.content.Context

import com.beltato.JpApplication
import com.beltato.database.AppDatabase
import com.beltato.database.dao.dictionary.CoreDictionaryDao
import com.beltato.database.entities.dictionary.DefinitionDraftEntity
import com.beltato.database.entities.dictionary.TermDetailVotesEntity
import com.beltato.database.entities.dictionary.TermStatusEntity
import com.beltato.database.entities.dictionary.queues.TermAudioQueueEntity
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity
import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.network.api.services.SystemRetrofitService
import com.beltato.network.util.RetrofitUtils
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.AudioPronunciationGson
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionIDGson
import com.beltato.network.vo.post.TermDefinitionPost
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.SharedPrefHelper
import com.beltato.utilities.helpers.SubmissionStatus

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.io.IOException

import javax.inject.Inject

import okhttp3.MediaType
import okhttp3.MultipartBody
import okhttp3.RequestBody

import retrofit2.HttpException

/**
 * Repository will handle data operations.
 * It provides a clean API so that rest of the app can retrieve this data easily.
 * Repository will know where to get the data from and what API calls to make when data is updated.
 * Communicates with System Retrofit Service
 * @param context - will be passed in via Dagger Dependency Injection
 * Note: applicationContext is used in the JpApplication to get the necessary dependencies
 * of the repository:
 *      1) AppDatabase / CoreDictionaryDao
 *      2) SharedPrefHelper
 *      3) SystemRetrofitService
 */
class CoreDictionaryRepository @Inject constructor(@ApplicationContext private val context: Context) {

    /**
     * Never assigned in this class; reading it before a caller sets it throws
     * UninitializedPropertyAccessException.
     */
    lateinit var disposable: CompositeDisposable
    private var database: AppDatabase
    private var coreDictionaryDao: CoreDictionaryDao
    private val sharedPrefHelper : SharedPrefHelper
    private val coreService: SystemRetrofitService
    /**
     * Built once in init and shares the same service, preference helper and database instance as
     * this repository.
     */
    val wordOfTheDayGenerator : WordOfTheDayGenerator

    init {
        // JpApplication must already hold its database, preference helper and system component,
        // because every later call uses the objects taken here.
        val jpApplication = JpApplication.getInstance(context)
        this.database = jpApplication.appDatabase
        this.coreDictionaryDao = this.database.coreDictionaryDao()
        this.sharedPrefHelper = jpApplication.sharedPrefHelper

        this.coreService = jpApplication.systemComponent.getSystemRetrofitService()
        wordOfTheDayGenerator = WordOfTheDayGenerator(context, coreService, sharedPrefHelper, database)

    }

    /**
     * Tries to submit definition draft to server
     * successful -> set drafts server term ids
     *               set drafts status to 2 = complete//submitted
     * unsuccessful with 422 and a submission status -> delete the draft and post the error
     * otherwise -> error
     */
    fun submitDefinitionToServer(
            draftEntity: DefinitionDraftEntity,
            submissionStatus : MutableLiveData<SubmissionStatus>? = null) : Completable {

        // The Room-free payload for the API is built from the draft before any network call, so
        // the draft entity itself is never sent.
        val definitionPost = TermDefinitionPost.map(draftEntity)

        // No network call happens until the returned Completable is subscribed. Subscription
        // happens on the io scheduler, so the DAO writes inside map do not run on the subscribing
        // thread.
        return coreService.submitDefinition(definitionPost)
                        .subscribeOn(Schedulers.io())
                        .onErrorReturn { error ->
                            if(error is HttpException){
                                // An HTTP error such as 422 is turned back into a normal
                                // ApiResponseGson item, so the map below can read its
                                // apiErrorGson. If the body cannot be parsed, the thrown exception
                                // ends the chain with an error.
                                return@onErrorReturn RetrofitUtils.convertErrorBodytoApiResponseGson(context, error.response())
                                        ?: throw Exception("Could not parse apiResponse error object")
                            }
                            // Non-HTTP failures, for example a lost connection, reach here and are
                            // rethrown. The draft stays untouched and no SubmissionStatus is
                            // posted.
                            Logga.e("onErrorReturn error : ${error.fillInStackTrace()}")
                            throw Exception(error.localizedMessage, error)
                        }
                        .map { response : ApiResponseGson<DefinitionIDGson> ->
                            if(response.isSuccessful == true){
                                Logga.i("Mapping ApiResponseGson to DefinitionIDGson...")
                                try {
                                    // If the response has no data, both server ids are stored as
                                    // null.
                                    draftEntity.serverTermId = response.data?.termId
                                    draftEntity.serverTermDetailsId = response.data?.termDetailsId
                                    draftEntity.statusID = TermStatusEntity.VAL_PENDING.toInt()
                                    // On success the draft row is updated in place, not deleted,
                                    // so it keeps the server ids and the pending status.
                                    coreDictionaryDao.updateDefinitionDraft(draftEntity)
                                    Logga.i("Updated draft term ids and status")
                                    submissionStatus?.postValue(SubmissionStatus(SubmissionStatus.Success))
                                }catch (ex : Exception){
                                    Logga.e("Definition Draft update failed: ${ex.localizedMessage}")
                                    // Rethrowing makes the Completable fail. Success is only
                                    // posted after the update, so a failed update never reports
                                    // Success.
                                    throw ex
                                }
                                return@map true
                            }else{
                                Logga.e("Api response error: code: ${response.statusCode} --- msg: ${response.apiErrorGson?.message} ")
                                // The branch is chosen by the status code inside apiErrorGson, not
                                // by response.statusCode.
                                when(response.apiErrorGson?.statusCode){
                                    422 -> {
                                        // With a LiveData, a 422 deletes the draft, posts
                                        // ValidationFailed with the error details and then
                                        // completes normally. Without one, the same 422 errors and
                                        // the draft is kept.
                                        if(submissionStatus != null){
                                            Logga.i("Deleting current draft to prevent duplicate saves...")
                                            try{
                                                coreDictionaryDao.deleteDefinitionDraft(draftEntity)
                                            }catch (ex : Exception){
                                                // A failed delete is only logged; ValidationFailed
                                                // is still posted.
                                                Logga.e("Could not delete DefinitionDraft: ${ex.localizedMessage} ")
                                            }
                                            submissionStatus.postValue(SubmissionStatus(SubmissionStatus.ValidationFailed, response.apiErrorGson))
                                        }else{
                                            throw Exception("API Response was unsuccessful")
                                        }

                                    }
                                    else ->{
                                        throw Exception("API Response was unsuccessful")
                                    }
                                }
                            }
                            // Only the 422-with-LiveData path reaches this line. The Boolean is
                            // discarded by toCompletable.
                            return@map true

                        }.toCompletable()
    }

    /**
     * Calls local SQLite database. Retrieves all Term Definition Drafts
     * that are pending (haven't been sent to the server).
     * @return List<DefinitionDraftEntity>
     */
    fun getTermDefinitionDraftsFromDB() : Observable<List<DefinitionDraftEntity>> {

        // The DAO is read synchronously on whatever thread subscribes, because no scheduler is set
        // here. An empty result emits no item and only completes; an exception thrown inside
        // create reaches subscribers as onError.
        return Observable.create {
            emitter ->
                val termDefDrafts = database.coreDictionaryDao().getTermDefinitionDrafts()
                if(termDefDrafts.isNotEmpty()){
                    emitter.onNext(termDefDrafts)
                }
                Logga.i("Retrieved Term Definition Drafts from database")
                emitter.onComplete()
        }
    }

    /**
     * Calls local SQLite database. Retrieves all Term Audio Queue that are
     * saved but has failed to upload to the server.
     * @return List<TermAudioQueueEntity>
     */
    fun getTermAudioPendingUploadsFromDB() : Observable<List<TermAudioQueueEntity>> {

        // Same contract as the definition-draft getter: the caller chooses the thread, and an
        // empty queue produces completion with no item.
        return Observable.create {
            emitter ->
            val termAudioQueue = database.coreDictionaryDao().getTermAudioPendingUploads()
            if(termAudioQueue.isNotEmpty()){
                emitter.onNext(termAudioQueue)
            }
            Logga.i("Retrieved Term TermAudioQueueEntity from database")
            emitter.onComplete()
        }
    }

    /**
     * Insert into the term definition draft table
     * note: does not try to upload to the server yet
     */
    fun saveDefinitionDraft(draftEntity : DefinitionDraftEntity) : Single<Long>{
        // Emits the Long returned by the DAO insert. Any exception from the insert is passed to
        // onError instead of escaping the lambda.
        return Single.create<Long> { emitter ->
                    try{
                        emitter.onSuccess(coreDictionaryDao.insertDefinitionDraft(draftEntity))
                    }catch (ex : Exception){
                        Logga.e("Definition Draft insertion failed: ${ex.localizedMessage}")
                        emitter.onError(ex)
                    }
                }.subscribeOn(Schedulers.io())
    }


    /**
     * Tries to send term audio to the server.
     *
     * Success:
     *      -> Remove TermAudioQueueEntity, remove audio file
     * Unsuccessful api response:
     *      -> Remove TermAudioQueueEntity, remove audio file, then error
     */
    fun submitAudioPronunciationToServer(
            audioDraft: TermAudioQueueEntity,
            submissionStatus: MutableLiveData<SubmissionStatus>? = null):Completable{

        // Both a successful and an unsuccessful API response remove the queue row and the audio
        // file, so the upload is not retried from the queue. A network error before any response
        // skips map and keeps both.
        return submitPronunciationService(audioDraft)
                .subscribeOn(Schedulers.io())
                .onErrorReturn { error ->
                    if(error is HttpException){
                        return@onErrorReturn RetrofitUtils.convertErrorBodytoApiResponseGson(context, error.response())
                                ?: throw Exception("Could not parse apiResponse error object")
                    }
                    Logga.e("onErrorReturn error : ${error.fillInStackTrace()}")
                    throw Exception(error.localizedMessage, error)
                }
                .map{ response: ApiResponseGson<AudioPronunciationGson> ->

                    if(response.isSuccessful == true){
                        // The Boolean from deleteAudioInfo is ignored, so a failed cleanup still
                        // counts as success.
                        deleteAudioInfo(audioDraft) //delete audio info if successfully saved in server
                        Logga.i("Successfully posted audio submission")
                        // Only success posts a status; an unsuccessful response errors without
                        // posting to the LiveData.
                        submissionStatus?.postValue(SubmissionStatus(SubmissionStatus.Success))
                        return@map true
                    }else {
                        Logga.e("Api response error: code: ${response.statusCode} --- msg: ${response.apiErrorGson?.message} ")
                        deleteAudioInfo(audioDraft) //delete the audio info
                        throw Exception("API Response was unsuccessful")
                    }
                }.toCompletable()
    }

    /**
     * Returns the Upload Pronunciation Single
     */
    private fun submitPronunciationService(audioDraft: TermAudioQueueEntity): Single< ApiResponseGson<AudioPronunciationGson> > {
        // Builds a multipart request from three parts. termId and userId become plain form fields,
        // and the file goes under the "term_audio_file" part with a media type that
        // JpUtil.getMimeType derives from its absolute path.
        val audioFile = File(audioDraft.filePath)
        val termId = RequestBody.create(MultipartBody.FORM, audioDraft.termId.toString())
        val userId = RequestBody.create(MultipartBody.FORM, audioDraft.userId.toString())
        val fileName = audioFile.name
        val filePath = audioFile.absolutePath
        val requestFile = MultipartBody.Part.createFormData(
                "term_audio_file",
                fileName,
                RequestBody.create(MediaType.parse(JpUtil.getMimeType(filePath)), audioFile)
        )

        // Returns the service call without subscribing; the caller's subscription starts the
        // upload.
        return coreService.submitPronunciation(termId, userId, requestFile)
    }

    /**
     * Returns the Upload Pronunciation Observable
     */
    fun submitPronunciationServiceObservable(audioDraft: TermAudioQueueEntity): Observable< ApiResponseGson<AudioPronunciationGson> > {
        // Builds the same multipart parts as submitPronunciationService, so a change to part names
        // or media type must be made in both methods.
        val audioFile = File(audioDraft.filePath)
        val termId = RequestBody.create(MultipartBody.FORM, audioDraft.termId.toString())
        val userId = RequestBody.create(MultipartBody.FORM, audioDraft.userId.toString())
        val fileName = audioFile.name
        val filePath = audioFile.absolutePath
        val requestFile = MultipartBody.Part.createFormData(
                "term_audio_file",
                fileName,
                RequestBody.create(MediaType.parse(JpUtil.getMimeType(filePath)), audioFile)
        )
        return coreService.submitPronunciationObservable(termId, userId, requestFile)
    }

    /**
     * Create entry for the TermAudioQueue entity in the database
     * note: does not try to upload to the server yet
     */
    fun saveAudioDraft(audioDraft : TermAudioQueueEntity) : Single<Long>{
        // Emits the Long the DAO returns for the queued audio row, or passes the insert exception
        // to onError.
        return Single.create<Long> {emitter ->
                    try{
                        emitter.onSuccess(coreDictionaryDao.insertTermAudioIntoQueue(audioDraft))
                    }catch (ex : Exception){
                        Logga.e(" term Audio Draft insertion failed: ${ex.localizedMessage}" )
                        emitter.onError(ex)
                    }
                }.subscribeOn(Schedulers.io())
    }

    /**
     * Deletes the TermAudioQueueEntity and the audio file associated with it
     */

    fun deleteAudioInfo(audioDraft: TermAudioQueueEntity):Boolean{
        // The database row is removed before the file, so a DAO exception leaves the file on disk
        // and returns false.
        try {
            Logga.i("Deleting Audio Draft Info from database...")
            coreDictionaryDao.deleteTermAudioFromQueue(audioDraft)
            Logga.i("Deleting Audio File...")
            // File.delete() signals failure by returning false, which is only logged. The method
            // still returns true, for example when the file was already missing.
            val deletionResult = File(audioDraft.filePath).delete()
            if(!deletionResult) { Logga.e("Deletion of audio file failed") }
        }catch (ex: IOException){
            Logga.e("Audio File deletion error: ${ex.localizedMessage}")
            return false
        } catch (ex: Exception){
            Logga.e("Audio draft database deletion error: ${ex.localizedMessage}")
            return false
        }
        return true
    }

    /**
     * Writes two rows: the vote mapped into TermDetailVotesEntity, then the queue entry. If either
     * insert throws, the Single errors; otherwise it always emits true on the io scheduler.
     */
    fun saveTermVote(vote: TermVoteQueueEntity):Single<Boolean>{
        return Single.create<Boolean> {emitter ->
            try{
                Logga.i("inserting vote info (user_id: ${vote.userId} -- term_details_id: ${vote.termDetailsId} -- vote_type: ${vote.voteType})")
                coreDictionaryDao.insertTermVote(TermDetailVotesEntity.map(vote))
                coreDictionaryDao.insertTermVoteIntoQueue(vote)
                emitter.onSuccess(true)
            }catch (ex : Exception){
                Logga.e(" term vote insertion failed: ${ex.localizedMessage}" )
                emitter.onError(ex)
            }
        }.subscribeOn(Schedulers.io())
    }

    /**
     * Runs synchronously on the caller's thread and removes only the queue entry, leaving the
     * TermDetailVotesEntity row written by saveTermVote. Any exception is logged and reported as
     * false.
     */
    fun deleteVoteEntity(vote: TermVoteQueueEntity):Boolean {
        return try {
            Logga.i("Deleting Term Vote Info from database...")
            coreDictionaryDao.deleteTermVoteFromQueue(vote)
            true
        } catch (ex : Exception){
            Logga.e("Term Vote database deletion error: ${ex.localizedMessage}")
            false
        }
    }


}
