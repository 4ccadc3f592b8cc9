/*
 * Constructs SwipeUpFullScreenViewModel for dependency injection from two use cases: one that
 * looks up a playlist for a video id and one that loads section page data. The factory holds a
 * provider for each use case. get() resolves both and forwards them to newInstance, and create()
 * builds a factory around providers supplied by the caller.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.domain.usecase.GetPlaylistForVideoId;
import com.sollario.peltato.domain.usecase.GetSectionPageData;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SwipeUpFullScreenViewModel_Factory implements Factory<SwipeUpFullScreenViewModel> {
  private final Provider<GetPlaylistForVideoId> getPlaylistForVideoIdProvider;

  private final Provider<GetSectionPageData> sectionPageDataUseCaseProvider;

  public SwipeUpFullScreenViewModel_Factory(
      Provider<GetPlaylistForVideoId> getPlaylistForVideoIdProvider,
      Provider<GetSectionPageData> sectionPageDataUseCaseProvider) {
    this.getPlaylistForVideoIdProvider = getPlaylistForVideoIdProvider;
    this.sectionPageDataUseCaseProvider = sectionPageDataUseCaseProvider;
  }

  @Override
  public SwipeUpFullScreenViewModel get() {
    // The playlist use case is requested before the section data use case, and each call yields a
    // fresh view model instance.
    return newInstance(getPlaylistForVideoIdProvider.get(), sectionPageDataUseCaseProvider.get());
  }

  public static SwipeUpFullScreenViewModel_Factory create(
      Provider<GetPlaylistForVideoId> getPlaylistForVideoIdProvider,
      Provider<GetSectionPageData> sectionPageDataUseCaseProvider) {
    return new SwipeUpFullScreenViewModel_Factory(getPlaylistForVideoIdProvider, sectionPageDataUseCaseProvider);
  }

  public static SwipeUpFullScreenViewModel newInstance(
      GetPlaylistForVideoId getPlaylistForVideoId, GetSectionPageData sectionPageDataUseCase) {
    return new SwipeUpFullScreenViewModel(getPlaylistForVideoId, sectionPageDataUseCase);
  }
}
