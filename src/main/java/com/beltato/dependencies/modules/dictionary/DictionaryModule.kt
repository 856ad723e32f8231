/*
 * Dagger module that creates the three dictionary repositories from the application Context. Every
 * provider is @Singleton, so a component holding this module builds each repository once and
 * reuses it afterwards.
 */
package com.beltato.dependencies.modules.dictionary

import android.content.Context

import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.models.repositories.dictionary.CoreDictionaryRepository
import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaDatabase
import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaNetwork

import dagger.Provides

import javax.inject.Singleton

/**
 * The functions are called only by Dagger's generated code, which is why "unused" is suppressed.
 */
@Suppress("unused")
@dagger.Module
class DictionaryModule {

	@Singleton
	@Provides
	fun providesDictionaryRepositoryViaDatabase(@ApplicationContext applicationContext: Context): DictionaryRepositoryViaDatabase
	{
		// Gets the application Context rather than an activity's, so a singleton does not keep a
		// screen alive.
		return DictionaryRepositoryViaDatabase(applicationContext)
	}


	@Singleton
	@Provides
	fun providesDictionaryRepositoryViaNetwork(@ApplicationContext applicationContext: Context): DictionaryRepositoryViaNetwork
	{
		return DictionaryRepositoryViaNetwork(applicationContext)
	}


	@Singleton
	@Provides
	fun providesCoreDictionaryRepository(@ApplicationContext applicationContext: Context): CoreDictionaryRepository
	{
		return CoreDictionaryRepository(applicationContext)
	}
}
