/*
 * Schedules one-time background jobs through WorkManager, each job tied to a dictionary or system
 * worker class. Every request goes through the same steps: any input Data is attached, a network
 * constraint read from the user's preferences is added, and the request is enqueued on the
 * WorkManager singleton. Callers reach the jobs through the dictionaryJob and systemJob instances.
 * Their inner classes share the outer context and these private helpers. The changelog handler
 * chains two workers so that the second starts only after the first succeeds. BundleTag groups
 * constant key strings.
 */
package com.beltato.workmanager

import android.content.Context
import android.preference.PreferenceManager

import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager

import com.beltato.config.SettingsConfig
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.dictionary.GetLatestTermDefinitionFromServer
import com.beltato.workmanager.workers.dictionary.GetWordOfTheDayFromServer
import com.beltato.workmanager.workers.dictionary.SaveNewDefinitionVote
import com.beltato.workmanager.workers.dictionary.SaveWordOfTheDayToPrefFile
import com.beltato.workmanager.workers.dictionary.SubmitTermDefinitionToServer
import com.beltato.workmanager.workers.dictionary.SubmitTermDefinitionVoteToServer
import com.beltato.workmanager.workers.dictionary.SubmitTermPronunciationToServer
import com.beltato.workmanager.workers.system.GetUserBackupFromServer
import com.beltato.workmanager.workers.system.LogoutOfFacebook
import com.beltato.workmanager.workers.system.MarkUserNotificationAsReadOnServer
import com.beltato.workmanager.workers.system.ProcessUnsentChangelogs
import com.beltato.workmanager.workers.system.SaveNewChangelog
import com.beltato.workmanager.workers.system.UpdateFCMRegistrationToken

import javax.inject.Inject

class JobManager @Inject constructor(private val context: Context) {

    /**
     * Reads the preference again on every call, so a changed setting applies to the next enqueued
     * request. Only an exact match with the wifi value gives UNMETERED. A missing key, which
     * defaults to "", or any other value gives CONNECTED.
     */
    private fun getDefaultConstraints(): Constraints {
        val settings = PreferenceManager.getDefaultSharedPreferences(context)
        val networkType = if(settings.getString(SettingsConfig.PREF_KEY.NETWORK_TYPE_ALLOWED, "") == SettingsConfig.PREF_VALUE.NETWORK_TYPE_wifi) NetworkType.UNMETERED else NetworkType.CONNECTED;
        return Constraints
                .Builder()
                .setRequiredNetworkType(networkType)
                .build()
    }

    /**
     * When data is null the request keeps no input data. The constraints are rebuilt from
     * preferences for each request rather than cached.
     */
    private fun enqueueDefaultWorkRequest(requestBuilder: OneTimeWorkRequest.Builder, data: Data? = null){
        data?.apply { requestBuilder.setInputData(this)}
        requestBuilder.setConstraints(getDefaultConstraints())

        // If getInstance() yields null, the request is dropped after an error is logged, and
        // nothing retries it.
        WorkManager.getInstance()?.enqueue(requestBuilder.build())
                ?: Logga.e("Could not schedule job. WorkManager is null")
    }

    /**
     * Each of the two requests gets its own input and constraints. Because of this, each step
     * waits for the allowed network independently when WorkManager schedules it.
     */
    private fun enqueueSimpleChainWorkRequest(
        firstRequestBuilder: OneTimeWorkRequest.Builder,
        firstData: Data?,
        secondRequestBuilder: OneTimeWorkRequest.Builder,
        secondData: Data? = null
    ){
        firstData?.apply { firstRequestBuilder.setInputData(this) }
        firstRequestBuilder.setConstraints(getDefaultConstraints())

        secondData?.apply { secondRequestBuilder.setInputData(this) }
        secondRequestBuilder.setConstraints(getDefaultConstraints())

        // WorkManager starts the second request only when the first finishes successfully. If the
        // first fails, the second is marked failed as well and never runs.
        WorkManager.getInstance()
            ?.beginWith(firstRequestBuilder.build())
            ?.then(secondRequestBuilder.build())
            ?.enqueue() ?: Logga.e("Could not schedule job. WorkManager is null")
    }

    inner class DictionaryJob{
        fun getLatestTermDefinitionFromServer(){
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<GetLatestTermDefinitionFromServer>())
        }

        fun getWordOfTheDayFromServer(){
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<GetWordOfTheDayFromServer>())
        }

        fun submitTermDefinitionToServer(){
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<SubmitTermDefinitionToServer>())
        }

        //Submits recorded pronounciation to server.
        fun submitTermPronunciationToServer(){
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<SubmitTermPronunciationToServer>())
        }

        /**
         * The caller's Data is passed through unchanged as the worker's input, so the caller must
         * supply the keys that the worker expects.
         */
        fun submitTermDefinitionVoteToServer(data: Data){
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<SubmitTermDefinitionVoteToServer>(), data)
        }

        /**
         * The two ids are packed into Data by the worker's own helper, so the key names stay with
         * the worker that reads them.
         */
        fun saveWordOfTheDaytoPrefFile(termId: Int, termDetailsId: Int){
            val data = SaveWordOfTheDayToPrefFile.toWOTDdata(termId, termDetailsId)
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<SaveWordOfTheDayToPrefFile>(), data)
        }

        /**
         * All four vote fields are converted into one Data object by the worker's helper before
         * the job is queued.
         */
        fun saveNewDefinitionVote(userID: Int, username: String, termDetailsId: Int, voteType: String){
            val data =  SaveNewDefinitionVote.toVotedata(userID, username, termDetailsId, voteType)
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<SaveNewDefinitionVote>(), data)
        }
    }

    inner class SystemJob{
        fun newChangeLogHandler(newChangelog: Data){
            val first = OneTimeWorkRequestBuilder<SaveNewChangelog>()
            val second = OneTimeWorkRequestBuilder<ProcessUnsentChangelogs>()
            // The changelog Data feeds only the saving step. The processing step runs with no
            // input of its own.
            enqueueSimpleChainWorkRequest(first, newChangelog, secondRequestBuilder =  second, secondData = null)
        }

        fun getUserBackUp(){
            val workRequestBuilder = OneTimeWorkRequestBuilder<GetUserBackupFromServer>()
            enqueueDefaultWorkRequest(workRequestBuilder)
        }

        fun logoutOfFacebook(){
            val workRequestBuilder = OneTimeWorkRequestBuilder<LogoutOfFacebook>()
            enqueueDefaultWorkRequest(workRequestBuilder)
        }

        fun markUserNotificationAsReadOnServer(){
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<MarkUserNotificationAsReadOnServer>())
        }

        fun updateFCMTokenOnServer(token: String){
            // The token is wrapped into input Data by the worker's helper before queuing.
            enqueueDefaultWorkRequest(OneTimeWorkRequestBuilder<UpdateFCMRegistrationToken>(), UpdateFCMRegistrationToken.toTokenData(token))
        }
    }

    class BundleTag {
        companion object {
            const val username = "username"
            const val userId = "userId"
            const val termId = "termId"
            const val voteType = "voteType"
            const val jsonData = "jsonData"
            const val dateAdded = "date_added"
            const val messageRecieved = "message_recieved"
            const val changeLogCategoryId: String = "changeLogCategoryId"
            const val termDetailsId: String = "termDetailsId"
            const val changeLogId = "changleLogId"
        }
    }

    /**
     * Created once per JobManager instance. Because SystemJob is an inner class, it uses this
     * instance's context for preference lookups.
     */
    val systemJob: SystemJob = SystemJob()

    /**
     * Like systemJob, this single inner instance shares the outer context and the enqueue helpers.
     */
    val dictionaryJob: DictionaryJob = DictionaryJob()
}
