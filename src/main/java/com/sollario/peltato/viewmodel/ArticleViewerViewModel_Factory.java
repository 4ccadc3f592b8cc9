/*
 * Supplies ArticleViewerViewModel instances to Dagger from five providers: a DataLayer, an
 * article-layout use case, a ViewmodelUtil, an article-content repository and a section ad-unit
 * use case. The constructor only stores the providers and does not call them. get() calls each
 * provider once, in field order, and hands the five results to newInstance, which invokes the
 * view-model constructor. create() is a static equivalent of the constructor.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.db.ArticleContentRepository;
import com.sollario.peltato.domain.usecase.GetArticleLayoutUseCase;
import com.sollario.peltato.domain.usecase.GetSectionAdUnit;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ArticleViewerViewModel_Factory implements Factory<ArticleViewerViewModel> {
  private final Provider<DataLayer> dataLayerProvider;

  private final Provider<GetArticleLayoutUseCase> getArticleLayoutUseCaseProvider;

  private final Provider<ViewmodelUtil> viewModelUtilProvider;

  private final Provider<ArticleContentRepository> repositoryProvider;

  private final Provider<GetSectionAdUnit> getSectionAdUnitProvider;

  /**
   * The providers are saved unresolved, so building this factory never triggers creation of any
   * dependency.
   */
  public ArticleViewerViewModel_Factory(Provider<DataLayer> dataLayerProvider,
      Provider<GetArticleLayoutUseCase> getArticleLayoutUseCaseProvider,
      Provider<ViewmodelUtil> viewModelUtilProvider,
      Provider<ArticleContentRepository> repositoryProvider,
      Provider<GetSectionAdUnit> getSectionAdUnitProvider) {
    this.dataLayerProvider = dataLayerProvider;
    this.getArticleLayoutUseCaseProvider = getArticleLayoutUseCaseProvider;
    this.viewModelUtilProvider = viewModelUtilProvider;
    this.repositoryProvider = repositoryProvider;
    this.getSectionAdUnitProvider = getSectionAdUnitProvider;
  }

  @Override
  public ArticleViewerViewModel get() {
    // Each get() asks all five providers again, so every call yields a new view model. The
    // argument order must match newInstance's parameter order, because changing one without the
    // other would pass values to the wrong parameters wherever types coincide.
    return newInstance(dataLayerProvider.get(), getArticleLayoutUseCaseProvider.get(), viewModelUtilProvider.get(), repositoryProvider.get(), getSectionAdUnitProvider.get());
  }

  /**
   * Takes the same five providers in the same order as the constructor and returns a new factory.
   */
  public static ArticleViewerViewModel_Factory create(Provider<DataLayer> dataLayerProvider,
      Provider<GetArticleLayoutUseCase> getArticleLayoutUseCaseProvider,
      Provider<ViewmodelUtil> viewModelUtilProvider,
      Provider<ArticleContentRepository> repositoryProvider,
      Provider<GetSectionAdUnit> getSectionAdUnitProvider) {
    return new ArticleViewerViewModel_Factory(dataLayerProvider, getArticleLayoutUseCaseProvider, viewModelUtilProvider, repositoryProvider, getSectionAdUnitProvider);
  }

  /**
   * Because it is static, callers that already hold the five dependencies can build the view model
   * directly, without any providers.
   */
  public static ArticleViewerViewModel newInstance(DataLayer dataLayer,
      GetArticleLayoutUseCase getArticleLayoutUseCase, ViewmodelUtil viewModelUtil,
      ArticleContentRepository repository, GetSectionAdUnit getSectionAdUnit) {
    return new ArticleViewerViewModel(dataLayer, getArticleLayoutUseCase, viewModelUtil, repository, getSectionAdUnit);
  }
}
