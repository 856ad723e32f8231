/*
 * Creates a DatabaseCreator from its constructor, using the Context that the provider returns when
 * get() runs.
 */
package com.beltato.setup;

import android.content.Context;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class DatabaseCreator_Factory implements Factory<DatabaseCreator> {
  private final Provider<Context> contextProvider;

  public DatabaseCreator_Factory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  @Override
  public DatabaseCreator get() {
    // A new DatabaseCreator is returned on each call.
    return new DatabaseCreator(contextProvider.get());
  }

  public static Factory<DatabaseCreator> create(Provider<Context> contextProvider) {
    return new DatabaseCreator_Factory(contextProvider);
  }
}
