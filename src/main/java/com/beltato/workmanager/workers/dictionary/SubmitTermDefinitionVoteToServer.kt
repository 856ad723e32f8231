/*
 * Sends one queued term-definition vote, passed in as WorkManager input data, to the server and
 * removes it from the local vote queue. The companion converts a TermVoteQueueEntity to and from
 * Data: voteEntityToData builds the input that doTheWork later reads back with dataToVoteEntity.
 * The Rx callbacks write the shared workResult field, and doTheWork returns whatever that field
 * holds once subscribe returns.
 */
package com.beltato.workmanager.workers.dictionary

import android.content.Context
import androidx.work.Data
import androidx.work.WorkerParameters
import com.beltato.database.entities.dictionary.queues.TermVoteQueueEntity
import com.beltato.network.util.RetrofitUtils
import com.beltato.network.vo.post.TermDefinitionVotePost
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker
import java.net.SocketTimeoutException
import retrofit2.HttpException

/**
 * Submit term definition vote to server.
 */

class SubmitTermDefinitionVoteToServer(context: Context, params: WorkerParameters) : BaseWorker(context, params) {

    override fun doTheWork(): Result {
        Logga.i("Starting SubmitTermDefinitionVoteToServer Worker...")
        // Rebuilds the entity from the input data; an int missing from the data comes back as 0.
        val voteEntity = dataToVoteEntity(inputData)
        // An HttpException is turned into an api response parsed from its error body, so the map
        // step below can still read the status and error details.
        coreService.submitTermVote(TermDefinitionVotePost.map(voteEntity))
            .onErrorReturn { throwable ->
                when (throwable) {
                    is HttpException -> return@onErrorReturn RetrofitUtils.convertErrorBodytoApiResponseGson(applicationContext, throwable.response()) ?: throw Exception("Could not parse apiResponse error object")
                    
                    is SocketTimeoutException -> {
                        Logga.e("SubmitTermDefinitionVoteToServer Worker failed but set to RETRY...")
                        // Set before rethrowing, so the error callback below sees retry and keeps
                        // it instead of writing failure.
                        workResult = Result.retry()
                    }
                }
                Logga.e("onErrorReturn error : ${throwable.fillInStackTrace()}")
                throw Exception(throwable.localizedMessage, throwable)
            }
            .map { apiResponse ->
                if (apiResponse.isSuccessful == true) {
                    // The queued vote is deleted in both branches, so a vote the server rejects is
                    // not sent again.
                    coreRepository.deleteVoteEntity(voteEntity)
                    Logga.i("Successfully posted term definition vote")
                    true
                } else {
                    Logga.e("Api response error: code: ${apiResponse.statusCode} error: ${apiResponse.apiErrorGson?.errorCode}--- msg: ${apiResponse.apiErrorGson?.message} ")
                    coreRepository.deleteVoteEntity(voteEntity)
                    throw Exception("API Response was unsuccessful")
                }
            }
            .toCompletable()
            .subscribe(
                { 
                    Logga.i("OnComplete: Finished submitTermDefinitionVoteToServer")
                    workResult = Result.success()
                },
                { e ->
                    Logga.e("OnError submitTermDefinitionVoteToServer: message: ${e.localizedMessage} \n cause: ${e.cause}")
                    // Only a retry set by the timeout branch survives; any other error ends as
                    // failure.
                    if (workResult != Result.retry()) {
                        Logga.e("SubmitTermDefinitionVoteToServer Worker FAILED!")
                        workResult = Result.failure()
                    }
                })
        return workResult
    }

    companion object {
        /**
         * The keys must match the ones dataToVoteEntity reads.
         */
        fun voteEntityToData(v: TermVoteQueueEntity): Data {
            val builder = Data.Builder()
            builder.putInt("termDetailsId", v.termDetailsId)
            builder.putInt("userId", v.userId)
            builder.putString("voteType", v.voteType)
            return builder.build()
        }
        fun dataToVoteEntity(b: Data): TermVoteQueueEntity {
            // The arguments are passed in the order userId, termDetailsId, voteType; voteType is
            // null if its key is absent.
            return TermVoteQueueEntity(b.getInt("userId", 0), b.getInt("termDetailsId", 0), b.getString("voteType"))
        }
    }
}
