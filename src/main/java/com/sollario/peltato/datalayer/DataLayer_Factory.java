/*
 * Builds a DataLayer from a Context and a PeltatoApiService. get() resolves both providers on
 * every call and passes the results to newInstance, so each call returns a new DataLayer. create
 * only wraps the providers without resolving them. newInstance lets callers that already hold the
 * two values skip the providers.
 */
package com.sollario.peltato.datalayer;

import android.content.Context;

import com.sollario.peltato.datalayer.api.PeltatoApiService;

import dagger.internal.Factory;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class DataLayer_Factory implements Factory<DataLayer> {
  private final Provider<Context> contextProvider;

  private final Provider<PeltatoApiService> apiProvider;

  public DataLayer_Factory(Provider<Context> contextProvider,
      Provider<PeltatoApiService> apiProvider) {
    this.contextProvider = contextProvider;
    this.apiProvider = apiProvider;
  }

  @Override
  public DataLayer get() {
    // The Context provider is asked before the API provider, so any work done to build them
    // happens in that order.
    return newInstance(contextProvider.get(), apiProvider.get());
  }

  public static DataLayer_Factory create(Provider<Context> contextProvider,
      Provider<PeltatoApiService> apiProvider) {
    return new DataLayer_Factory(contextProvider, apiProvider);
  }

  public static DataLayer newInstance(Context context, PeltatoApiService api) {
    return new DataLayer(context, api);
  }
}
