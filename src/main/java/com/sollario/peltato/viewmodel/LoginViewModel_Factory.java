/*
 * Builds a LoginViewModel from two providers, one per constructor argument. get() asks each
 * provider for a value, left to right, and passes the results to newInstance, which calls the
 * constructor. create and the constructor only store the providers.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.BrightCoveVideoHelper;
import com.sollario.peltato.datalayer.DataLayer;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class LoginViewModel_Factory implements Factory<LoginViewModel> {
  private final Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider;

  private final Provider<DataLayer> dataLayerProvider;

  public LoginViewModel_Factory(Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider,
      Provider<DataLayer> dataLayerProvider) {
    this.brightCoveVideoHelperProvider = brightCoveVideoHelperProvider;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public LoginViewModel get() {
    // Each call makes a new view model. Whether the helper and data layer are shared instances
    // depends on how their providers are bound.
    return newInstance(brightCoveVideoHelperProvider.get(), dataLayerProvider.get());
  }

  public static LoginViewModel_Factory create(
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider,
      Provider<DataLayer> dataLayerProvider) {
    return new LoginViewModel_Factory(brightCoveVideoHelperProvider, dataLayerProvider);
  }

  public static LoginViewModel newInstance(BrightCoveVideoHelper brightCoveVideoHelper,
      DataLayer dataLayer) {
    return new LoginViewModel(brightCoveVideoHelper, dataLayer);
  }
}
