/*
 * Worker that records a user's up or down vote on a term definition in the local database. Callers
 * build its input with toVotedata, and doTheWork reads the same keys back. It saves the voting
 * user first, then the vote row, and reports failure if either insert throws.
 */
package com.beltato.workmanager.workers.dictionary

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.beltato.database.entities.dictionary.TermDetailVotesEntity
import com.beltato.database.entities.dictionary.TermUsersEntity
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

class SaveNewDefinitionVote(
    context: Context,
    params: WorkerParameters
) : BaseWorker(context, params) {

    companion object {
        /**
         * Keys here must match those read in doTheWork; an int key that is absent at read time
         * comes back as 0.
         */
        fun toVotedata(userID: Int, username: String, termDetailsId: Int, voteType: String): Data {
            return Data.Builder()
                .putInt("userId", userID)
                .putInt("termDetailsId", termDetailsId)
                .putString("username", username)
                .putString("voteType", voteType)
                .build()
        }
    }

    override fun doTheWork(): ListenableWorker.Result {
        Logga.i("Starting SaveNewDefinitionVote Worker...")

        try {
            systemRepository.systemDao.insertTermUserEntity(
                TermUsersEntity(
                    inputData.getInt("userId", 0), inputData.getString("username")
                )
            )
            Logga.i("Inserted term user entity " + inputData.getInt("userId", 0))

            // The vote type sets the (up, down) flags: "up" gives (1, 0), "down" gives (0, 1), and
            // any other or null value gives (0, 0).
            coreDictionaryDao.insertTermVote(
                TermDetailVotesEntity(
                    inputData.getInt("termDetailsId", 0), inputData.getInt("userId", 0),
                    (if (inputData.getString("voteType") == "up") 1 else 0),
                    (if (inputData.getString("voteType") == "down") 1 else 0)
                )
            )
            Logga.i("Inserted term vote entity for detailsId: " + inputData.getInt("termDetailsId", 0))

            workResult = ListenableWorker.Result.success()
        } catch (e: Exception) {
            // The result is failure, not retry, so WorkManager will not rerun a vote whose insert
            // threw.
            workResult = ListenableWorker.Result.failure()
        }

        return workResult
    }
}
