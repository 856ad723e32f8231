/*
 * Supplies a SystemRepository by passing a provider-supplied Context to the module's
 * providesSystemRepository. It is a one-input counterpart of the other module factories in this
 * package.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import com.beltato.models.repositories.system.SystemRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvidesSystemRepositoryFactory implements Factory<SystemRepository> {
  private final SystemModule module;

  private final Provider<Context> contextProvider;

  public SystemModule_ProvidesSystemRepositoryFactory(SystemModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public SystemRepository get() {
    // The Context is fetched and the module is called on every get(); a null repository is
    // rejected with a NullPointerException.
    return Preconditions.checkNotNull(module.providesSystemRepository(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SystemRepository> create(SystemModule module, Provider<Context> contextProvider) {
    return new SystemModule_ProvidesSystemRepositoryFactory(module, contextProvider);
  }
}
