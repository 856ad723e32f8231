/*
 * Worker that asks the word-of-the-day generator to fetch the day's word from the server and turns
 * the outcome into a work result: success when the request succeeds, retry on any error.
 */
package com.beltato.workmanager.workers.dictionary

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

class GetWordOfTheDayFromServer(
    context: Context,
    workerParams: WorkerParameters
) : BaseWorker(context, workerParams) {

    override fun doTheWork(): ListenableWorker.Result {
        Logga.e("Starting GetWordOfTheDayFromServer Worker...")

        // workResult is set in these callbacks; the value returned below reflects them only if the
        // source signals before subscribe returns.
        coreRepository.wordOfTheDayGenerator.getWOTDFromServer().subscribe(
            {
                Logga.i("Successfully retrieve Word of the day from server")
                workResult = ListenableWorker.Result.success()
            },
            { error: Throwable ->
                Logga.e("Single Error: " + error.localizedMessage)
                workResult = ListenableWorker.Result.retry()
            })

        return workResult
    }
}
