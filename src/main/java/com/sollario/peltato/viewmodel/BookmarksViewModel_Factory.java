/*
 * Supplies BookmarksViewModel instances to Dagger from three providers: a bookmark repository, an
 * article-content repository and a DataLayer. The constructor only stores them. get() calls each
 * provider once, in field order, and passes the results to newInstance, which calls the view-model
 * constructor. create() is a static equivalent of the constructor.
 */
package com.sollario.peltato.viewmodel;

import com.sollario.peltato.datalayer.DataLayer;
import com.sollario.peltato.db.ArticleContentRepository;
import com.sollario.peltato.db.BookmarkRepository;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class BookmarksViewModel_Factory implements Factory<BookmarksViewModel> {
  private final Provider<BookmarkRepository> bookmarkRepositoryProvider;

  private final Provider<ArticleContentRepository> articleContentRepositoryProvider;

  private final Provider<DataLayer> dataLayerProvider;

  public BookmarksViewModel_Factory(Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<ArticleContentRepository> articleContentRepositoryProvider,
      Provider<DataLayer> dataLayerProvider) {
    this.bookmarkRepositoryProvider = bookmarkRepositoryProvider;
    this.articleContentRepositoryProvider = articleContentRepositoryProvider;
    this.dataLayerProvider = dataLayerProvider;
  }

  @Override
  public BookmarksViewModel get() {
    // The providers are asked on every call, so each get() returns a new view model. The two
    // repository arguments must keep the same order as newInstance's parameters.
    return newInstance(bookmarkRepositoryProvider.get(), articleContentRepositoryProvider.get(), dataLayerProvider.get());
  }

  /**
   * Takes the same three providers in the same order as the constructor and returns a new factory.
   */
  public static BookmarksViewModel_Factory create(
      Provider<BookmarkRepository> bookmarkRepositoryProvider,
      Provider<ArticleContentRepository> articleContentRepositoryProvider,
      Provider<DataLayer> dataLayerProvider) {
    return new BookmarksViewModel_Factory(bookmarkRepositoryProvider, articleContentRepositoryProvider, dataLayerProvider);
  }

  /**
   * Because it is static, callers that already hold a bookmark repository, an article-content
   * repository and a DataLayer can build the view model without providers.
   */
  public static BookmarksViewModel newInstance(BookmarkRepository bookmarkRepository,
      ArticleContentRepository articleContentRepository, DataLayer dataLayer) {
    return new BookmarksViewModel(bookmarkRepository, articleContentRepository, dataLayer);
  }
}
