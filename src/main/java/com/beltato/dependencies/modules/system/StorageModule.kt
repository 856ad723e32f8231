/*
 * Supplies the Dagger storage bindings: one database creator and one database manager built from
 * the application context, plus two SharedPrefHelper bindings kept apart by the @UserContext
 * qualifier. The qualified helper reads the "beltato_userpref" file. The unqualified helper wraps
 * the injected SharedPreferences, which this module supplies from "beltato_pref".
 */
package com.beltato.dependencies.modules.system

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

import com.beltato.database.DatabaseManager
import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.dependencies.annotations.UserContext
import com.beltato.setup.DatabaseCreator
import com.beltato.utilities.helpers.SharedPrefHelper

import dagger.Provides
import dagger.Reusable

import javax.inject.Singleton

@Suppress("unused")
@dagger.Module
class StorageModule {


	@Singleton
	@Provides
	fun provideDatabaseCreator(@ApplicationContext context: Context): DatabaseCreator
	{
		return DatabaseCreator(context)
	}


	@Singleton
	@Provides
	fun providesDatabaseManager(@ApplicationContext context: Context): DatabaseManager
	{
		return DatabaseManager(context)
	}


	/**
	 * Without this qualifier the binding would clash with the unqualified SharedPrefHelper below,
	 * because Dagger allows only one binding per type and qualifier.
	 */
	@UserContext
	@Singleton
	@Provides
	fun provideUserSharedPrefHelper(app: Application): SharedPrefHelper
	{
		val sharedPref = app.getSharedPreferences("beltato_userpref", Context.MODE_PRIVATE)
		return SharedPrefHelper(sharedPref)
	}


	@Singleton
	@Provides
	fun provideSharedPrefHelper(sharedPref: SharedPreferences): SharedPrefHelper
	{
		return SharedPrefHelper(sharedPref)
	}


	@Reusable
	@Provides
	fun provideSharedPreference(application: Application): SharedPreferences
	{
		return application.getSharedPreferences(
			"beltato_pref",
			Context.MODE_PRIVATE
		)
	}


}
