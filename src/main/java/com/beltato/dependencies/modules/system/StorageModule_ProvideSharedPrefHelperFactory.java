/*
 * Builds a SharedPrefHelper through StorageModule from a SharedPreferences instance supplied by
 * the provider. A second factory in this package also yields a SharedPrefHelper, but builds it
 * from the Application. The two differ only in which module method they call and what input they
 * pass to it.
 */
package com.beltato.dependencies.modules.system;

import android.content.SharedPreferences;

import com.beltato.utilities.helpers.SharedPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideSharedPrefHelperFactory implements Factory<SharedPrefHelper> {
  private final StorageModule module;
  private final Provider<SharedPreferences> sharedPreferencesProvider;

  public StorageModule_ProvideSharedPrefHelperFactory(StorageModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    this.module = module;
    this.sharedPreferencesProvider = sharedPreferencesProvider;
  }

  @Override
  public SharedPrefHelper get() {
    // The SharedPreferences are fetched before the module runs; a null helper ends in a
    // NullPointerException rather than an injected null.
    return Preconditions.checkNotNull(module.provideSharedPrefHelper(sharedPreferencesProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPrefHelper> create(StorageModule module,
      Provider<SharedPreferences> sharedPreferencesProvider) {
    return new StorageModule_ProvideSharedPrefHelperFactory(module, sharedPreferencesProvider);
  }
}
