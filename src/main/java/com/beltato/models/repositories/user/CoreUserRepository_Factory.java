/*
 * Creates a CoreUserRepository directly from its constructor, reading the Context from its
 * provider each time.
 */
package com.beltato.models.repositories.user;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class CoreUserRepository_Factory implements Factory<CoreUserRepository> {
  private final Provider<Context> contextProvider;

  public CoreUserRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public CoreUserRepository get() {
    // A fresh repository is built per call, and the constructor cannot yield null.
    return new CoreUserRepository(contextProvider.get());
  }

  public static Factory<CoreUserRepository> create(Provider<Context> contextProvider) {
    return new CoreUserRepository_Factory(contextProvider);
  }
}
