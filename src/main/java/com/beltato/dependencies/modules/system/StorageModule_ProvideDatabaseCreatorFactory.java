/*
 * Produces a DatabaseCreator through StorageModule and passes it a Context obtained from the
 * provider on each call to get(). The factory itself holds only the module and that provider.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import com.beltato.setup.DatabaseCreator;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideDatabaseCreatorFactory implements Factory<DatabaseCreator> {
  private final StorageModule module;
  private final Provider<Context> contextProvider;

  public StorageModule_ProvideDatabaseCreatorFactory(StorageModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseCreator get() {
    // A null DatabaseCreator from the module is reported as a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideDatabaseCreator(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatabaseCreator> create(StorageModule module,
      Provider<Context> contextProvider) {
    return new StorageModule_ProvideDatabaseCreatorFactory(module, contextProvider);
  }
}
