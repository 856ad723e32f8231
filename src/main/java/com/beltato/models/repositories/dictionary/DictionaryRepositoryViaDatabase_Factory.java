/*
 * Creates a DictionaryRepositoryViaDatabase through its constructor, using a Context obtained from
 * the provider at the moment get() is called.
 */
package com.beltato.models.repositories.dictionary;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DictionaryRepositoryViaDatabase_Factory implements Factory<DictionaryRepositoryViaDatabase> {
  private final Provider<Context> contextProvider;

  public DictionaryRepositoryViaDatabase_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DictionaryRepositoryViaDatabase get() {
    // Each get() builds a separate instance; the constructor cannot yield null, so no null check
    // is made.
    return new DictionaryRepositoryViaDatabase(contextProvider.get());
  }

  public static Factory<DictionaryRepositoryViaDatabase> create(
      Provider<Context> contextProvider) {
    return new DictionaryRepositoryViaDatabase_Factory(contextProvider);
  }
}
