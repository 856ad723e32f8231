/*
 * Builds the app-wide dependency graph when the process starts and exposes its services to the
 * rest of the code. onCreate creates one ApplicationModule and hands it to both the system and
 * dictionary component builders, then initializes the mobile ads SDK. The convenience getters read
 * through systemComponent on every call, so they only work after onCreate has assigned it; before
 * that the lateinit access throws.
 */
package com.beltato

import android.content.Context
import android.support.multidex.MultiDexApplication
import com.google.android.gms.ads.MobileAds
import com.beltato.database.AppDatabase
import com.beltato.dependencies.components.DaggerDictionaryComponent
import com.beltato.dependencies.components.DaggerSystemComponent
import com.beltato.dependencies.components.DictionaryComponent
import com.beltato.dependencies.components.SystemComponent
import com.beltato.dependencies.modules.system.ApplicationModule
import com.beltato.models.core.SessionManager
import com.beltato.utilities.helpers.SharedPrefHelper
import com.beltato.workmanager.JobManager
import java.util.concurrent.Executor

class JpApplication : MultiDexApplication() {

    lateinit var systemComponent: SystemComponent
        private set

    private lateinit var dictionaryComponent: DictionaryComponent


    companion object {
        /**
         * Casts the application context, so it works from any Context but throws
         * ClassCastException if the running Application is not a JpApplication.
         */
        fun getInstance(context: Context): JpApplication {
            return context.applicationContext as JpApplication
        }
    }

    override fun onCreate() {
        super.onCreate()

        val initialModule = ApplicationModule(this)

        systemComponent = DaggerSystemComponent.builder().applicationModule(initialModule).build()
        dictionaryComponent = DaggerDictionaryComponent.builder().applicationModule(initialModule).build()

        MobileAds.initialize(this, "ca-app-pub-0000000000000000~0000000000")

    }

    fun dictionaryComponent(): DictionaryComponent {
        return dictionaryComponent
    }

    val sharedPrefHelper : SharedPrefHelper get() {
        return systemComponent.sharedPrefHelper
    }

    val networkExecutor : Executor get() {
        return systemComponent.networkExecutor
    }

    val appDatabase : AppDatabase get() {
        return systemComponent.databaseManager.getAppDatabase()
    }

    val sessionManager : SessionManager get() {
        return systemComponent.sessionManager
    }

    val jobManager : JobManager get() {
        return systemComponent.jobManager
    }


}
