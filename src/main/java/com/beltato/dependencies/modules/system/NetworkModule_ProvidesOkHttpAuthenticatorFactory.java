/*
 * Produces the OkHttp Authenticator from NetworkModule and gives it a Context drawn from the
 * provider each time get() runs. The OkHttpClient factory in this package takes an Authenticator
 * provider as one of its inputs.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.Authenticator;

public final class NetworkModule_ProvidesOkHttpAuthenticatorFactory implements Factory<Authenticator> {
  private final NetworkModule module;
  private final Provider<Context> contextProvider;

  public NetworkModule_ProvidesOkHttpAuthenticatorFactory(NetworkModule module,
      Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public Authenticator get() {
    // A null Authenticator from the module is turned into a NullPointerException with this message
    // rather than passed on.
    return Preconditions.checkNotNull(module.providesOkHttpAuthenticator(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Authenticator> create(NetworkModule module,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvidesOkHttpAuthenticatorFactory(module, contextProvider);
  }
}
