/*
 * Revokes the app's Facebook permissions with a blocking Graph API DELETE and then logs out the
 * local Facebook session; when no access token exists it only logs. Both paths report success.
 */
package com.beltato.workmanager.workers.system

import android.content.Context

import androidx.work.WorkerParameters

import com.facebook.AccessToken
import com.facebook.GraphRequest
import com.facebook.HttpMethod
import com.facebook.login.LoginManager
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

class LogoutOfFacebook(context: Context, workerParams: WorkerParameters) : BaseWorker(context, workerParams) {

    override fun doTheWork(): Result {

        Logga.i("Starting LogoutOfFacebook Worker...")

        if (AccessToken.getCurrentAccessToken() != null) {
            // executeAndWait blocks this worker thread until the request finishes; the callback
            // logs out without checking the response for errors.
            GraphRequest(
                AccessToken.getCurrentAccessToken(),
                "/me/permissions/",
                null,
                HttpMethod.DELETE,
                { LoginManager.getInstance().logOut() }
            ).executeAndWait()
        } else {
            Logga.i("Cancel facebook logout, facebook is already disconnected")
        }

        workResult = Result.success()

        return workResult
    }
}
