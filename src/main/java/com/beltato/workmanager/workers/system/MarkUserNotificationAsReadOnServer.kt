/*
 * Maps the outcome of the repository's mark-as-read call onto the worker result: completion gives
 * success, while an error is logged and gives retry so the work is scheduled again.
 */
package com.beltato.workmanager.workers.system

import android.annotation.SuppressLint
import android.content.Context

import androidx.work.WorkerParameters

import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

/**
 * Marks the user's notifications as read on the server.
 */
class MarkUserNotificationAsReadOnServer(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    /**
     * Suppresses the lint warning for the Disposable returned by subscribe, which is not kept.
     */
    @SuppressLint("CheckResult")
    override fun doTheWork(): Result {

        Logga.i("Starting markUserNotificationAsReadOnServer Worker...")

        app.systemComponent.coreUserRepository.markUserNotificationAsRead()
            .subscribe(

                {
                    workResult = Result.success()
                },

                {
                    Logga.e("markUserNotificationAsReadOnServer OnError: ${it.localizedMessage}")
                    workResult = Result.retry()
                }
            )

        return workResult
    }
}
