/*
 * Provides the UserRetrofitService API interface, built by NetworkModule from a Retrofit drawn
 * from the provider. No result is kept between calls; each get() fetches a Retrofit and calls the
 * module again.
 */
package com.beltato.dependencies.modules.system;

import com.beltato.network.api.services.UserRetrofitService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesUserRetrofitServiceFactory implements Factory<UserRetrofitService> {
  private final NetworkModule module;
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidesUserRetrofitServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public UserRetrofitService get() {
    // If the module method returns null, checkNotNull throws a NullPointerException with this
    // message instead of letting null be injected.
    return Preconditions.checkNotNull(module.providesUserRetrofitService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<UserRetrofitService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidesUserRetrofitServiceFactory(module, retrofitProvider);
  }
}
