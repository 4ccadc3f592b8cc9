/*
 * Builds SettingsViewModel instances for dependency injection. The factory keeps one provider for
 * each of the three constructor dependencies, and each get() pulls a value from every provider and
 * hands them to newInstance. The static create() wraps providers it is given in a new factory, and
 * newInstance() lets a caller that already holds the dependencies build the view model directly.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.datalayer.SelectedTownsRepository;
import com.sollario.peltato.db.ArticleContentRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class SettingsViewModel_Factory implements Factory<SettingsViewModel> {
  private final Provider<ArticleContentRepository> repositoryProvider;

  private final Provider<DataLayer> dataLayerProvider;

  private final Provider<SelectedTownsRepository> selectedTownsRepositoryProvider;

  public SettingsViewModel_Factory(Provider<ArticleContentRepository> repositoryProvider,
      Provider<DataLayer> dataLayerProvider,
      Provider<SelectedTownsRepository> selectedTownsRepositoryProvider) {
    this.repositoryProvider = repositoryProvider;
    this.dataLayerProvider = dataLayerProvider;
    this.selectedTownsRepositoryProvider = selectedTownsRepositoryProvider;
  }

  @Override
  public SettingsViewModel get() {
    // Java evaluates arguments left to right, so the repository is requested first, then the data
    // layer, then the towns repository; every call constructs a separate view model.
    return newInstance(repositoryProvider.get(), dataLayerProvider.get(), selectedTownsRepositoryProvider.get());
  }

  public static SettingsViewModel_Factory create(
      Provider<ArticleContentRepository> repositoryProvider, Provider<DataLayer> dataLayerProvider,
      Provider<SelectedTownsRepository> selectedTownsRepositoryProvider) {
    return new SettingsViewModel_Factory(repositoryProvider, dataLayerProvider, selectedTownsRepositoryProvider);
  }

  public static SettingsViewModel newInstance(ArticleContentRepository repository,
      DataLayer dataLayer, SelectedTownsRepository selectedTownsRepository) {
    return new SettingsViewModel(repository, dataLayer, selectedTownsRepository);
  }
}
