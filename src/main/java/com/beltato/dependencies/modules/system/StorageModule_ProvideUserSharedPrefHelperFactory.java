/*
 * Supplies a SharedPrefHelper from StorageModule's provideUserSharedPrefHelper and feeds it the
 * Application from its provider. Unlike the sibling SharedPrefHelper factory, its input is the
 * Application itself rather than a SharedPreferences instance.
 */
package com.beltato.dependencies.modules.system;

import android.app.Application;

import com.beltato.utilities.helpers.SharedPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class StorageModule_ProvideUserSharedPrefHelperFactory implements Factory<SharedPrefHelper> {
  private final StorageModule module;
  private final Provider<Application> appProvider;

  public StorageModule_ProvideUserSharedPrefHelperFactory(StorageModule module,
      Provider<Application> appProvider) {
    this.module = module;
    this.appProvider = appProvider;
  }

  @Override
  public SharedPrefHelper get() {
    // checkNotNull turns a null result from the module into a NullPointerException with this
    // message.
    return Preconditions.checkNotNull(module.provideUserSharedPrefHelper(appProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPrefHelper> create(StorageModule module,
      Provider<Application> appProvider) {
    return new StorageModule_ProvideUserSharedPrefHelperFactory(module, appProvider);
  }
}
