/*
 * Runs the system repository's processing of pending changelogs and reports success whenever that
 * call returns, without inspecting any outcome.
 */
package com.beltato.workmanager.workers.system

import android.content.Context

import androidx.work.WorkerParameters

import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

/**
 * This Worker processes the unsent changelogs.
 */
class ProcessUnsentChangelogs(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    override fun doTheWork(): Result {
        Logga.i("Starting ProcessUncentChangelogs Worker...")

        systemRepository.processNewChangelog()

        // An exception from the call above leaves this line unreached.
        workResult = Result.success()
        return workResult
    }
}
