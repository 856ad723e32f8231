/*
 * Fetches the signed-in user's backup from the server through the core user repository, using the
 * id held by the session manager. A fetched backup marks the backup attempt in the session and
 * succeeds, a fetch error asks for a retry, and a missing id fails the work.
 */
package com.beltato.workmanager.workers.system

import android.content.Context

import androidx.work.WorkerParameters

import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

class GetUserBackupFromServer(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    override fun doTheWork(): Result {

        Logga.i("Starting GetUserBackupFromServer Worker...")

        val userRepository = app.systemComponent.coreUserRepository
        val sessionManager = app.systemComponent.sessionManager

        // The elvis branch runs only for a null id, since apply returns its non-null receiver.
        sessionManager.userId?.apply {
            userRepository.getUserBackupFromServer(this.toInt())
                .subscribe(
                    {
                        Logga.i("Successfully retrieved user backup data")
                        sessionManager.setAttemptedUserBackupStatus()
                        workResult = Result.success()
                    },

                    {
                        Logga.e("GetUserBackupFromServer OnError: ${it.localizedMessage}")
                        workResult = Result.retry()
                    }
                )
        } ?: apply {
            Logga.e("UserId from SessionManager is null")
            workResult = Result.failure()
        }

        return workResult
    }
}
