/*
 * Builds TvScreenViewModel for dependency injection from a single use case that fetches TV section
 * cards. The use case is resolved through a provider on every get() call, and newInstance() also
 * lets a caller construct the view model directly.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.domain.usecase.GetTvSectionCardsUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class TvScreenViewModel_Factory implements Factory<TvScreenViewModel> {
  private final Provider<GetTvSectionCardsUseCase> getTvSectionCardsUseCaseProvider;

  public TvScreenViewModel_Factory(
      Provider<GetTvSectionCardsUseCase> getTvSectionCardsUseCaseProvider) {
    this.getTvSectionCardsUseCaseProvider = getTvSectionCardsUseCaseProvider;
  }

  @Override
  public TvScreenViewModel get() {
    // Each call asks the provider again and returns a newly constructed view model.
    return newInstance(getTvSectionCardsUseCaseProvider.get());
  }

  public static TvScreenViewModel_Factory create(
      Provider<GetTvSectionCardsUseCase> getTvSectionCardsUseCaseProvider) {
    return new TvScreenViewModel_Factory(getTvSectionCardsUseCaseProvider);
  }

  public static TvScreenViewModel newInstance(
      GetTvSectionCardsUseCase getTvSectionCardsUseCase) {
    return new TvScreenViewModel(getTvSectionCardsUseCase);
  }
}
