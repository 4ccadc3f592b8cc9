/*
 * Builds BrightCoveVideoHelper objects for Dagger: get() takes a Context and a
 * DownloadedVideosRepository from the two providers and passes them to the static newInstance,
 * which calls the helper's constructor.
 */
package com.sollario.peltato;

import android.content.Context;

import com.sollario.peltato.db.DownloadedVideosRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BrightCoveVideoHelper_Factory implements Factory<BrightCoveVideoHelper> {
  private final Provider<Context> contextProvider;

  private final Provider<DownloadedVideosRepository> repositoryProvider;

  public BrightCoveVideoHelper_Factory(Provider<Context> contextProvider,
      Provider<DownloadedVideosRepository> repositoryProvider) {
    this.contextProvider = contextProvider;
    this.repositoryProvider = repositoryProvider;
  }

  @Override
  public BrightCoveVideoHelper get() {
    // Each call asks both providers again and builds a new helper, because the factory keeps no
    // instance of its own.
    return newInstance(contextProvider.get(), repositoryProvider.get());
  }

  public static BrightCoveVideoHelper_Factory create(Provider<Context> contextProvider,
      Provider<DownloadedVideosRepository> repositoryProvider) {
    return new BrightCoveVideoHelper_Factory(contextProvider, repositoryProvider);
  }

  /**
   * Static, so a component that already holds both arguments can build the helper without creating
   * a factory.
   */
  public static BrightCoveVideoHelper newInstance(Context context,
      DownloadedVideosRepository repository) {
    return new BrightCoveVideoHelper(context, repository);
  }
}
