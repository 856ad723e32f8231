/*
 * Supplies the SystemRetrofitService API interface by handing NetworkModule a Retrofit taken from
 * its provider. It holds only the module and that provider, so every get() repeats the module
 * call.
 */
package com.beltato.dependencies.modules.system;

import com.beltato.network.api.services.SystemRetrofitService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesSystemRetrofitServiceFactory implements Factory<SystemRetrofitService> {
  private final NetworkModule module;
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidesSystemRetrofitServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public SystemRetrofitService get() {
    // The Retrofit is requested first, and a null service from the module fails here with a
    // NullPointerException.
    return Preconditions.checkNotNull(module.providesSystemRetrofitService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<SystemRetrofitService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidesSystemRetrofitServiceFactory(module, retrofitProvider);
  }
}
