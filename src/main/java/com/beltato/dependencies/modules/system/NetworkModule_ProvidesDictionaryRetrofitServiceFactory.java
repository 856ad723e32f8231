/*
 * Supplies the DictionaryRetrofitService API interface by passing a Retrofit instance from its
 * provider to NetworkModule. Getting a service therefore first pulls a Retrofit, which the
 * Retrofit factory in this package builds from an OkHttpClient.
 */
package com.beltato.dependencies.modules.system;

import com.beltato.network.api.services.DictionaryRetrofitService;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import retrofit2.Retrofit;

public final class NetworkModule_ProvidesDictionaryRetrofitServiceFactory implements Factory<DictionaryRetrofitService> {
  private final NetworkModule module;
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidesDictionaryRetrofitServiceFactory(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    this.module = module;
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public DictionaryRetrofitService get() {
    // The Retrofit is obtained before the module method runs; if the module returns null, get()
    // throws a NullPointerException with this message.
    return Preconditions.checkNotNull(module.providesDictionaryRetrofitService(retrofitProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<DictionaryRetrofitService> create(NetworkModule module,
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidesDictionaryRetrofitServiceFactory(module, retrofitProvider);
  }
}
