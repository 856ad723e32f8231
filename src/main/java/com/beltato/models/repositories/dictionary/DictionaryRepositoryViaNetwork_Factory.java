/*
 * Creates a DictionaryRepositoryViaNetwork through its constructor, using a Context obtained from
 * the provider at the moment get() is called.
 */
package com.beltato.models.repositories.dictionary;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DictionaryRepositoryViaNetwork_Factory implements Factory<DictionaryRepositoryViaNetwork> {
  private final Provider<Context> contextProvider;

  public DictionaryRepositoryViaNetwork_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DictionaryRepositoryViaNetwork get() {
    // Each get() builds a separate instance; the constructor cannot yield null, so no null check
    // is made.
    return new DictionaryRepositoryViaNetwork(contextProvider.get());
  }

  public static Factory<DictionaryRepositoryViaNetwork> create(
      Provider<Context> contextProvider) {
    return new DictionaryRepositoryViaNetwork_Factory(contextProvider);
  }
}
