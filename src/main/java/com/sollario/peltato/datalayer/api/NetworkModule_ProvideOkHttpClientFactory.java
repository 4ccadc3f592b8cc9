/*
 * Supplies an OkHttpClient by passing a Cache and a Context to
 * NetworkModule.INSTANCE.provideOkHttpClient. get() resolves both providers on each call, and the
 * static provideOkHttpClient wraps the module call in a null check, so each call can return a new
 * client.
 */
package com.sollario.peltato.datalayer.api;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import okhttp3.Cache;
import okhttp3.OkHttpClient;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ProvideOkHttpClientFactory implements Factory<OkHttpClient> {
  private final Provider<Cache> cacheProvider;

  private final Provider<Context> contextProvider;

  public NetworkModule_ProvideOkHttpClientFactory(Provider<Cache> cacheProvider,
      Provider<Context> contextProvider) {
    this.cacheProvider = cacheProvider;
    this.contextProvider = contextProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideOkHttpClient(cacheProvider.get(), contextProvider.get());
  }

  public static NetworkModule_ProvideOkHttpClientFactory create(Provider<Cache> cacheProvider,
      Provider<Context> contextProvider) {
    return new NetworkModule_ProvideOkHttpClientFactory(cacheProvider, contextProvider);
  }

  public static OkHttpClient provideOkHttpClient(Cache cache, Context context) {
    // checkNotNullFromProvides throws if the module method returns null, so a null client fails
    // here instead of at its first use.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.provideOkHttpClient(cache, context));
  }
}
