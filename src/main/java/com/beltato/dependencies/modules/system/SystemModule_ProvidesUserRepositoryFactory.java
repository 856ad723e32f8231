/*
 * Supplies a UserRepository by passing a provider-supplied Context to the module's
 * providesUserRepository. The declared type is UserRepository, so the module picks the concrete
 * implementation.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import com.beltato.models.repositories.user.UserRepository;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvidesUserRepositoryFactory implements Factory<UserRepository> {
  private final SystemModule module;

  private final Provider<Context> contextProvider;

  public SystemModule_ProvidesUserRepositoryFactory(SystemModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public UserRepository get() {
    // There is no caching here, so each get() may yield a new repository; a null return throws
    // NullPointerException carrying this message.
    return Preconditions.checkNotNull(module.providesUserRepository(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserRepository> create(SystemModule module, Provider<Context> contextProvider) {
    return new SystemModule_ProvidesUserRepositoryFactory(module, contextProvider);
  }
}
