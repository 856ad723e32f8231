/*
 * Worker that uploads locally saved definition drafts to the server. Drafts read from the database
 * are split into single items, and each one is submitted and paired with the server's response.
 * Only successful responses pass the filter; for those, the draft gets its server ids and pending
 * status saved back to the database. The shared workResult field carries the outcome: the terminal
 * callbacks set success or failure, and a socket timeout marks it for retry first.
 */
package com.beltato.workmanager.workers.dictionary

import android.content.Context
import android.util.Pair
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.beltato.database.entities.dictionary.DefinitionDraftEntity
import com.beltato.database.entities.dictionary.TermStatusEntity
import com.beltato.network.util.RetrofitUtils
import com.beltato.network.vo.gson.ApiResponseGson
import com.beltato.network.vo.gson.dictionary.terms.definition.DefinitionIDGson
import com.beltato.network.vo.post.TermDefinitionPost
import com.beltato.utilities.helpers.Logga
import com.beltato.utilities.helpers.dropBreadcrumb
import com.beltato.workmanager.workers.BaseWorker
import io.reactivex.Observable
import retrofit2.HttpException
import java.net.SocketTimeoutException

class SubmitTermDefinitionToServer(
    context: Context,
    workerParams: WorkerParameters
) : BaseWorker(context, workerParams) {

    override fun doTheWork(): ListenableWorker.Result {
        Logga.e("Starting SubmitTermDefinitionToServer Worker...")

        coreRepository.getTermDefinitionDraftsFromDB()
            .dropBreadcrumb()
            .flatMap {
                Logga.i("Transforming drafts's List into single Observables...", "tuff-draft")
                // Each emitted list becomes a stream of single drafts, so every draft gets its own
                // request.
                Observable.fromIterable(it)
            }
            .flatMap(
                { draft: DefinitionDraftEntity ->
                    Logga.i("Submitting Definition To Server...", "tuff-draft")
                    // The result selector below pairs each draft with its response, so later steps
                    // know which draft a response belongs to.
                    coreService
                        .submitDefinitionObservable(TermDefinitionPost.map(draft))
                        .onErrorReturn { error ->
                            if (error is HttpException) {
                                // An HTTP error body is parsed into a normal ApiResponseGson, so a
                                // rejected draft continues as an unsuccessful response and the
                                // filter drops it, instead of it ending the whole stream.
                                val apiError: ApiResponseGson<DefinitionIDGson> =
                                    RetrofitUtils.convertErrorBodytoApiResponseGson(
                                        applicationContext, error.response()
                                    )
                                        ?: throw Exception("Could not parse apiResponse error object")
                                return@onErrorReturn apiError
                            }
                            // A timeout records retry before the rethrow below; onError then keeps
                            // that value instead of writing failure.
                            if (error is SocketTimeoutException) {
                                Logga.e("SubmitTermDefinitionToServer Worker failed but set to RETRY...")
                                workResult = ListenableWorker.Result.retry()
                            }
                            Logga.e("onErrorReturn error : " + error.fillInStackTrace())
                            // Any error other than an HTTP one ends the whole stream, so drafts
                            // not yet submitted are not sent in this run.
                            throw Exception(error.localizedMessage, error)
                        }
                },
                { draft: DefinitionDraftEntity, apiResponse: ApiResponseGson<DefinitionIDGson> ->
                    Pair(draft, apiResponse)
                })
            .filter { t ->
                val draft = t.first
                val apiResponseGson = t.second
                val errorFields = apiResponseGson.apiErrorGson?.errorFields

                Logga.i(
                    "Filtering server response, removing unsuccessful attempts...", "tuff-draft"
                )
                Logga.i(
                    "Filtering draft submission(termName:${draft.termName}--userID:${draft.userID}" +
                            "--definition:${draft.termDefinition}--translation:${draft.termTranslation}" +
                            "--sentences:${draft.egSentences})... " +
                            "Not skipping? ${apiResponseGson.isSuccessful}", "tuff-draft"
                )
                // Only an explicit false is logged as an API error; a null isSuccessful is dropped
                // by the check below without a log.
                if (apiResponseGson.isSuccessful == false) {
                    Logga.e(
                        "Api Error: ${apiResponseGson.apiErrorGson?.message}" +
                                "  status: ${apiResponseGson.statusCode}", "tuff-draft"
                    )
                    Logga.e(
                        "${errorFields?.termName} -- ${errorFields?.userId} -- " +
                                "${errorFields?.exampleSentences} -- " +
                                "${errorFields?.definitionTranslationCheck}", "tuff-draft"
                    )
                }

                return@filter apiResponseGson.isSuccessful == true
            }
            .map { t ->
                try {
                    val apiResponseGson = t.second
                    val draft = t.first
                    val termIds = apiResponseGson.data

                    // The server ids come from the response data and become null if that data is
                    // absent.
                    draft.serverTermId = termIds?.termId
                    draft.serverTermDetailsId = termIds?.termDetailsId

                    draft.statusID = TermStatusEntity.VAL_PENDING.toInt()

                    // The draft is written back with its server ids and pending status; the
                    // emitted draftId is only logged by the subscriber.
                    coreDictionaryDao.updateDefinitionDraft(draft)
                    Logga.i("Updated draft term ids and status", "tuff-draft")

                    return@map draft.draftId
                } catch (error: Exception) {
                    Logga.e("Definition Draft update failed: " + error.localizedMessage, "tuff-draft")
                    // Rethrowing ends the stream, so a failed update sends control to onError, and
                    // the worker reports failure unless retry was already set.
                    throw error
                }
            }
            .subscribe(
                {
                    Logga.i("Updated draft Id: $it", "tuff-draft")
                },
                {
                    Logga.e(
                        "OnError submitDefinitionDraftsToServer: " +
                                "message: ${it.localizedMessage} \n cause: ${it.cause}", "tuff-draft"
                    )
                    if (workResult != ListenableWorker.Result.retry()) {
                        Logga.e("SubmitTermDefinitionToServer Worker FAILED!")
                        workResult = ListenableWorker.Result.failure()
                    }
                },
                {
                    Logga.i("OnComplete: Finished submitting definition drafts to server", "tuff-draft")
                    // Success is set only when the draft source completes with no error; drafts
                    // rejected by the filter do not prevent it.
                    workResult = ListenableWorker.Result.success()
                })

        // The returned value reflects the callbacks above only if the stream has ended by the time
        // subscribe returns; otherwise it is whatever workResult held before.
        return workResult
    }
}
