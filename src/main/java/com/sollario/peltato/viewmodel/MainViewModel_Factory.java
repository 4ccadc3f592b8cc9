/*
 * Builds a MainViewModel from two providers: the card-loading use case and the data layer. get()
 * fetches one value from each, left to right, and hands them to newInstance, which runs the
 * constructor. create is a static wrapper around this class's constructor.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.domain.usecase.InitCardLoadingUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class MainViewModel_Factory implements Factory<MainViewModel> {
  private final Provider<InitCardLoadingUseCase> initCardLoadingUseCaseProvider;

  private final Provider<DataLayer> dataLayerProvider;

  public MainViewModel_Factory(Provider<InitCardLoadingUseCase> initCardLoadingUseCaseProvider,
      Provider<DataLayer> dataLayerProvider) {
    this.initCardLoadingUseCaseProvider = initCardLoadingUseCaseProvider;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public MainViewModel get() {
    // Each call returns a new view model, even when the providers hand back shared instances.
    return newInstance(initCardLoadingUseCaseProvider.get(), dataLayerProvider.get());
  }

  public static MainViewModel_Factory create(
      Provider<InitCardLoadingUseCase> initCardLoadingUseCaseProvider,
      Provider<DataLayer> dataLayerProvider) {
    return new MainViewModel_Factory(initCardLoadingUseCaseProvider, dataLayerProvider);
  }

  public static MainViewModel newInstance(InitCardLoadingUseCase initCardLoadingUseCase,
      DataLayer dataLayer) {
    return new MainViewModel(initCardLoadingUseCase, dataLayer);
  }
}
