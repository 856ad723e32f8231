/*
 * Saves dictionary contributions (definition drafts, term votes, audio pronunciations) through the
 * repository, then either submits them to the server or schedules a background job. Each submit
 * method creates a fresh MutableLiveData that the caller observes for the resulting status. All
 * three follow one path: a repository save, a branch on connectivity or insert result, then a
 * subscription added to a single shared CompositeDisposable. That container is handed to the
 * repository and its word-of-the-day generator in init and is disposed in onCleared.
 */
package com.beltato.models.viewmodels.dictionary

import android.annotation.SuppressLint
import android.app.Application
import android.arch.lifecycle.AndroidViewModel
import android.arch.lifecycle.MutableLiveData
import android.arch.lifecycle.ViewModel
import android.arch.lifecycle.ViewModelProvider
import android.arch.lifecycle.ViewModelProviders
import android.content.Context
import android.support.v7.app.AppCompatActivity

import com.beltato.JpApplication
import com.beltato.database.entities.dictionary.DefinitionDraftEntity
import com.beltato.database.entities.dictionary.queues.TermAudioQueueEntity
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity
import com.beltato.models.repositories.dictionary.CoreDictionaryRepository
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.SubmissionStatus
import com.beltato.workmanager.workers.dictionary.SubmitTermDefinitionVoteToServer

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable

class CoreDictionaryViewModel(myApplication: Application) : AndroidViewModel(myApplication) {

    private val coreRepository: CoreDictionaryRepository
    /**
     * Shared by this view model, the repository and the word-of-the-day generator. Once disposed,
     * anything later added to it is disposed at once instead of running.
     */
    private val disposable: CompositeDisposable = CompositeDisposable()

    /**
     * Holds the application context taken in init; the suppression only silences the lint warning
     * on a Context field.
     */
    @SuppressLint("StaticFieldLeak")
    private val context: Context

    companion object {
        /**
         * ViewModelProviders keeps one instance per activity, so the factory runs only on the
         * first call for that activity and later calls return the same view model.
         */
        fun getModel(activity: AppCompatActivity): CoreDictionaryViewModel {

            return ViewModelProviders.of(activity, object : ViewModelProvider.Factory {
                @Suppress("UNCHECKED_CAST")
                override fun <T : ViewModel> create(modelClass: Class<T>): T {
                    return CoreDictionaryViewModel(JpApplication.getInstance(activity.applicationContext)) as T
                }
            }).get(CoreDictionaryViewModel::class.java)
        }
    }

    init {
        context = myApplication.applicationContext
        coreRepository = JpApplication.getInstance(myApplication).dictionaryComponent().coreDictionaryRepository

        // Shared before any submit call so repository subscriptions join the same container.
        coreRepository.disposable = disposable

        coreRepository.wordOfTheDayGenerator.disposable = disposable
    }

    fun submitTermDefinition(draftEntity: DefinitionDraftEntity): MutableLiveData<SubmissionStatus> {

        val submissionStatus = MutableLiveData<SubmissionStatus>()
        Logga.i("Saving draft definition to database...")

        // The save emits the new row id. When offline, the filter schedules the job, posts
        // SavedAsDraft and drops the id, so the chain completes without contacting the server.
        disposable.add(coreRepository.saveDefinitionDraft(draftEntity)
            .filter { rowId ->

                if (!JpUtil.isConnectedtoInternet(context)) {

                    Logga.i("No network available, scheduling 'submitTermDefinition' job for later... ")
                    val jobManager = JpApplication.getInstance(context).systemComponent.jobManager
                    jobManager.dictionaryJob.submitTermDefinitionToServer()
                    submissionStatus.postValue(SubmissionStatus(SubmissionStatus.SavedAsDraft))
                    false

                } else {
                    true
                }
            }
            .flatMapCompletable {rowId ->
                Logga.i("Submitting definition to server...")

                // Links the server submission to the saved row: a row id of 42 becomes draftId 42.
                // A Long above Int.MAX_VALUE keeps only its low 32 bits.
                draftEntity.draftId = rowId.toInt()

                // The status LiveData is passed in so the repository can post the outcome of the
                // upload itself.
                coreRepository.submitDefinitionToServer(draftEntity, submissionStatus)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                   // Also reached on the offline path, because the filtered chain completes empty.
                   Logga.i("subscribe success for submitTermDefinition()...")
            }, { e ->
                submissionStatus.postValue(SubmissionStatus(SubmissionStatus.Failed))
            }))

        return submissionStatus
    }

    fun submitTermVote(voteEntity: TermVoteQueueEntity): MutableLiveData<SubmissionStatus> {

        val submissionStatus = MutableLiveData<SubmissionStatus>()
        Logga.i("Saving Term Vote to database...")

        // Unlike the other two methods, a vote is never sent directly. A successful insert always
        // schedules the vote job, whatever the connectivity.
        disposable.add(coreRepository.saveTermVote(voteEntity)
            .map {insertionStatus ->

                if (insertionStatus) {
                    // Schedule the vote for submission to the server
                    val jobManager = JpApplication.getInstance(context).systemComponent.jobManager
                    // Packs the vote into the worker's input data, so the job does not depend on
                    // this entity instance.
                    val data = SubmitTermDefinitionVoteToServer.voteEntityToData(voteEntity)
                    jobManager.dictionaryJob.submitTermDefinitionVoteToServer(data)
                    submissionStatus.postValue(SubmissionStatus(SubmissionStatus.SavedAsDraft))

                } else {
                    // A false insert result schedules nothing.
                    submissionStatus.postValue(SubmissionStatus(SubmissionStatus.Failed))
                }

            }.observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logga.i("subscribe success for submitTermVote()...")
            }, { e ->

                submissionStatus.postValue(SubmissionStatus(SubmissionStatus.Failed))
                // Errors from the save or from the scheduling inside map both end here as Failed.
                Logga.e("onError: ${e.localizedMessage}")
            }))

        return submissionStatus
    }

    fun submitAudioPronunciation(audioDraft: TermAudioQueueEntity): MutableLiveData<SubmissionStatus> {

        val submissionStatus = MutableLiveData<SubmissionStatus>()
        Logga.i("Saving audio Pronunciation draft to database...")

        // Mirrors submitTermDefinition, using the audio draft's row id and pronunciation job.
        disposable.add(coreRepository.saveAudioDraft(audioDraft)
            .filter { rowId ->

                if (!JpUtil.isConnectedtoInternet(context)) {

                    Logga.i("No network available, scheduling 'submitAudioPronunciation' job for later... ")
                    val jobManager = JpApplication.getInstance(context).systemComponent.jobManager
                    jobManager.dictionaryJob.submitTermPronunciationToServer()
                    submissionStatus.postValue(SubmissionStatus(SubmissionStatus.SavedAsDraft))

                    false
                } else {
                    true
                }
            }
            .flatMapCompletable { rowId ->
                Logga.i("Submitting audio pronunciation to server...")
                // Same Long-to-Int conversion as draftId: row id 7 becomes audioId 7.
                audioDraft.audioId = rowId.toInt()

                coreRepository.submitAudioPronunciationToServer(audioDraft, submissionStatus)
            }
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                Logga.i("subscribe success for submitAudioPronunciation()...")
            }, { e ->
                submissionStatus.postValue(SubmissionStatus(SubmissionStatus.Failed))
            }))

        return submissionStatus
    }


    /**
     * The isDisposed check skips a second dispose when cleanup runs more than once.
     */
    private fun cleanUp() {
        if (!disposable.isDisposed) {
            disposable.dispose()
        }
    }

    /**
     * Runs when the owning activity is finished for good, ending every pending save and submission
     * chain.
     */
    override fun onCleared() {
        super.onCleared()
        Logga.i("Cleaning up view model")
        cleanUp()
    }
}
