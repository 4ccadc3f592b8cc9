/*
 * Builds SplashViewModel instances for dependency injection from four dependencies: an Android
 * Context, the data layer, the video helper and the video position manager. Each dependency sits
 * behind its own provider. get() asks every provider for a value and passes the results to
 * newInstance. create() is the static entry point that wraps supplied providers, and newInstance()
 * constructs the view model when the caller already has all four values.
 */
package com.sollario.peltato.viewmodel;

import android.content.Context;

import com.sollario.peltato.BrightCoveVideoHelper;
import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.utilities.VideoPositionManager;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SplashViewModel_Factory implements Factory<SplashViewModel> {
  private final Provider<Context> contextProvider;

  private final Provider<DataLayer> dataLayerProvider;

  private final Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider;

  private final Provider<VideoPositionManager> videoPositionManagerProvider;

  public SplashViewModel_Factory(Provider<Context> contextProvider,
      Provider<DataLayer> dataLayerProvider,
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider,
      Provider<VideoPositionManager> videoPositionManagerProvider) {
    this.contextProvider = contextProvider;
    this.dataLayerProvider = dataLayerProvider;
    this.brightCoveVideoHelperProvider = brightCoveVideoHelperProvider;
    this.videoPositionManagerProvider = videoPositionManagerProvider;
  }

  @Override
  public SplashViewModel get() {
    // Providers are queried left to right: context, data layer, video helper, then position
    // manager. Each call returns a new SplashViewModel built from whatever the providers return at
    // that moment.
    return newInstance(contextProvider.get(), dataLayerProvider.get(), brightCoveVideoHelperProvider.get(), videoPositionManagerProvider.get());
  }

  public static SplashViewModel_Factory create(Provider<Context> contextProvider,
      Provider<DataLayer> dataLayerProvider,
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider,
      Provider<VideoPositionManager> videoPositionManagerProvider) {
    return new SplashViewModel_Factory(contextProvider, dataLayerProvider, brightCoveVideoHelperProvider, videoPositionManagerProvider);
  }

  public static SplashViewModel newInstance(Context context, DataLayer dataLayer,
      BrightCoveVideoHelper brightCoveVideoHelper,
      VideoPositionManager videoPositionManager) {
    return new SplashViewModel(context, dataLayer, brightCoveVideoHelper, videoPositionManager);
  }
}
