/*
 * Dagger factory for the app's SharedPreferences. On each get it asks its Provider for the
 * Application, then passes it to StorageModule.provideSharedPreference. The factory keeps no
 * result of its own, so any reuse is decided by the component that holds it.
 */
package com.beltato.dependencies.modules.system;

import android.app.Application;
import android.content.SharedPreferences;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * Supplies the app's SharedPreferences, which the module opens from the Application.
 */
public final class StorageModule_ProvideSharedPreferenceFactory implements Factory<SharedPreferences> {
  private final StorageModule module;

  /**
   * The Application comes in through a Provider, so it is looked up only when get runs, not when
   * the factory is built.
   */
  private final Provider<Application> applicationProvider;

  public StorageModule_ProvideSharedPreferenceFactory(StorageModule module,
      Provider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public SharedPreferences get() {
    // Fails with a NullPointerException and this message if the module returns null.
    return Preconditions.checkNotNull(module.provideSharedPreference(applicationProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SharedPreferences> create(StorageModule module,
      Provider<Application> applicationProvider) {
    return new StorageModule_ProvideSharedPreferenceFactory(module, applicationProvider);
  }
}
