/*
 * Worker that stores a chosen word of the day, given by its term id and term-details id, through
 * the word-of-the-day generator. toWOTDdata builds the input Data that doTheWork reads back under
 * the same keys.
 */
package com.beltato.workmanager.workers.dictionary

import android.content.Context
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

class SaveWordOfTheDayToPrefFile(
    context: Context,
    params: WorkerParameters
) : BaseWorker(context, params) {

    companion object {
        fun toWOTDdata(termId: Int, termDetailsId: Int): Data {
            return Data.Builder()
                .putInt("termId", termId)
                .putInt("termDetailsId", termDetailsId)
                .build()
        }
    }

    override fun doTheWork(): ListenableWorker.Result {
        Logga.e("Starting SaveWordOfTheDaytoPrefFile Worker...")


        // A missing id is read as 0 and passed on unchanged; the result is success whenever this
        // call returns without throwing.
        coreRepository.wordOfTheDayGenerator.saveWOTDtoPrefFile(
            inputData.getInt("termId", 0),
            inputData.getInt("termDetailsId", 0)
        )

        return ListenableWorker.Result.success()
    }
}
