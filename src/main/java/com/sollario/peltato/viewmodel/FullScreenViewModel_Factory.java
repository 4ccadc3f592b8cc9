/*
 * Supplies FullScreenViewModel instances to Dagger from four providers: an article-content-details
 * use case, a card-by-ETag use case, a section-page-data use case and a DataLayer. The constructor
 * only stores the providers and does not call them. get() calls each provider once, in field
 * order, and passes the four results to newInstance, which invokes the view-model constructor.
 * create() is a static equivalent of the constructor.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.domain.usecase.GetArticleContentDetailsUseCase;
import com.sollario.peltato.domain.usecase.GetCardByETagUseCase;
import com.sollario.peltato.domain.usecase.GetSectionPageData;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class FullScreenViewModel_Factory implements Factory<FullScreenViewModel> {
  private final Provider<GetArticleContentDetailsUseCase> getArticleContentDetailsUseCaseProvider;

  private final Provider<GetCardByETagUseCase> getCardByETagUseCaseProvider;

  /**
   * The field name differs from its type name GetSectionPageData, but it is matched by position in
   * the constructor and newInstance, not by name.
   */
  private final Provider<GetSectionPageData> sectionPageDataUseCaseProvider;

  private final Provider<DataLayer> dataLayerProvider;

  /**
   * The providers are saved unresolved, so building this factory never triggers creation of any
   * dependency.
   */
  public FullScreenViewModel_Factory(
      Provider<GetArticleContentDetailsUseCase> getArticleContentDetailsUseCaseProvider,
      Provider<GetCardByETagUseCase> getCardByETagUseCaseProvider,
      Provider<GetSectionPageData> sectionPageDataUseCaseProvider,
      Provider<DataLayer> dataLayerProvider) {
    this.getArticleContentDetailsUseCaseProvider = getArticleContentDetailsUseCaseProvider;
    this.getCardByETagUseCaseProvider = getCardByETagUseCaseProvider;
    this.sectionPageDataUseCaseProvider = sectionPageDataUseCaseProvider;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public FullScreenViewModel get() {
    // Each get() asks all four providers again, so every call yields a new view model. The
    // argument order must match newInstance's parameters, because the three use cases are distinct
    // types and a reordering would not compile only where the types differ.
    return newInstance(getArticleContentDetailsUseCaseProvider.get(), getCardByETagUseCaseProvider.get(), sectionPageDataUseCaseProvider.get(), dataLayerProvider.get());
  }

  /**
   * Takes the same four providers in the same order as the constructor and returns a new factory.
   */
  public static FullScreenViewModel_Factory create(
      Provider<GetArticleContentDetailsUseCase> getArticleContentDetailsUseCaseProvider,
      Provider<GetCardByETagUseCase> getCardByETagUseCaseProvider,
      Provider<GetSectionPageData> sectionPageDataUseCaseProvider,
      Provider<DataLayer> dataLayerProvider) {
    return new FullScreenViewModel_Factory(getArticleContentDetailsUseCaseProvider, getCardByETagUseCaseProvider, sectionPageDataUseCaseProvider, dataLayerProvider);
  }

  /**
   * Because it is static, callers that already hold the three use cases and a DataLayer can build
   * the view model directly.
   */
  public static FullScreenViewModel newInstance(
      GetArticleContentDetailsUseCase getArticleContentDetailsUseCase,
      GetCardByETagUseCase getCardByETagUseCase, GetSectionPageData sectionPageDataUseCase,
      DataLayer dataLayer) {
    return new FullScreenViewModel(getArticleContentDetailsUseCase, getCardByETagUseCase, sectionPageDataUseCase, dataLayer);
  }
}
