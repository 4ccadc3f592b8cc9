/*
 * Builds WatchListViewModel for dependency injection from the downloaded-videos repository and the
 * video helper. Each dependency is held behind its own provider. get() resolves both and passes
 * them to newInstance. create() wraps caller-supplied providers, and newInstance() builds the view
 * model directly when the caller already holds both dependencies.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.BrightCoveVideoHelper;
import com.sollario.peltato.db.DownloadedVideosRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class WatchListViewModel_Factory implements Factory<WatchListViewModel> {
  private final Provider<DownloadedVideosRepository> downloadedVideosRepositoryProvider;

  private final Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider;

  public WatchListViewModel_Factory(
      Provider<DownloadedVideosRepository> downloadedVideosRepositoryProvider,
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider) {
    this.downloadedVideosRepositoryProvider = downloadedVideosRepositoryProvider;
    this.brightCoveVideoHelperProvider = brightCoveVideoHelperProvider;
  }

  @Override
  public WatchListViewModel get() {
    // The repository is requested before the video helper, and every call creates a distinct view
    // model.
    return newInstance(downloadedVideosRepositoryProvider.get(), brightCoveVideoHelperProvider.get());
  }

  public static WatchListViewModel_Factory create(
      Provider<DownloadedVideosRepository> downloadedVideosRepositoryProvider,
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider) {
    return new WatchListViewModel_Factory(downloadedVideosRepositoryProvider, brightCoveVideoHelperProvider);
  }

  public static WatchListViewModel newInstance(
      DownloadedVideosRepository downloadedVideosRepository,
      BrightCoveVideoHelper brightCoveVideoHelper) {
    return new WatchListViewModel(downloadedVideosRepository, brightCoveVideoHelper);
  }
}
