/*
 * Sends a new push registration token to the server, reading it from the work input under the key
 * that toTokenData writes, and returns the repository's result as the work result.
 */
package com.beltato.workmanager.workers.system

import android.content.Context

import androidx.work.Data
import androidx.work.WorkerParameters

import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

class UpdateFCMRegistrationToken(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    override fun doTheWork(): Result {

        Logga.i("Starting UpdateFCMRegistrationToken Worker...")

        // With no token under the key, only an error is logged and workResult keeps its prior
        // value.
        inputData.getString(FCM_TOKEN_KEY)?.apply {
            // Updates the token on the server and uses the outcome as the work result
            workResult = systemRepository.updateFCMTokenOnServer(this)
        } ?: Logga.e("UpdateFCMRegistrationToken Error: Token is null")

        return workResult
    }

    companion object {

        const val FCM_TOKEN_KEY = "token_key"

        fun toTokenData(token: String): Data {
            return Data.Builder().putString(FCM_TOKEN_KEY, token).build()
        }
    }
}
