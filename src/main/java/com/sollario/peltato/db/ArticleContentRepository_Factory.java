/*
 * Dagger factory for ArticleContentRepository: get() asks the Provider for an ArticleContentDao on
 * every call and passes it to newInstance, so each call constructs a new repository around
 * whatever DAO the provider returns.
 */
package com.sollario.peltato.db;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class ArticleContentRepository_Factory implements Factory<ArticleContentRepository> {
  private final Provider<ArticleContentDao> articleDaoProvider;

  public ArticleContentRepository_Factory(Provider<ArticleContentDao> articleDaoProvider) {
    this.articleDaoProvider = articleDaoProvider;
  }

  @Override
  public ArticleContentRepository get() {
    return newInstance(articleDaoProvider.get());
  }

  public static ArticleContentRepository_Factory create(
      Provider<ArticleContentDao> articleDaoProvider) {
    return new ArticleContentRepository_Factory(articleDaoProvider);
  }

  public static ArticleContentRepository newInstance(ArticleContentDao articleDao) {
    return new ArticleContentRepository(articleDao);
  }
}
