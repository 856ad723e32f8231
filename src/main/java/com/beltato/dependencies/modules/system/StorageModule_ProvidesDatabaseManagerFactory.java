/*
 * Provides the DatabaseManager by calling StorageModule with a Context fetched from the provider
 * each time get() runs. No manager instance is stored here between calls.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import com.beltato.database.DatabaseManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvidesDatabaseManagerFactory implements Factory<DatabaseManager> {
  private final StorageModule module;
  private final Provider<Context> contextProvider;

  public StorageModule_ProvidesDatabaseManagerFactory(StorageModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseManager get() {
    // If the module method returns null, get() throws a NullPointerException with this message
    // instead of returning null.
    return Preconditions.checkNotNull(module.providesDatabaseManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DatabaseManager> create(StorageModule module,
      Provider<Context> contextProvider) {
    return new StorageModule_ProvidesDatabaseManagerFactory(module, contextProvider);
  }
}
