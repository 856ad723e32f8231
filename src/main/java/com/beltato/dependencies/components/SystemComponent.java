/*
 * Dagger component for app-wide services: setup, session, jobs, user and system repositories,
 * database, preferences and the Retrofit network stack. It combines the application, system,
 * storage and network modules, and as a @Singleton component it keeps one instance of each scoped
 * binding. NetworkModule's authenticator reaches back into this component through the application
 * for the system repository when it refreshes a token. It shares ApplicationModule with
 * DictionaryComponent, but the two components keep separate singletons.
 */
package com.beltato.dependencies.components;

import com.beltato.database.DatabaseManager;
import com.beltato.dependencies.modules.system.ApplicationModule;
import com.beltato.dependencies.modules.system.NetworkModule;
import com.beltato.dependencies.modules.system.StorageModule;
import com.beltato.dependencies.modules.system.SystemModule;
import com.beltato.models.core.SessionManager;
import com.beltato.models.repositories.system.SystemRepository;
import com.beltato.models.repositories.user.CoreUserRepository;
import com.beltato.models.repositories.user.UserRepository;
import com.beltato.network.api.services.DictionaryRetrofitService;
import com.beltato.network.api.services.SystemRetrofitService;
import com.beltato.network.api.services.UserRetrofitService;
import com.beltato.setup.Setup;
import com.beltato.utilities.helpers.SharedPrefHelper;
import com.beltato.workmanager.JobManager;

import java.util.concurrent.Executor;

import javax.inject.Singleton;

import dagger.Component;
import retrofit2.Retrofit;

@Singleton
@Component(modules = {ApplicationModule.class, SystemModule.class, StorageModule.class, NetworkModule.class})
public interface SystemComponent {
  // Each getter below is an entry point; Dagger builds whatever that type needs, in dependency
  // order, on first call.
  Setup getSetup();

  SessionManager getSessionManager();

  JobManager getJobManager();

  UserRepository getUserRepository();

  CoreUserRepository getCoreUserRepository();

  SystemRepository getSystemRepository();

  DatabaseManager getDatabaseManager();

  SharedPrefHelper getSharedPrefHelper();

  // These three services come from NetworkModule and are all built on the single Retrofit that
  // getRetrofitClient returns.
  DictionaryRetrofitService getDictionaryRetrofitService();

  UserRetrofitService getUserRetrofitService();

  SystemRetrofitService getSystemRetrofitService();

  // Configured with the OkHttp client that adds the bearer token and retries on a 401.
  Retrofit getRetrofitClient();

  Executor getNetworkExecutor();
}
