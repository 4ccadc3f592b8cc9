/*
 * Dagger factory that builds a CardQueueManager from a DataLayer and an ArticleContentRepository.
 * The providers are stored at construction. Each get() asks both providers for a value and passes
 * them to newInstance, so whether instances are shared depends on the providers and not on this
 * class.
 */
package com.sollario.peltato.utilities;

import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.db.ArticleContentRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class CardQueueManager_Factory implements Factory<CardQueueManager> {
    private final Provider<DataLayer> dataLayerProvider;

    private final Provider<ArticleContentRepository> repositoryProvider;

    public CardQueueManager_Factory(Provider<DataLayer> dataLayerProvider,
            Provider<ArticleContentRepository> repositoryProvider) {
        this.dataLayerProvider = dataLayerProvider;
        this.repositoryProvider = repositoryProvider;
    }

    @Override
    public CardQueueManager get() {
        // The providers are read in constructor-argument order: data layer first, then repository.
        return newInstance(dataLayerProvider.get(), repositoryProvider.get());
    }

    public static CardQueueManager_Factory create(Provider<DataLayer> dataLayerProvider,
            Provider<ArticleContentRepository> repositoryProvider) {
        return new CardQueueManager_Factory(dataLayerProvider, repositoryProvider);
    }

    public static CardQueueManager newInstance(DataLayer dataLayer,
            ArticleContentRepository repository) {
        return new CardQueueManager(dataLayer, repository);
    }
}
