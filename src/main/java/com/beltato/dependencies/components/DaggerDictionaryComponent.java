/*
 * Builds an object graph that hands out three dictionary repositories, all made from a shared
 * Context provider. Callers get a Builder from builder(), must set an ApplicationModule, may set a
 * DictionaryModule, then call build(), which wires every provider in initialize before any getter
 * can run. Each getter delegates to a caching provider, so repeated calls on one component return
 * the same repository object, while separately built components keep separate instances.
 */
package com.beltato.dependencies.components;

import android.content.Context;

import com.beltato.dependencies.modules.dictionary.DictionaryModule;
import com.beltato.dependencies.modules.dictionary.DictionaryModule_ProvidesCoreDictionaryRepositoryFactory;
import com.beltato.dependencies.modules.dictionary.DictionaryModule_ProvidesDictionaryRepositoryViaDatabaseFactory;
import com.beltato.dependencies.modules.dictionary.DictionaryModule_ProvidesDictionaryRepositoryViaNetworkFactory;
import com.beltato.dependencies.modules.system.ApplicationModule;
import com.beltato.dependencies.modules.system.ApplicationModule_ProvidesContextFactory;
import com.beltato.models.repositories.dictionary.CoreDictionaryRepository;
import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaDatabase;
import com.beltato.models.repositories.dictionary.DictionaryRepositoryViaNetwork;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerDictionaryComponent implements DictionaryComponent {
  /**
   * Not cached: every get() calls ApplicationModule's context method again, and each repository
   * receives whatever it returns at that repository's creation.
   */
  private Provider<Context> providesContextProvider;

  private Provider<DictionaryRepositoryViaDatabase>
      providesDictionaryRepositoryViaDatabaseProvider;

  private Provider<DictionaryRepositoryViaNetwork>
      providesDictionaryRepositoryViaNetworkProvider;

  private Provider<CoreDictionaryRepository> providesCoreDictionaryRepositoryProvider;

  /**
   * Private so that instances come only from Builder.build(), which ensures both modules are
   * non-null before initialize reads them.
   */
  private DaggerDictionaryComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Order matters because each factory captures the provider reference passed to create; building
   * a repository factory before the context provider is assigned would capture null and fail on
   * first get(). DoubleCheck makes each module method run at most once per component, and later
   * calls from any thread reuse that result.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.providesContextProvider =
        ApplicationModule_ProvidesContextFactory.create(builder.applicationModule);
    this.providesDictionaryRepositoryViaDatabaseProvider =
        DoubleCheck.provider(
            DictionaryModule_ProvidesDictionaryRepositoryViaDatabaseFactory.create(
                builder.dictionaryModule, providesContextProvider));
    this.providesDictionaryRepositoryViaNetworkProvider =
        DoubleCheck.provider(
            DictionaryModule_ProvidesDictionaryRepositoryViaNetworkFactory.create(
                builder.dictionaryModule, providesContextProvider));
    this.providesCoreDictionaryRepositoryProvider =
        DoubleCheck.provider(
            DictionaryModule_ProvidesCoreDictionaryRepositoryFactory.create(
                builder.dictionaryModule, providesContextProvider));
  }

  /**
   * The first call runs the module's database method with the context; later calls return the
   * cached object.
   */
  @Override
  public DictionaryRepositoryViaDatabase getDictionaryRepositoryViaDatabase() {
    return providesDictionaryRepositoryViaDatabaseProvider.get();
  }

  @Override
  public DictionaryRepositoryViaNetwork getDictionaryRepositoryViaNetwork() {
    return providesDictionaryRepositoryViaNetworkProvider.get();
  }

  @Override
  public CoreDictionaryRepository getCoreDictionaryRepository() {
    return providesCoreDictionaryRepositoryProvider.get();
  }

  /**
   * Setters reject null at once through checkNotNull, which throws NullPointerException, and
   * return the builder for chaining; setting a module twice keeps the last one.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private DictionaryModule dictionaryModule;

    private Builder() {}

    public DictionaryComponent build() {
      // ApplicationModule has no default because the context comes from it, so build() fails with
      // an IllegalStateException naming the class if it was never set.
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // An unset DictionaryModule is replaced by a fresh one and stored on the builder, so a
      // second build() reuses that module but still gets new caches.
      if (dictionaryModule == null) {
        this.dictionaryModule = new DictionaryModule();
      }
      return new DaggerDictionaryComponent(this);
    }

    public Builder dictionaryModule(DictionaryModule dictionaryModule) {
      this.dictionaryModule = Preconditions.checkNotNull(dictionaryModule);
      return this;
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }
  }
}
