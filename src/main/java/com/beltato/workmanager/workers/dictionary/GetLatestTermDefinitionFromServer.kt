/*
 * Worker that refreshes term definitions from the server through systemRepository, logging its
 * start.
 */
package com.beltato.workmanager.workers.dictionary

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.beltato.utilities.helpers.Logga
import com.beltato.workmanager.workers.BaseWorker

class GetLatestTermDefinitionFromServer(
    context: Context,
    params: WorkerParameters
) : BaseWorker(context, params) {

    override fun doTheWork(): ListenableWorker.Result {
        Logga.e("Starting GetLatestTermDefinitionFromServer Worker...")
        // The repository supplies the Result itself, so it alone decides success, retry or
        // failure.
        return systemRepository.getLatestDefinitionsFromServer()
    }
}
