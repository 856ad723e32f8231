/*
 * Provides the OkHttp Interceptor from NetworkModule, calling it with a Context fetched from the
 * provider each time. The OkHttpClient factory in this package takes an Interceptor provider as
 * its last input.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Interceptor;

public final class NetworkModule_ProvidesOkHttpInterceptorFactory implements Factory<Interceptor> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidesOkHttpInterceptorFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Interceptor get() {
    // checkNotNull makes a null Interceptor fail here with a NullPointerException carrying this
    // message.
    return Preconditions.checkNotNull(module.providesOkHttpInterceptor(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Interceptor> create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvidesOkHttpInterceptorFactory(module, contextProvider);
  }
}
