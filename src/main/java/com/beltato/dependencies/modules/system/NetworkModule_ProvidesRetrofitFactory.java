/*
 * Assembles Retrofit through NetworkModule from an OkHttpClient and a GsonConverterFactory, both
 * pulled from providers on each get(). Retrofit sits between the client factory and the service
 * factories in this package: the Dictionary, System and User service factories each take a
 * Retrofit provider as their input.
 */
package com.beltato.dependencies.modules.system;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class NetworkModule_ProvidesRetrofitFactory implements Factory<Retrofit> {
  private final NetworkModule module;
  private final Provider<OkHttpClient> okHttpClientProvider;
  private final Provider<GsonConverterFactory> gsonFactoryProvider;

  public NetworkModule_ProvidesRetrofitFactory(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> gsonFactoryProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonFactoryProvider = gsonFactoryProvider;
  }

  @Override
  public Retrofit get() {
    // Arguments are evaluated left to right, so the client is fetched before the converter
    // factory; a null Retrofit from the module causes a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providesRetrofit(okHttpClientProvider.get(), gsonFactoryProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Retrofit> create(NetworkModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<GsonConverterFactory> gsonFactoryProvider) {
    return new NetworkModule_ProvidesRetrofitFactory(module, okHttpClientProvider, gsonFactoryProvider);
  }
}
