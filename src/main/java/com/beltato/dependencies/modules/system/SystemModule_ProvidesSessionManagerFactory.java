/*
 * Supplies a SessionManager through the module's providesSessionManager, feeding it a
 * SharedPrefHelper and a Context pulled from their providers. The providers are stored at
 * construction and read only inside get(), so the dependencies are resolved each time an instance
 * is requested.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import com.beltato.models.core.SessionManager;
import com.beltato.utilities.helpers.SharedPrefHelper;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvidesSessionManagerFactory implements Factory<SessionManager> {
  private final SystemModule module;

  /**
   * Read before contextProvider in get(), since Java evaluates the call's arguments from left to
   * right.
   */
  private final Provider<SharedPrefHelper> sharedPrefHelperProvider;

  private final Provider<Context> contextProvider;

  public SystemModule_ProvidesSessionManagerFactory(
      SystemModule module,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<Context> contextProvider) {
    this.module = module;
    this.sharedPrefHelperProvider = sharedPrefHelperProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionManager get() {
    // The module decides how the SessionManager is built; this line only gathers the two inputs
    // and turns a null return into a NullPointerException with the message below.
    return Preconditions.checkNotNull(
        module.providesSessionManager(sharedPrefHelperProvider.get(), contextProvider.get()),
        "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Static entry point that just wraps the constructor, taking its arguments in the same order.
   */
  public static Factory<SessionManager> create(
      SystemModule module,
      Provider<SharedPrefHelper> sharedPrefHelperProvider,
      Provider<Context> contextProvider) {
    return new SystemModule_ProvidesSessionManagerFactory(
        module, sharedPrefHelperProvider, contextProvider);
  }
}
