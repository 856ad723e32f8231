/*
 * Builds a Setup directly through its constructor from a Context, a SharedPrefHelper and a
 * DatabaseCreator, each taken from its provider when get() runs. Unlike the module route, there is
 * no null check, since a constructor always returns an object.
 */
package com.beltato.setup;

import android.content.Context;

import com.beltato.utilities.helpers.SharedPrefHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class Setup_Factory implements Factory<Setup> {
  private final Provider<Context> contextProvider;

  private final Provider<SharedPrefHelper> sharedPrefHelperProvider;

  /**
   * Its DatabaseCreator comes from whatever provider is passed in, for example one backed by
   * DatabaseCreator_Factory.
   */
  private final Provider<DatabaseCreator> databaseCreatorProvider;

  public Setup_Factory(
      Provider<Context> contextProvider,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<DatabaseCreator> databaseCreatorProvider) {
    this.contextProvider = contextProvider;
    this.sharedPrefHelperProvider = sharedPrefHelperProvider;
    this.databaseCreatorProvider = databaseCreatorProvider;
  }

  @Override
  public Setup get() {
    // The constructor order is context, helper, creator; the providers are read in that order,
    // left to right, before construction.
    return new Setup(
        contextProvider.get(), sharedPrefHelperProvider.get(), databaseCreatorProvider.get());
  }

  public static Factory<Setup> create(
      Provider<Context> contextProvider,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<DatabaseCreator> databaseCreatorProvider) {
    return new Setup_Factory(contextProvider, sharedPrefHelperProvider, databaseCreatorProvider);
  }
}
