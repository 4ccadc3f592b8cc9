/*
 * Dagger factory that builds a DownloadedVideosRepository from a provider of DownloadedVideosDao.
 * On each call, get asks the provider for a DAO and passes it to newInstance, which runs the
 * repository constructor, so each get returns a new repository.
 */
package com.sollario.peltato.db;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadedVideosRepository_Factory implements Factory<DownloadedVideosRepository> {
  private final Provider<DownloadedVideosDao> downloadedVideosDaoProvider;

  public DownloadedVideosRepository_Factory(Provider<DownloadedVideosDao> downloadedVideosDaoProvider) {
    this.downloadedVideosDaoProvider = downloadedVideosDaoProvider;
  }

  @Override
  public DownloadedVideosRepository get() {
    return newInstance(downloadedVideosDaoProvider.get());
  }

  public static DownloadedVideosRepository_Factory create(
      Provider<DownloadedVideosDao> downloadedVideosDaoProvider) {
    return new DownloadedVideosRepository_Factory(downloadedVideosDaoProvider);
  }

  public static DownloadedVideosRepository newInstance(DownloadedVideosDao downloadedVideosDao) {
    return new DownloadedVideosRepository(downloadedVideosDao);
  }
}
