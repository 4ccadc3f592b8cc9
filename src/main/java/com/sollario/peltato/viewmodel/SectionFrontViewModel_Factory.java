/*
 * Builds a SectionFrontViewModel from twelve providers, one for each constructor argument. The
 * fields are stored in the same order as the constructor's parameters. get() asks every provider
 * for a value and passes the twelve results to newInstance, which forwards them unchanged to the
 * SectionFrontViewModel constructor. create is a static wrapper around this class's constructor,
 * so both take the providers in one fixed order. Nothing is cached here: each get() yields a new
 * view model.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.datalayer.SelectedTownsRepository;
import com.sollario.peltato.db.ArticleContentRepository;
import com.sollario.peltato.db.BookmarkRepository;
import com.sollario.peltato.db.RecentlyVisitedRepository;
import com.sollario.peltato.domain.usecase.ClearTvSectionDataUseCase;
import com.sollario.peltato.domain.usecase.EnqueueSectionsUseCase;
import com.sollario.peltato.domain.usecase.GetScoresSectionUseCase;
import com.sollario.peltato.domain.usecase.GetSectionCardsUseCase;
import com.sollario.peltato.domain.usecase.GetSectionPageData;
import com.sollario.peltato.domain.usecase.PrioritizeOrEnqueueSectionUseCase;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SectionFrontViewModel_Factory implements Factory<SectionFrontViewModel> {
  /**
   * Supplies the ArticleContentRepository, the first constructor argument. The field is named
   * repositoryProvider, not after its type.
   */
  private final Provider<ArticleContentRepository> repositoryProvider;

  private final Provider<DataLayer> dataLayerProvider;

  private final Provider<BookmarkRepository> bookmarkRepositoryProvider;

  private final Provider<RecentlyVisitedRepository> recentlyVisitedRepositoryProvider;

  /**
   * ViewmodelUtil needs no import because it sits in this package; it is the fifth argument.
   */
  private final Provider<ViewmodelUtil> viewmodelUtilProvider;

  /**
   * Named after getting cards for a section but typed GetSectionCardsUseCase; it fills the sixth
   * constructor slot.
   */
  private final Provider<GetSectionCardsUseCase> getCardsForSectionProvider;

  /**
   * Typed GetScoresSectionUseCase; it fills the seventh constructor slot.
   */
  private final Provider<GetScoresSectionUseCase> getScoresForSectionProvider;

  private final Provider<PrioritizeOrEnqueueSectionUseCase> prioritizeOrEnqueueSectionUseCaseProvider;

  private final Provider<EnqueueSectionsUseCase> enqueueSectionsUseCaseProvider;

  /**
   * Typed GetSectionPageData, without the UseCase suffix its field name carries; it is the tenth
   * argument.
   */
  private final Provider<GetSectionPageData> sectionPageDataUseCaseProvider;

  private final Provider<SelectedTownsRepository> selectedTownsRepositoryProvider;

  private final Provider<ClearTvSectionDataUseCase> clearTvSectionDataUseCaseProvider;

  /**
   * All twelve parameters are stored as given. No provider is called here, so no dependency is
   * built until get() runs.
   */
  public SectionFrontViewModel_Factory(
      Provider<ArticleContentRepository> repositoryProvider,
      Provider<DataLayer> dataLayerProvider, Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<RecentlyVisitedRepository> recentlyVisitedRepositoryProvider,
      Provider<ViewmodelUtil> viewmodelUtilProvider,
      Provider<GetSectionCardsUseCase> getCardsForSectionProvider,
      Provider<GetScoresSectionUseCase> getScoresForSectionProvider,
      Provider<PrioritizeOrEnqueueSectionUseCase> prioritizeOrEnqueueSectionUseCaseProvider,
      Provider<EnqueueSectionsUseCase> enqueueSectionsUseCaseProvider,
      Provider<GetSectionPageData> sectionPageDataUseCaseProvider,
      Provider<SelectedTownsRepository> selectedTownsRepositoryProvider,
      Provider<ClearTvSectionDataUseCase> clearTvSectionDataUseCaseProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataLayerProvider = dataLayerProvider;
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.recentlyVisitedRepositoryProvider = recentlyVisitedRepositoryProvider;
    this.viewmodelUtilProvider = viewmodelUtilProvider;
    this.getCardsForSectionProvider = getCardsForSectionProvider;
    this.getScoresForSectionProvider = getScoresForSectionProvider;
    this.prioritizeOrEnqueueSectionUseCaseProvider = prioritizeOrEnqueueSectionUseCaseProvider;
    this.enqueueSectionsUseCaseProvider = enqueueSectionsUseCaseProvider;
    this.sectionPageDataUseCaseProvider = sectionPageDataUseCaseProvider;
    this.selectedTownsRepositoryProvider = selectedTownsRepositoryProvider;
    this.clearTvSectionDataUseCaseProvider = clearTvSectionDataUseCaseProvider;
  }

  @Override
  public SectionFrontViewModel get() {
    // Java evaluates arguments left to right, so the providers are queried in field order, from
    // the article repository to the clear-TV-section use case. Any provider that builds its value
    // on demand does so in that order. For example, one get() makes twelve provider calls followed
    // by one constructor call.
    return newInstance(repositoryProvider.get(), dataLayerProvider.get(), bookmarkRepositoryProvider.get(), recentlyVisitedRepositoryProvider.get(), viewmodelUtilProvider.get(), getCardsForSectionProvider.get(), getScoresForSectionProvider.get(), prioritizeOrEnqueueSectionUseCaseProvider.get(), enqueueSectionsUseCaseProvider.get(), sectionPageDataUseCaseProvider.get(), selectedTownsRepositoryProvider.get(), clearTvSectionDataUseCaseProvider.get());
  }

  /**
   * Takes the same twelve providers in the same order as the constructor and returns a new factory
   * on each call. Adding a dependency means changing this list, the constructor, the fields, get()
   * and newInstance together.
   */
  public static SectionFrontViewModel_Factory create(
      Provider<ArticleContentRepository> repositoryProvider,
      Provider<DataLayer> dataLayerProvider, Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<RecentlyVisitedRepository> recentlyVisitedRepositoryProvider,
      Provider<ViewmodelUtil> viewmodelUtilProvider,
      Provider<GetSectionCardsUseCase> getCardsForSectionProvider,
      Provider<GetScoresSectionUseCase> getScoresForSectionProvider,
      Provider<PrioritizeOrEnqueueSectionUseCase> prioritizeOrEnqueueSectionUseCaseProvider,
      Provider<EnqueueSectionsUseCase> enqueueSectionsUseCaseProvider,
      Provider<GetSectionPageData> sectionPageDataUseCaseProvider,
      Provider<SelectedTownsRepository> selectedTownsRepositoryProvider,
      Provider<ClearTvSectionDataUseCase> clearTvSectionDataUseCaseProvider) {
    return new SectionFrontViewModel_Factory(repositoryProvider, dataLayerProvider, bookmarkRepositoryProvider, recentlyVisitedRepositoryProvider, viewmodelUtilProvider, getCardsForSectionProvider, getScoresForSectionProvider, prioritizeOrEnqueueSectionUseCaseProvider, enqueueSectionsUseCaseProvider, sectionPageDataUseCaseProvider, selectedTownsRepositoryProvider, clearTvSectionDataUseCaseProvider);
  }

  /**
   * Takes already-built dependencies rather than providers, so a caller that holds the objects can
   * build the view model directly. The parameter order matches the SectionFrontViewModel
   * constructor, which this method calls one to one.
   */
  public static SectionFrontViewModel newInstance(ArticleContentRepository repository,
      DataLayer dataLayer, BookmarkRepository bookmarkRepository,
      RecentlyVisitedRepository recentlyVisitedRepository, ViewmodelUtil viewmodelUtil,
      GetSectionCardsUseCase getCardsForSection, GetScoresSectionUseCase getScoresForSection,
      PrioritizeOrEnqueueSectionUseCase prioritizeOrEnqueueSectionUseCase,
      EnqueueSectionsUseCase enqueueSectionsUseCase, GetSectionPageData sectionPageDataUseCase,
      SelectedTownsRepository selectedTownsRepository,
      ClearTvSectionDataUseCase clearTvSectionDataUseCase) {
    return new SectionFrontViewModel(repository, dataLayer, bookmarkRepository, recentlyVisitedRepository, viewmodelUtil, getCardsForSection, getScoresForSection, prioritizeOrEnqueueSectionUseCase, enqueueSectionsUseCase, sectionPageDataUseCase, selectedTownsRepository, clearTvSectionDataUseCase);
  }
}
