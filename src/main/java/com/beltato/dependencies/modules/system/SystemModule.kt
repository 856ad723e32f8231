/*
 * Supplies the Dagger bindings for app-wide services: setup, the repositories, the session
 * manager, the job manager and a network executor, most of them built from the
 * @ApplicationContext. Setup and SessionManager get different preference files, because the
 * session manager asks for the @UserContext helper and setup takes the unqualified one. Every
 * binding except JobManager is a singleton.
 */
package com.beltato.dependencies.modules.system

import android.content.Context

import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.dependencies.annotations.UserContext
import com.beltato.models.core.SessionManager
import com.beltato.models.repositories.system.SystemRepository
import com.beltato.models.repositories.user.CoreUserRepository
import com.beltato.models.repositories.user.UserRepository
import com.beltato.setup.DatabaseCreator
import com.beltato.setup.Setup
import com.beltato.utilities.helpers.SharedPrefHelper
import com.beltato.workmanager.JobManager

import dagger.Provides

import java.util.concurrent.Executor
import java.util.concurrent.Executors

import javax.inject.Singleton

@Suppress("unused")
@dagger.Module
class SystemModule {

	/**
	 * Setup gets the unqualified helper, which is backed by "beltato_pref" and not the user
	 * file.
	 */
	@Singleton
	@Provides
	fun providesSetUp(
		sharedPrefHelper: SharedPrefHelper,
		@ApplicationContext applicationContext: Context,
		databaseCreator: DatabaseCreator
	): Setup
	{
		return Setup(
			applicationContext,
			sharedPrefHelper,
			databaseCreator
		)
	}


	@Singleton
	@Provides
	fun providesSystemRepository(@ApplicationContext context: Context): SystemRepository
	{
		return  SystemRepository(context)
	}



	@Singleton
	@Provides
	fun providesUserRepository(@ApplicationContext context: Context): UserRepository
	{
		return  UserRepository(context)
	}


	@Singleton
	@Provides
	fun providesCoreUserRepository(@ApplicationContext context: Context): CoreUserRepository
	{
		return  CoreUserRepository(context)
	}


	/**
	 * Session data therefore lives in the user preferences file, apart from the file Setup uses.
	 */
	@Singleton
	@Provides
	fun providesSessionManager(@UserContext sharedPrefHelper: SharedPrefHelper, @ApplicationContext context: Context): SessionManager
	{
		return  SessionManager(sharedPrefHelper, context)
	}


	/**
	 * There is no scope, so each injection site gets a new JobManager.
	 */
	@Provides
	fun providesJobManager(@ApplicationContext context: Context): JobManager
	{
		return JobManager(context)
	}


	/**
	 * Every Executor injection shares this one pool of five threads; extra tasks wait in the
	 * pool's queue until a thread is free.
	 */
	@Singleton
	@Provides
	fun providesNetworkExecutor(): Executor
	{
		return  Executors.newFixedThreadPool(5)
	}


}
