/*
 * Builds a SeriesScreenViewModel from two providers: one for the TV section cards use case and one
 * for the article content details use case. get() takes a value from each, in that order, and
 * passes both to newInstance, which calls the constructor. create wraps this class's constructor.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.domain.usecase.GetArticleContentDetailsUseCase;
import com.sollario.peltato.domain.usecase.GetTvSectionCardsUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SeriesScreenViewModel_Factory implements Factory<SeriesScreenViewModel> {
  private final Provider<GetTvSectionCardsUseCase> getTvSectionCardsUseCaseProvider;

  private final Provider<GetArticleContentDetailsUseCase> getArticleContentDetailsUseCaseProvider;

  /**
   * Stores the providers only; nothing is fetched until get() runs.
   */
  public SeriesScreenViewModel_Factory(
      Provider<GetTvSectionCardsUseCase> getTvSectionCardsUseCaseProvider,
      Provider<GetArticleContentDetailsUseCase> getArticleContentDetailsUseCaseProvider) {
    this.getTvSectionCardsUseCaseProvider = getTvSectionCardsUseCaseProvider;
    this.getArticleContentDetailsUseCaseProvider = getArticleContentDetailsUseCaseProvider;
  }

  @Override
  public SeriesScreenViewModel get() {
    // Each call makes a new view model. The first provider is queried before the second because
    // Java evaluates arguments left to right.
    return newInstance(getTvSectionCardsUseCaseProvider.get(), getArticleContentDetailsUseCaseProvider.get());
  }

  public static SeriesScreenViewModel_Factory create(
      Provider<GetTvSectionCardsUseCase> getTvSectionCardsUseCaseProvider,
      Provider<GetArticleContentDetailsUseCase> getArticleContentDetailsUseCaseProvider) {
    return new SeriesScreenViewModel_Factory(getTvSectionCardsUseCaseProvider, getArticleContentDetailsUseCaseProvider);
  }

  public static SeriesScreenViewModel newInstance(
      GetTvSectionCardsUseCase getTvSectionCardsUseCase,
      GetArticleContentDetailsUseCase getArticleContentDetailsUseCase) {
    return new SeriesScreenViewModel(getTvSectionCardsUseCase, getArticleContentDetailsUseCase);
  }
}
