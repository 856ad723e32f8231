/*
 * Supplies a Setup by handing the module's providesSetUp a SharedPrefHelper, an application
 * Context and a DatabaseCreator, each drawn from its own provider when get() runs. The argument
 * order here (helper, context, creator) differs from Setup_Factory's constructor order (context,
 * helper, creator), so the providers must be matched by type, not position.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import com.beltato.setup.DatabaseCreator;
import com.beltato.setup.Setup;
import com.beltato.utilities.helpers.SharedPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvidesSetUpFactory implements Factory<Setup> {
  private final SystemModule module;

  private final Provider<SharedPrefHelper> sharedPrefHelperProvider;

  private final Provider<Context> applicationContextProvider;

  /**
   * Yields the DatabaseCreator passed to providesSetUp; whether it is shared or new per call
   * depends on the provider supplied.
   */
  private final Provider<DatabaseCreator> databaseCreatorProvider;

  public SystemModule_ProvidesSetUpFactory(
      SystemModule module,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<Context> applicationContextProvider,
      Provider<DatabaseCreator> databaseCreatorProvider) {
    this.module = module;
    this.sharedPrefHelperProvider = sharedPrefHelperProvider;
    this.applicationContextProvider = applicationContextProvider;
    this.databaseCreatorProvider = databaseCreatorProvider;
  }

  @Override
  public Setup get() {
    // The three providers are read left to right (helper, context, creator) before the module
    // runs; a null Setup from the module throws NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesSetUp(
            sharedPrefHelperProvider.get(),
            applicationContextProvider.get(),
            databaseCreatorProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Setup> create(
      SystemModule module,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<Context> applicationContextProvider,
      Provider<DatabaseCreator> databaseCreatorProvider) {
    return new SystemModule_ProvidesSetUpFactory(
        module, sharedPrefHelperProvider, applicationContextProvider, databaseCreatorProvider);
  }
}
