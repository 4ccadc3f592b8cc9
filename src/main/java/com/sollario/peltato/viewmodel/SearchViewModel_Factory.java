/*
 * Builds a SearchViewModel from one provider of the search query use case. get() takes a value
 * from that provider and passes it to newInstance, which calls the constructor. create only wraps
 * the constructor.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.domain.usecase.SearchQueryUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SearchViewModel_Factory implements Factory<SearchViewModel> {
  private final Provider<SearchQueryUseCase> searchQueryUseCaseProvider;

  public SearchViewModel_Factory(Provider<SearchQueryUseCase> searchQueryUseCaseProvider) {
    this.searchQueryUseCaseProvider = searchQueryUseCaseProvider;
  }

  @Override
  public SearchViewModel get() {
    // Every call yields a new view model instance.
    return newInstance(searchQueryUseCaseProvider.get());
  }

  public static SearchViewModel_Factory create(
      Provider<SearchQueryUseCase> searchQueryUseCaseProvider) {
    return new SearchViewModel_Factory(searchQueryUseCaseProvider);
  }

  public static SearchViewModel newInstance(SearchQueryUseCase searchQueryUseCase) {
    return new SearchViewModel(searchQueryUseCase);
  }
}
