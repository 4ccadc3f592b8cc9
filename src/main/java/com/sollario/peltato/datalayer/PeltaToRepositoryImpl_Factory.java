/*
 * Builds a PeltaToRepositoryImpl from a DownloadManager and a DataLayer, both pulled from
 * providers when get() runs rather than when the factory is created.
 */
package com.sollario.peltato.datalayer;

import com.sollario.peltato.utilities.DownloadManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

/**
 * Every get() constructs a new PeltaToRepositoryImpl. Sharing one repository depends on how the
 * component wraps this factory.
 */
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class PeltaToRepositoryImpl_Factory implements Factory<PeltaToRepositoryImpl> {
  private final Provider<DownloadManager> downloadManagerProvider;

  private final Provider<DataLayer> dataLayerProvider;

  public PeltaToRepositoryImpl_Factory(Provider<DownloadManager> downloadManagerProvider,
      Provider<DataLayer> dataLayerProvider) {
    this.downloadManagerProvider = downloadManagerProvider;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public PeltaToRepositoryImpl get() {
    // The DownloadManager provider is asked before the DataLayer provider, so any work done to
    // build them happens in that order.
    return newInstance(downloadManagerProvider.get(), dataLayerProvider.get());
  }

  public static PeltaToRepositoryImpl_Factory create(
      Provider<DownloadManager> downloadManagerProvider, Provider<DataLayer> dataLayerProvider) {
    return new PeltaToRepositoryImpl_Factory(downloadManagerProvider, dataLayerProvider);
  }

  // Takes ready values, for callers that build the repository without going through providers.
  public static PeltaToRepositoryImpl newInstance(DownloadManager downloadManager,
      DataLayer dataLayer) {
    return new PeltaToRepositoryImpl(downloadManager, dataLayer);
  }
}
