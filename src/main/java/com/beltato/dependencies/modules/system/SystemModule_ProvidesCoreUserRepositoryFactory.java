/*
 * Produces a CoreUserRepository through SystemModule, which receives a Context taken from the
 * provider on each get(). The factory holds only the module and the provider, so each call runs
 * the module method again.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import com.beltato.models.repositories.user.CoreUserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvidesCoreUserRepositoryFactory implements Factory<CoreUserRepository> {
  private final SystemModule module;
  private final Provider<Context> contextProvider;

  public SystemModule_ProvidesCoreUserRepositoryFactory(SystemModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public CoreUserRepository get() {
    // The Context is obtained first, and a null repository from the module fails here with a
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.providesCoreUserRepository(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<CoreUserRepository> create(SystemModule module,
      Provider<Context> contextProvider) {
    return new SystemModule_ProvidesCoreUserRepositoryFactory(module, contextProvider);
  }
}
