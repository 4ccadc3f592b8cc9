/*
 * Dagger factory that builds a DownloadManager from a DataLayer and an ArticleContentRepository.
 * The providers are kept from construction. Each get() pulls one value from each and hands them to
 * newInstance, so any reuse of instances is decided by the providers rather than here.
 */
package com.sollario.peltato.utilities;

import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.db.ArticleContentRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class DownloadManager_Factory implements Factory<DownloadManager> {
    private final Provider<DataLayer> dataLayerProvider;

    private final Provider<ArticleContentRepository> repositoryProvider;

    public DownloadManager_Factory(Provider<DataLayer> dataLayerProvider,
            Provider<ArticleContentRepository> repositoryProvider) {
        this.dataLayerProvider = dataLayerProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public DownloadManager get() {
        // The data layer is fetched before the repository, matching the constructor's parameter
        // order.
        return newInstance(dataLayerProvider.get(), repositoryProvider.get());
    }

    public static DownloadManager_Factory create(Provider<DataLayer> dataLayerProvider,
            Provider<ArticleContentRepository> repositoryProvider) {
        return new DownloadManager_Factory(dataLayerProvider, repositoryProvider);
    }

    public static DownloadManager newInstance(DataLayer dataLayer,
            ArticleContentRepository repository) {
        return new DownloadManager(dataLayer, repository);
    }
}
