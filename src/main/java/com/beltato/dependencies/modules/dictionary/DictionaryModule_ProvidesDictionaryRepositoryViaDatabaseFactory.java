/*
 * Supplies a DictionaryRepositoryViaDatabase to Dagger by delegating to DictionaryModule with the
 * application Context. The factory keeps no instance between calls: each get() draws a Context
 * from its provider and runs the module method again.
 */
package com.beltato.dependencies.modules.dictionary;

import android.content.Context;

import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaDatabase;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DictionaryModule_ProvidesDictionaryRepositoryViaDatabaseFactory implements Factory<DictionaryRepositoryViaDatabase> {
  private final DictionaryModule module;
  private final Provider<Context> applicationContextProvider;

  public DictionaryModule_ProvidesDictionaryRepositoryViaDatabaseFactory(DictionaryModule module,
      Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public DictionaryRepositoryViaDatabase get() {
    // If the module method returns null, this throws a NullPointerException with the given
    // message, so consumers never receive null.
    return Preconditions.checkNotNull(module.providesDictionaryRepositoryViaDatabase(applicationContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DictionaryRepositoryViaDatabase> create(DictionaryModule module,
      Provider<Context> applicationContextProvider) {
    return new DictionaryModule_ProvidesDictionaryRepositoryViaDatabaseFactory(module, applicationContextProvider);
  }
}
