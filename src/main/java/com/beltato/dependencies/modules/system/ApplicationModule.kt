/*
 * Dagger module that takes the Application at construction and serves that one object both as
 * itself and as the qualified Context.
 */
package com.beltato.dependencies.modules.system

import android.app.Application
import android.content.Context

import com.beltato.dependencies.annotations.ApplicationContext

import dagger.Provides

/**
 * Hands the running application to both components.
 */
@Suppress("unused")
@dagger.Module
class ApplicationModule(private val application: Application) {

	@Provides
	fun providesApplication(): Application
	{
		return application
	}


	@ApplicationContext
	@Provides
	fun providesContext(): Context
	{
		return application
	}
}
