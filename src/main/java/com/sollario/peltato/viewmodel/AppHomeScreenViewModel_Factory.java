/*
 * Builds AppHomeScreenViewModel instances for Dagger. The factory keeps a DataLayer provider, and
 * each get() call asks it for a DataLayer and passes that to newInstance, which calls the
 * view-model constructor.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.datalayer.DataLayer;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class AppHomeScreenViewModel_Factory implements Factory<AppHomeScreenViewModel> {
  private final Provider<DataLayer> dataLayerProvider;

  public AppHomeScreenViewModel_Factory(Provider<DataLayer> dataLayerProvider) {
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public AppHomeScreenViewModel get() {
    // The provider is asked at this call, not in the constructor, so every get() builds a new view
    // model.
    return newInstance(dataLayerProvider.get());
  }

  public static AppHomeScreenViewModel_Factory create(Provider<DataLayer> dataLayerProvider) {
    return new AppHomeScreenViewModel_Factory(dataLayerProvider);
  }

  public static AppHomeScreenViewModel newInstance(DataLayer dataLayer) {
    return new AppHomeScreenViewModel(dataLayer);
  }
}
