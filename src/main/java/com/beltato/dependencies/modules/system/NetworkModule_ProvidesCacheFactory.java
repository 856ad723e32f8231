/*
 * Hands Dagger an OkHttp Cache built by NetworkModule from a Context that is taken from the
 * provider on each get(). The OkHttpClient factory in this package takes a Cache provider as its
 * first input.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Cache;

public final class NetworkModule_ProvidesCacheFactory implements Factory<Cache> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidesCacheFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Cache get() {
    // checkNotNull rejects a null Cache from the module with a NullPointerException that carries
    // this message.
    return Preconditions.checkNotNull(module.providesCache(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Cache> create(NetworkModule module, Provider<Context> contextProvider) {
    return new NetworkModule_ProvidesCacheFactory(module, contextProvider);
  }
}
