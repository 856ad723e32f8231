package com.beltato.workmanager.workers

import android.content.Context

import androidx.work.Worker
import androidx.work.WorkerParameters

import com.beltato.JpApplication
import com.beltato.database.AppDatabase
import com.beltato.database.dao.dictionary.CoreDictionaryDao
import com.beltato.models.repositories.dictionary.CoreDictionaryRepository
import com.beltato.models.repositories.system.SystemRepository
import com.beltato.network.api.services.SystemRetrofitService

abstract class BaseWorker(val context: Context, params: WorkerParameters): Worker(context, params){
    var workResult: Result = Result.failure()
    lateinit var app: JpApplication
    lateinit var database: AppDatabase
    lateinit var coreDictionaryDao: CoreDictionaryDao

    //Provides us access to some of the core retrofit services we might need.
    lateinit var coreService: SystemRetrofitService

    //Provides us access to the core repository
    lateinit var coreRepository: CoreDictionaryRepository

    lateinit var systemRepository: SystemRepository

    /**
     * Runs on the worker thread after setup; its return value is the result reported to
     * WorkManager.
     */
    abstract fun doTheWork(): Result

    /**
     * Fills every lateinit field before doTheWork runs, so subclasses may use them there; touching
     * them before doWork throws.
     */
    override fun doWork(): Result {
        // Initialize the Application Singleton
        app = JpApplication.getInstance(context)

        // Initialize AppDatabase
        database = app.appDatabase

        // Initalize the Daos we need
        coreDictionaryDao = database.coreDictionaryDao()


        //Initialize services we need
        coreService = app.systemComponent.systemRetrofitService

        //Initialize the repositories
        coreRepository = app.dictionaryComponent().coreDictionaryRepository
        systemRepository = app.systemComponent.systemRepository

        return doTheWork()
    }
}
