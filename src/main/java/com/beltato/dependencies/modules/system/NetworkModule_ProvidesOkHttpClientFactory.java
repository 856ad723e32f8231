/*
 * Builds the OkHttpClient through NetworkModule from four injected inputs: a Cache, a Context, an
 * Authenticator and an Interceptor. Each get() pulls one value from every provider and then calls
 * the module. The Retrofit factory in this package takes an OkHttpClient provider as its input.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

public final class NetworkModule_ProvidesOkHttpClientFactory implements Factory<OkHttpClient> {
  private final NetworkModule module;
  private final Provider<Cache> cacheProvider;
  private final Provider<Context> contextProvider;
  private final Provider<Authenticator> authenticatorProvider;
  private final Provider<Interceptor> interceptorProvider;

  public NetworkModule_ProvidesOkHttpClientFactory(NetworkModule module,
      Provider<Cache> cacheProvider, Provider<Context> contextProvider,
      Provider<Authenticator> authenticatorProvider, Provider<Interceptor> interceptorProvider) {
    this.module = module;
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
    this.authenticatorProvider = authenticatorProvider;
    this.interceptorProvider = interceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Java evaluates these arguments left to right, so the Cache is obtained first and the
    // Interceptor last, all before providesOkHttpClient runs; a null client ends in a
    // NullPointerException with this message.
    return Preconditions.checkNotNull(module.providesOkHttpClient(cacheProvider.get(), contextProvider.get(), authenticatorProvider.get(), interceptorProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  /**
   * Takes the same five arguments in the same order as the constructor and only wraps them in a
   * new factory.
   */
  public static Factory<OkHttpClient> create(NetworkModule module, Provider<Cache> cacheProvider,
      Provider<Context> contextProvider, Provider<Authenticator> authenticatorProvider,
      Provider<Interceptor> interceptorProvider) {
    return new NetworkModule_ProvidesOkHttpClientFactory(module, cacheProvider, contextProvider, authenticatorProvider, interceptorProvider);
  }
}
