/*
 * Creates a CoreDictionaryRepository through its constructor, passing the Context that the
 * provider returns when get() runs.
 */
package com.beltato.models.repositories.dictionary;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoreDictionaryRepository_Factory implements Factory<CoreDictionaryRepository> {
  private final Provider<Context> contextProvider;

  public CoreDictionaryRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CoreDictionaryRepository get() {
    // A new repository is built on every call; sharing one instance is up to whoever wraps this
    // factory.
    return new CoreDictionaryRepository(contextProvider.get());
  }

  public static Factory<CoreDictionaryRepository> create(Provider<Context> contextProvider) {
    return new CoreDictionaryRepository_Factory(contextProvider);
  }
}
