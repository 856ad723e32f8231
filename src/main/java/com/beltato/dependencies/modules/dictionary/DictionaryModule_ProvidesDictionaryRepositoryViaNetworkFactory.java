/*
 * Provides a DictionaryRepositoryViaNetwork through DictionaryModule, giving the module method the
 * application Context. Nothing is stored here apart from the module and the Context provider, so
 * every get() runs the module method again.
 */
package com.beltato.dependencies.modules.dictionary;

import android.content.Context;

import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaNetwork;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DictionaryModule_ProvidesDictionaryRepositoryViaNetworkFactory implements Factory<DictionaryRepositoryViaNetwork> {
  private final DictionaryModule module;
  private final Provider<Context> applicationContextProvider;

  public DictionaryModule_ProvidesDictionaryRepositoryViaNetworkFactory(DictionaryModule module,
      Provider<Context> applicationContextProvider) {
    this.module = module;
    this.applicationContextProvider = applicationContextProvider;
  }

  @Override
  public DictionaryRepositoryViaNetwork get() {
    // The Context is requested before the module runs, and a null result fails here with a
    // NullPointerException rather than being injected.
    return Preconditions.checkNotNull(module.providesDictionaryRepositoryViaNetwork(applicationContextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DictionaryRepositoryViaNetwork> create(DictionaryModule module,
      Provider<Context> applicationContextProvider) {
    return new DictionaryModule_ProvidesDictionaryRepositoryViaNetworkFactory(module, applicationContextProvider);
  }
}
