/*
 * Uploads the pending term pronunciation drafts stored in the local queue and deletes each draft
 * the server accepts. The queued list is split into single drafts. Each draft is posted and paired
 * with its api response, and only pairs with a successful response reach the delete step. Drafts
 * the server rejects stay queued for a later run. Callbacks write the shared workResult field:
 * success on completion, retry after a socket timeout and failure on any other error. doTheWork
 * returns that field once subscribe returns.
 */
package com.beltato.workmanager.workers.dictionary

import android.content.Context
import android.util.Pair
import androidx.work.WorkerParameters
import com.beltato.database.entities.dictionary.queues.TermAudioQueueEntity
import com.beltato.network.util.RetrofitUtils
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.dropBreadcrumb
import com.beltato.workmanager.workers.BaseWorker
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Submit audio drafts to server.
 */

class SubmitTermPronunciationToServer(context: Context, params: WorkerParameters) : BaseWorker(context, params) {

    override fun doTheWork(): Result {
        Logga.e("Starting SubmitTermPronunciationToServer Worker...")
        coreRepository.getTermAudioPendingUploadsFromDB()
            .dropBreadcrumb()
            .flatMap { draftList ->
                Logga.i("Transforming audio's List into single Observables...", "tuff-draft")
                // Emits each draft separately so that each one gets its own request.
                Observable.fromIterable(draftList)
            }
            .flatMap(
                { draft ->
                    Logga.i("Submitting Audio Pronunciation To Server...", "tuff-draft")
                    // The result selector pairs the draft with its response, so later steps know
                    // which queue row to log and delete.
                    coreRepository.submitPronunciationServiceObservable(draft)
                        .onErrorReturn { throwable ->
                            when (throwable) {
                                is HttpException -> return@onErrorReturn RetrofitUtils.convertErrorBodytoApiResponseGson(applicationContext, throwable.response())
                                    ?: throw Exception("Could not parse apiResponse error object")
                                is SocketTimeoutException -> {
                                    Logga.e("SubmitTermPronunciationToServer Worker failed but set to RETRY...")
                                    // Recorded before rethrowing; the error still ends the whole
                                    // stream, so drafts not yet handled stay queued.
                                    workResult = Result.retry()
                                }
                            }
                            Logga.e("onErrorReturn error : ${throwable.fillInStackTrace()}")
                            throw Exception(throwable.localizedMessage, throwable)
                        }

                }, { audio: TermAudioQueueEntity, apiAudioResp ->
                    Pair(audio, apiAudioResp)
                })
            .filter { pair ->
                val draft = pair.first
                Logga.i("Filtering server response, removing unsuccessful attempts...", "tuff-draft")
                Logga.i("Filtering audio draft submission(filepath:${draft.filePath}--userID:${draft.userId}--termId:${draft.termId})... Not skipping? ${pair.second.isSuccessful}", "tuff-draft")
                if (pair.second.isSuccessful == false) Logga.e("Api Error: ${pair.second.apiErrorGson?.message}  status: ${pair.second.statusCode}", "tuff-draft")
                // A null isSuccessful counts as unsuccessful here, while the error log above fires
                // only for an explicit false. Example: with three drafts where one response is
                // unsuccessful, two pairs pass and those two drafts are deleted.
                pair.second.isSuccessful == true
            }
            .map { pair ->
                try {
                    coreRepository.deleteAudioInfo(pair.first)
                    Logga.i("Deleted Term Audio Draft", "tuff-draft")
                    true
                } catch (e: Exception) {
                    Logga.e("TermAudioQueueEntity deletion failed: ${e.localizedMessage}", "tuff-draft")
                    // Rethrowing ends the stream with an error, so the run is reported as failure
                    // unless retry was already set.
                    throw e
                }
            }.subscribe(
                { b -> Logga.i("Successfully submitted audio: $b", "tuff-draft") },
                { e ->
                    Logga.e("OnError submitTermAudioPendingUploadsToServer: message: ${e.localizedMessage} \n cause: ${e.cause}", "tuff-draft")
                    // Only a retry set by the timeout branch survives; any other error ends as
                    // failure.
                    if (workResult != Result.retry()) {
                        Logga.e("SubmitTermPronunciationToServer Worker FAILED!")
                        workResult = Result.failure()
                    }
                },
                {
                    Logga.i("OnComplete: Finished submitting audio files to server", "tuff-draft")
                    // Reached only if no draft errored. Drafts filtered out as unsuccessful do not
                    // stop this, so a run with rejected drafts still ends as success.
                    workResult = Result.success()
                })
        return workResult
    }

}
