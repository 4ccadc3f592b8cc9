/*
 * Builds ContentFeedViewModel instances for Dagger. The factory keeps a DataLayer provider, and
 * each get() call asks it for a DataLayer and passes that to newInstance, which calls the
 * view-model constructor.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.datalayer.DataLayer;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ContentFeedViewModel_Factory implements Factory<ContentFeedViewModel> {
  private final Provider<DataLayer> dataLayerProvider;

  public ContentFeedViewModel_Factory(Provider<DataLayer> dataLayerProvider) {
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public ContentFeedViewModel get() {
    // The provider is asked at this call, not in the constructor, so each get() builds a new view
    // model.
    return newInstance(dataLayerProvider.get());
  }

  public static ContentFeedViewModel_Factory create(Provider<DataLayer> dataLayerProvider) {
    return new ContentFeedViewModel_Factory(dataLayerProvider);
  }

  public static ContentFeedViewModel newInstance(DataLayer dataLayer) {
    return new ContentFeedViewModel(dataLayer);
  }
}
