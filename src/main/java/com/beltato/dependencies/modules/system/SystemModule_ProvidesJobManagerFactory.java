/*
 * Supplies a JobManager for injection by calling the module's providesJobManager with a Context
 * taken from the context provider. The Context is fetched only when get() runs, not when the
 * factory is built.
 */
package com.beltato.dependencies.modules.system;

import android.content.Context;

import com.beltato.workmanager.JobManager;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class SystemModule_ProvidesJobManagerFactory implements Factory<JobManager> {
  private final SystemModule module;

  private final Provider<Context> contextProvider;

  public SystemModule_ProvidesJobManagerFactory(SystemModule module, Provider<Context> contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public JobManager get() {
    // The module is called again on every get(), so this class keeps no instance; a null result
    // throws NullPointerException with this message instead of reaching the injected class.
    return Preconditions.checkNotNull(module.providesJobManager(contextProvider.get()), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<JobManager> create(SystemModule module, Provider<Context> contextProvider) {
    return new SystemModule_ProvidesJobManagerFactory(module, contextProvider);
  }
}
