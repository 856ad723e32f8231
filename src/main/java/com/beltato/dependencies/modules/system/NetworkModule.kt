/*
 * Dagger module that builds the HTTP stack. The cache, authenticator and interceptor feed one
 * OkHttpClient. A Retrofit is built from that client, from which the three API services are made.
 * Each request gets the session's bearer token from the interceptor. On a 401, the authenticator
 * fetches a new token through the system repository and sends the request again. All providers are
 * @Singleton, so the whole stack is shared within one component.
 */
package com.beltato.dependencies.modules.system

import android.content.Context

import com.beltato.JpApplication
import com.beltato.config.AppConfig
import com.beltato.dependencies.annotations.ApplicationContext
import com.beltato.network.api.services.DictionaryRetrofitService
import com.beltato.network.api.services.SystemRetrofitService
import com.beltato.network.api.services.UserRetrofitService

import dagger.Provides

import java.io.File

import javax.inject.Singleton

import okhttp3.Authenticator
import okhttp3.Cache
import okhttp3.Interceptor
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

@Suppress("unused")
@dagger.Module
class NetworkModule {

	@Singleton
	@Provides
	fun providesCache(@ApplicationContext context: Context): Cache
	{
		// A disk response cache in "http_cache" under the app's cache directory, capped at 10L *
		// 1024 * 1024 = 10,485,760 bytes (10 MiB).
		return Cache(File(context.cacheDir, "http_cache"), 10L * 1024 * 1024)
	}


	/**
	 * Answers a 401 by getting a new access token with the session's refresh token, then repeats
	 * the request with it. The refresh call itself and a second 401 are given up.
	 */
	@Singleton
	@Provides
	fun providesOkHttpAuthenticator(@ApplicationContext context: Context): Authenticator
	{
		// Returning null makes OkHttp hand the 401 response back to the caller instead of
		// retrying.
		return Authenticator { _, response ->
			val app = JpApplication.getInstance(context)
			val sessionManager = app.sessionManager
			// A non-null priorResponse means this request was already retried once. A path
			// containing "new_access_token" is the refresh request itself, so retrying it could
			// loop.
			if (response.priorResponse() != null || response.request().url().encodedPath().contains("new_access_token")
					|| !sessionManager.isLoggedIn)
				return@Authenticator null

			// The repository returns the token directly, so the refresh runs on the same thread as
			// the failed request. A null token ends the retry.
			val accessToken = app.systemComponent.systemRepository
					.getNewAccessToken(sessionManager.userId!!.toInt(), sessionManager.refreshToken ?: "")
					?: return@Authenticator null
			// Kept in the session manager before the retry is built.
			sessionManager.setAccessToken(accessToken)
			// header() replaces any Authorization header already on the original request rather
			// than adding a second one.
			response.request().newBuilder().header(AUTHORIZATION, "Bearer $accessToken").build()
		}
	}


	/**
	 * Attaches the logged-in user's access token to every request.
	 */
	@Singleton
	@Provides
	fun providesOkHttpInterceptor(@ApplicationContext context: Context): Interceptor
	{
		// The token is read from the session on each request, so a newly stored token is used on
		// the next call.
		return Interceptor { chain ->
			val sessionManager = JpApplication.getInstance(context).sessionManager
			val accessToken = sessionManager.userDetails[com.beltato.models.core.SessionManager.KEY_ACCESS_TOKEN]
			// A logged-out session, or a missing or empty token, leaves the request unchanged.
			if (sessionManager.isLoggedIn && !accessToken.isNullOrEmpty())
				chain.proceed(chain.request().newBuilder().header(AUTHORIZATION, "Bearer $accessToken").build())
			else
				chain.proceed(chain.request())
		}
	}


	@Singleton
	@Provides
	fun providesOkHttpClient(cache: Cache, @ApplicationContext context: Context, authenticator: Authenticator,
							 interceptor: Interceptor): OkHttpClient
	{
		// The interceptor runs on every call, while the authenticator runs only when a response is
		// a 401; both share the one cache.
		return OkHttpClient.Builder()
				.cache(cache)
				.authenticator(authenticator)
				.addInterceptor(interceptor)
				.build()
	}


	@Singleton
	@Provides
	fun providesGsonConverterFactory(): GsonConverterFactory
	{
		return GsonConverterFactory.create()
	}


	@Singleton
	@Provides
	fun providesRetrofit(okHttpClient: OkHttpClient, gsonFactory: GsonConverterFactory): Retrofit
	{
		// The base URL comes from AppConfig. Gson converts JSON bodies, and the RxJava2 adapter
		// lets service methods return Rx types.
		return Retrofit.Builder()
				.baseUrl(AppConfig.API_BASE_URL)
				.client(okHttpClient)
				.addConverterFactory(gsonFactory)
				.addCallAdapterFactory(RxJava2CallAdapterFactory.create())
				.build()
	}


	/**
	 * All three services are proxies created by the one scoped Retrofit, so they share its client,
	 * cache and auth handling.
	 */
	@Singleton
	@Provides
	fun providesDictionaryRetrofitService(retrofit: Retrofit): DictionaryRetrofitService
	{
		return retrofit.create(DictionaryRetrofitService::class.java)
	}


	@Singleton
	@Provides
	fun providesUserRetrofitService(retrofit: Retrofit): UserRetrofitService
	{
		return retrofit.create(UserRetrofitService::class.java)
	}


	@Singleton
	@Provides
	fun providesSystemRetrofitService(retrofit: Retrofit): SystemRetrofitService
	{
		return retrofit.create(SystemRetrofitService::class.java)
	}


	companion object {
		/**
		 * Header name written by both the interceptor and the authenticator.
		 */
		private const val AUTHORIZATION = "Authorization"
	}
}
