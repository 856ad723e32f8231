/*
 * Creates a SystemRepository directly from its constructor with a provider-supplied Context,
 * without going through the module.
 */
package com.beltato.models.repositories.system;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SystemRepository_Factory implements Factory<SystemRepository> {
  private final Provider<Context> contextProvider;

  public SystemRepository_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public SystemRepository get() {
    // A fresh repository comes from every call, because nothing is cached in this class.
    return new SystemRepository(contextProvider.get());
  }

  public static Factory<SystemRepository> create(Provider<Context> contextProvider) {
    return new SystemRepository_Factory(contextProvider);
  }
}
