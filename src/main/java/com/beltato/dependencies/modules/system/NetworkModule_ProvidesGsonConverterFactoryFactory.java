/*
 * Dagger factory that calls NetworkModule.providesGsonConverterFactory on each get. It caches
 * nothing; since the provider is @Singleton, the generated component is what keeps one instance.
 */
package com.beltato.dependencies.modules.system;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Supplies the Gson converter factory that Retrofit uses to read and write the API's JSON.
 */
public final class NetworkModule_ProvidesGsonConverterFactoryFactory implements Factory<GsonConverterFactory> {
  private final NetworkModule module;

  public NetworkModule_ProvidesGsonConverterFactoryFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public GsonConverterFactory get() {
    // Throws a NullPointerException with this message if the module's provider returns null.
    return Preconditions.checkNotNull(module.providesGsonConverterFactory(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<GsonConverterFactory> create(NetworkModule module) {
    return new NetworkModule_ProvidesGsonConverterFactoryFactory(module);
  }
}
