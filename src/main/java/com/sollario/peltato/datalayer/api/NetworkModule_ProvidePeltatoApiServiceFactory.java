/*
 * Supplies the PeltatoApiService by handing the Retrofit instance from its provider to
 * NetworkModule.INSTANCE.providePeltatoApiService, checking that the result is not null.
 */
package com.sollario.peltato.datalayer.api;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import retrofit2.Retrofit;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class NetworkModule_ProvidePeltatoApiServiceFactory implements Factory<PeltatoApiService> {
  private final Provider<Retrofit> retrofitProvider;

  public NetworkModule_ProvidePeltatoApiServiceFactory(Provider<Retrofit> retrofitProvider) {
    this.retrofitProvider = retrofitProvider;
  }

  @Override
  public PeltatoApiService get() {
    // Retrofit is fetched from its provider on each get(), and this factory keeps no copy of the
    // service it returns.
    return providePeltatoApiService(retrofitProvider.get());
  }

  public static NetworkModule_ProvidePeltatoApiServiceFactory create(
      Provider<Retrofit> retrofitProvider) {
    return new NetworkModule_ProvidePeltatoApiServiceFactory(retrofitProvider);
  }

  public static PeltatoApiService providePeltatoApiService(Retrofit retrofit) {
    // A null result from the module throws at once rather than reaching consumers such as
    // DataLayer.
    return Preconditions.checkNotNullFromProvides(NetworkModule.INSTANCE.providePeltatoApiService(retrofit));
  }
}
