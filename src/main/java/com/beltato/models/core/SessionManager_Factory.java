/*
 * Builds a SessionManager directly through its constructor, taking a SharedPrefHelper and a
 * Context from the providers on each get(). It is the constructor-based route, as opposed to the
 * module-based SessionManager factory.
 */
package com.beltato.models.core;

import android.content.Context;

import com.beltato.utilities.helpers.SharedPrefHelper;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SessionManager_Factory implements Factory<SessionManager> {
  private final Provider<SharedPrefHelper> sharedPrefHelperProvider;

  private final Provider<Context> contextProvider;

  public SessionManager_Factory(
      Provider<SharedPrefHelper> sharedPrefHelperProvider, Provider<Context> contextProvider) {
    this.sharedPrefHelperProvider = sharedPrefHelperProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public SessionManager get() {
    // No null check is needed because a constructor cannot return null; each call creates a fresh
    // SessionManager.
    return new SessionManager(sharedPrefHelperProvider.get(), contextProvider.get());
  }

  public static Factory<SessionManager> create(
      Provider<SharedPrefHelper> sharedPrefHelperProvider, Provider<Context> contextProvider) {
    return new SessionManager_Factory(sharedPrefHelperProvider, contextProvider);
  }
}
