/*
 * Supplies a CoreDictionaryRepository to Dagger by calling DictionaryModule with the application
 * Context. The module and the Context provider are fixed at construction, and each get() fetches a
 * Context and passes it straight to the module method.
 */
package com.beltato.dependencies.modules.dictionary;

import android.content.Context;

import com.beltato.models.repositories.dictionary.CoreDictionaryRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DictionaryModule_ProvidesCoreDictionaryRepositoryFactory implements Factory<CoreDictionaryRepository> {
  private final DictionaryModule module;
  private final Provider<Context> applicationContextProvider;

  public DictionaryModule_ProvidesCoreDictionaryRepositoryFactory(DictionaryModule module,
      Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public CoreDictionaryRepository get() {
    // Preconditions.checkNotNull turns a null from the module method into a NullPointerException
    // carrying this message instead of injecting null.
    return Preconditions.checkNotNull(module.providesCoreDictionaryRepository(applicationContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CoreDictionaryRepository> create(DictionaryModule module,
      Provider<Context> applicationContextProvider) {
    return new DictionaryModule_ProvidesCoreDictionaryRepositoryFactory(module, applicationContextProvider);
  }
}
