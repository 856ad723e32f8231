/*
 * Supplies the network Executor by delegating to the module's providesNetworkExecutor, which takes
 * no inputs, so the factory holds only the module.
 */
package com.beltato.dependencies.modules.system;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.concurrent.Executor;

public final class SystemModule_ProvidesNetworkExecutorFactory implements Factory<Executor> {
  private final SystemModule module;

  public SystemModule_ProvidesNetworkExecutorFactory(SystemModule module) {
    this.module = module;
  }

  @Override
  public Executor get() {
    // Each call asks the module anew; a null Executor throws NullPointerException here rather than
    // failing later where it is used.
    return Preconditions.checkNotNull(module.providesNetworkExecutor(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static Factory<Executor> create(SystemModule module) {
    return new SystemModule_ProvidesNetworkExecutorFactory(module);
  }
}
