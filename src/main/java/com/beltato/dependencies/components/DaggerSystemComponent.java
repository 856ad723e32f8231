/*
 * Assembles an application-wide object graph: Android context and preferences, storage, session
 * and setup objects, user and system repositories, and an HTTP stack that feeds Retrofit API
 * services. The Builder requires an ApplicationModule and fills in default storage, system and
 * network modules; the constructor then runs initialize, which chains providers so that each is
 * handed the providers of its inputs. Most providers cache their first result for the life of the
 * component, but the Application, Context and JobManager providers call their module method on
 * every request. Getters only delegate, so no provided object is created until something asks for
 * it.
 */
package com.beltato.dependencies.components;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;

import com.beltato.database.DatabaseManager;
import com.beltato.dependencies.modules.system.ApplicationModule;
import com.beltato.dependencies.modules.system.ApplicationModule_ProvidesApplicationFactory;
import com.beltato.dependencies.modules.system.ApplicationModule_ProvidesContextFactory;
import com.beltato.dependencies.modules.system.NetworkModule;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesCacheFactory;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesDictionaryRetrofitServiceFactory;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesGsonConverterFactoryFactory;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesOkHttpAuthenticatorFactory;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesOkHttpClientFactory;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesOkHttpInterceptorFactory;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesRetrofitFactory;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesSystemRetrofitServiceFactory;
import com.beltato.dependencies.modules.system.NetworkModule_ProvidesUserRetrofitServiceFactory;
import com.beltato.dependencies.modules.system.StorageModule;
import com.beltato.dependencies.modules.system.StorageModule_ProvideDatabaseCreatorFactory;
import com.beltato.dependencies.modules.system.StorageModule_ProvideSharedPrefHelperFactory;
import com.beltato.dependencies.modules.system.StorageModule_ProvideSharedPreferenceFactory;
import com.beltato.dependencies.modules.system.StorageModule_ProvideUserSharedPrefHelperFactory;
import com.beltato.dependencies.modules.system.StorageModule_ProvidesDatabaseManagerFactory;
import com.beltato.dependencies.modules.system.SystemModule;
import com.beltato.dependencies.modules.system.SystemModule_ProvidesCoreUserRepositoryFactory;
import com.beltato.dependencies.modules.system.SystemModule_ProvidesJobManagerFactory;
import com.beltato.dependencies.modules.system.SystemModule_ProvidesNetworkExecutorFactory;
import com.beltato.dependencies.modules.system.SystemModule_ProvidesSessionManagerFactory;
import com.beltato.dependencies.modules.system.SystemModule_ProvidesSetUpFactory;
import com.beltato.dependencies.modules.system.SystemModule_ProvidesSystemRepositoryFactory;
import com.beltato.dependencies.modules.system.SystemModule_ProvidesUserRepositoryFactory;
import com.beltato.models.core.SessionManager;
import com.beltato.models.repositories.system.SystemRepository;
import com.beltato.models.repositories.user.CoreUserRepository;
import com.beltato.models.repositories.user.UserRepository;
import com.beltato.network.api.services.DictionaryRetrofitService;
import com.beltato.network.api.services.SystemRetrofitService;
import com.beltato.network.api.services.UserRetrofitService;
import com.beltato.setup.DatabaseCreator;
import com.beltato.setup.Setup;
import com.beltato.utilities.helpers.SharedPrefHelper;
import com.beltato.workmanager.JobManager;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;
import dagger.internal.SingleCheck;

import java.util.concurrent.Executor;

import javax.inject.Provider;

import okhttp3.Authenticator;
import okhttp3.Cache;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public final class DaggerSystemComponent implements SystemComponent {
  /**
   * Uncached; this provider feeds only the two preference-related providers, the SharedPreferences
   * and the user helper.
   */
  private Provider<Application> providesApplicationProvider;

  /**
   * Cached with SingleCheck rather than DoubleCheck: the first result is kept, but two threads
   * racing on the first get() may each run the module method before one result wins.
   */
  private Provider<SharedPreferences> provideSharedPreferenceProvider;

  /**
   * Built from the SingleCheck preferences; this is the helper getSharedPrefHelper() returns, and
   * Setup draws from it too.
   */
  private Provider<SharedPrefHelper> provideSharedPrefHelperProvider;

  private Provider<Context> providesContextProvider;

  private Provider<DatabaseCreator> provideDatabaseCreatorProvider;

  private Provider<Setup> providesSetUpProvider;

  /**
   * A second SharedPrefHelper built directly from the Application rather than from the cached
   * SharedPreferences; it goes only to SessionManager and sits behind its own cache, apart from
   * the one getSharedPrefHelper() uses.
   */
  private Provider<SharedPrefHelper> provideUserSharedPrefHelperProvider;

  private Provider<SessionManager> providesSessionManagerProvider;

  /**
   * Left unwrapped, so each getJobManager() call runs the module method again and may yield a new
   * object.
   */
  private Provider<JobManager> providesJobManagerProvider;

  private Provider<UserRepository> providesUserRepositoryProvider;

  private Provider<CoreUserRepository> providesCoreUserRepositoryProvider;

  private Provider<SystemRepository> providesSystemRepositoryProvider;

  private Provider<DatabaseManager> providesDatabaseManagerProvider;

  private Provider<Cache> providesCacheProvider;

  private Provider<Authenticator> providesOkHttpAuthenticatorProvider;

  private Provider<Interceptor> providesOkHttpInterceptorProvider;

  /**
   * One cached client, combining cache, context, authenticator and interceptor, underlies the
   * single Retrofit instance and so all three API services.
   */
  private Provider<OkHttpClient> providesOkHttpClientProvider;

  private Provider<GsonConverterFactory> providesGsonConverterFactoryProvider;

  /**
   * Shared by the three service providers and by getRetrofitClient().
   */
  private Provider<Retrofit> providesRetrofitProvider;

  private Provider<DictionaryRetrofitService> providesDictionaryRetrofitServiceProvider;

  private Provider<UserRetrofitService> providesUserRetrofitServiceProvider;

  private Provider<SystemRetrofitService> providesSystemRetrofitServiceProvider;

  private Provider<Executor> providesNetworkExecutorProvider;

  /**
   * Private so that construction goes through Builder.build(), which guarantees that all four
   * modules are non-null before initialize dereferences them.
   */
  private DaggerSystemComponent(Builder builder) {
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  /**
   * Each assignment must come after those of the providers it passes to create, because the
   * reference is captured at that moment. Application precedes SharedPreferences, which precedes
   * the helper; Context precedes the database creator; those three precede Setup. Likewise cache,
   * authenticator and interceptor precede the client, client and Gson factory precede Retrofit,
   * and Retrofit precedes the services. Swapping such a pair would hand a null provider to a
   * factory and fail on first use.
   */
  @SuppressWarnings("unchecked")
  private void initialize(final Builder builder) {
    this.providesApplicationProvider =
        ApplicationModule_ProvidesApplicationFactory.create(builder.applicationModule);
    this.provideSharedPreferenceProvider =
        SingleCheck.provider(
            StorageModule_ProvideSharedPreferenceFactory.create(
                builder.storageModule, providesApplicationProvider));
    this.provideSharedPrefHelperProvider =
        DoubleCheck.provider(
            StorageModule_ProvideSharedPrefHelperFactory.create(
                builder.storageModule, provideSharedPreferenceProvider));
    this.providesContextProvider =
        ApplicationModule_ProvidesContextFactory.create(builder.applicationModule);
    this.provideDatabaseCreatorProvider =
        DoubleCheck.provider(
            StorageModule_ProvideDatabaseCreatorFactory.create(
                builder.storageModule, providesContextProvider));
    // The first getSetup() call pulls the helper, which pulls the preferences, which pull the
    // Application, then the database creator, creating each cached one once.
    this.providesSetUpProvider =
        DoubleCheck.provider(
            SystemModule_ProvidesSetUpFactory.create(
                builder.systemModule,
                provideSharedPrefHelperProvider,
                providesContextProvider,
                provideDatabaseCreatorProvider));
    this.provideUserSharedPrefHelperProvider =
        DoubleCheck.provider(
            StorageModule_ProvideUserSharedPrefHelperFactory.create(
                builder.storageModule, providesApplicationProvider));
    this.providesSessionManagerProvider =
        DoubleCheck.provider(
            SystemModule_ProvidesSessionManagerFactory.create(
                builder.systemModule, provideUserSharedPrefHelperProvider, providesContextProvider));
    this.providesJobManagerProvider =
        SystemModule_ProvidesJobManagerFactory.create(builder.systemModule, providesContextProvider);
    this.providesUserRepositoryProvider =
        DoubleCheck.provider(
            SystemModule_ProvidesUserRepositoryFactory.create(builder.systemModule, providesContextProvider));
    this.providesCoreUserRepositoryProvider =
        DoubleCheck.provider(
            SystemModule_ProvidesCoreUserRepositoryFactory.create(
                builder.systemModule, providesContextProvider));
    this.providesSystemRepositoryProvider =
        DoubleCheck.provider(
            SystemModule_ProvidesSystemRepositoryFactory.create(
                builder.systemModule, providesContextProvider));
    this.providesDatabaseManagerProvider =
        DoubleCheck.provider(
            StorageModule_ProvidesDatabaseManagerFactory.create(
                builder.storageModule, providesContextProvider));
    this.providesCacheProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesCacheFactory.create(builder.networkModule, providesContextProvider));
    this.providesOkHttpAuthenticatorProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesOkHttpAuthenticatorFactory.create(
                builder.networkModule, providesContextProvider));
    this.providesOkHttpInterceptorProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesOkHttpInterceptorFactory.create(
                builder.networkModule, providesContextProvider));
    // Tracing a first getDictionaryRetrofitService() call: Retrofit asks for the client, which
    // creates cache, authenticator and interceptor; Retrofit then gets the Gson factory. The user
    // and system services later reuse all of these.
    this.providesOkHttpClientProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesOkHttpClientFactory.create(
                builder.networkModule,
                providesCacheProvider,
                providesContextProvider,
                providesOkHttpAuthenticatorProvider,
                providesOkHttpInterceptorProvider));
    this.providesGsonConverterFactoryProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesGsonConverterFactoryFactory.create(builder.networkModule));
    this.providesRetrofitProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesRetrofitFactory.create(
                builder.networkModule, providesOkHttpClientProvider, providesGsonConverterFactoryProvider));
    this.providesDictionaryRetrofitServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesDictionaryRetrofitServiceFactory.create(
                builder.networkModule, providesRetrofitProvider));
    this.providesUserRetrofitServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesUserRetrofitServiceFactory.create(
                builder.networkModule, providesRetrofitProvider));
    this.providesSystemRetrofitServiceProvider =
        DoubleCheck.provider(
            NetworkModule_ProvidesSystemRetrofitServiceFactory.create(
                builder.networkModule, providesRetrofitProvider));
    // The executor needs no other binding, only the SystemModule itself.
    this.providesNetworkExecutorProvider =
        DoubleCheck.provider(SystemModule_ProvidesNetworkExecutorFactory.create(builder.systemModule));
  }

  /**
   * Each getter delegates to its provider; for cached ones, the first call on this component
   * creates the object and later calls return that same object.
   */
  @Override
  public Setup getSetup() {
    return providesSetUpProvider.get();
  }

  @Override
  public SessionManager getSessionManager() {
    return providesSessionManagerProvider.get();
  }

  @Override
  public JobManager getJobManager() {
    return providesJobManagerProvider.get();
  }

  @Override
  public UserRepository getUserRepository() {
    return providesUserRepositoryProvider.get();
  }

  @Override
  public CoreUserRepository getCoreUserRepository() {
    return providesCoreUserRepositoryProvider.get();
  }

  @Override
  public SystemRepository getSystemRepository() {
    return providesSystemRepositoryProvider.get();
  }

  @Override
  public DatabaseManager getDatabaseManager() {
    return providesDatabaseManagerProvider.get();
  }

  /**
   * Returns the helper cached from the SingleCheck preferences, the same provider Setup draws
   * from, not the one handed to SessionManager.
   */
  @Override
  public SharedPrefHelper getSharedPrefHelper() {
    return provideSharedPrefHelperProvider.get();
  }

  @Override
  public DictionaryRetrofitService getDictionaryRetrofitService() {
    return providesDictionaryRetrofitServiceProvider.get();
  }

  @Override
  public UserRetrofitService getUserRetrofitService() {
    return providesUserRetrofitServiceProvider.get();
  }

  @Override
  public SystemRetrofitService getSystemRetrofitService() {
    return providesSystemRetrofitServiceProvider.get();
  }

  /**
   * Returns the same cached Retrofit instance that the three service providers were built from.
   */
  @Override
  public Retrofit getRetrofitClient() {
    return providesRetrofitProvider.get();
  }

  @Override
  public Executor getNetworkExecutor() {
    return providesNetworkExecutorProvider.get();
  }

  /**
   * Setters reject null immediately through checkNotNull, which throws NullPointerException, and
   * return the builder for chaining; a repeated call keeps the last module.
   */
  public static final class Builder {
    private ApplicationModule applicationModule;

    private SystemModule systemModule;

    private StorageModule storageModule;

    private NetworkModule networkModule;

    private Builder() {}

    public SystemComponent build() {
      // ApplicationModule has no default because Application and Context come from it; a build()
      // without it throws an IllegalStateException naming that class.
      if (applicationModule == null) {
        throw new IllegalStateException(
            ApplicationModule.class.getCanonicalName() + " must be set");
      }
      // Defaults are created only for modules left unset and are stored on the builder, so
      // building again from the same builder reuses those modules while producing a component with
      // fresh caches.
      if (storageModule == null) {
        this.storageModule = new StorageModule();
      }
      if (systemModule == null) {
        this.systemModule = new SystemModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      return new DaggerSystemComponent(this);
    }

    public Builder applicationModule(ApplicationModule applicationModule) {
      this.applicationModule = Preconditions.checkNotNull(applicationModule);
      return this;
    }

    public Builder systemModule(SystemModule systemModule) {
      this.systemModule = Preconditions.checkNotNull(systemModule);
      return this;
    }

    public Builder storageModule(StorageModule storageModule) {
      this.storageModule = Preconditions.checkNotNull(storageModule);
      return this;
    }

    public Builder networkModule(NetworkModule networkModule) {
      this.networkModule = Preconditions.checkNotNull(networkModule);
      return this;
    }
  }
}
