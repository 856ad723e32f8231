package com.beltato.workmanager.workers.system

import android.content.Context

import androidx.work.Data
import androidx.work.WorkerParameters

import com.beltato.database.entities.system.ChangeLogEntity
import com.beltato.utilities.JpUtil
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

import java.util.Date

class SaveNewChangelog(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    override fun doTheWork(): Result {

        Logga.i("Starting SaveNewChangelog Worker...")

        try {

            // Input that fails to map throws here and lands in the catch as FAILURE, not RETRY.
            // The same input data would map the same way on every attempt.
            systemRepository.insertChangelog(
                dataToChangelog(inputData) ?: throw IllegalArgumentException("changelog cannot be null")
            )
                .subscribe(
                    { workResult = Result.success() },
                    // An insert error is FAILURE here; thrown from this callback it would reach
                    // RxJava's global handler, not the catch below.
                    { workResult = Result.failure() }
                )

        } catch (e: Exception) {
            Logga.e(e)
            workResult = Result.failure()
        }

        return workResult
    }

    companion object {

        /**
         * Maps the bundle input data to the
         * [ChangeLogEntity]
         * @param b The bundle map fo the [ChangeLogEntity]
         * @return The mapped Changelog from the bundle
         */
        fun dataToChangelog(b: Data): ChangeLogEntity? {
            // This stays null if construction throws, and the caller turns null into an
            // IllegalArgumentException.
            var changeLog: ChangeLogEntity? = null
            try {
                // Missing ids default to 0 and the fourth argument is always 0. A missing or
                // unparsable date_added falls back to the current time.
                changeLog = ChangeLogEntity(
                    b.getInt("changleLogId", 0),
                    b.getInt("changeLogCategoryId", 0),
                    b.getString("jsonData"),
                    0,
                    JpUtil.parseMySQLDate(b.getString("date_added") ?: "") ?: Date()
                )
            } catch (e: Exception) {
                Logga.e("dataToChangelog mapping error: ${e.localizedMessage}")
            }

            return changeLog
        }
    }
}
