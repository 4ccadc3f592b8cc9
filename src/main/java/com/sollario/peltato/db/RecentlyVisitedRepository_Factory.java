/*
 * Dagger factory for RecentlyVisitedRepository that holds a provider of RecentlyVisitedSectionDao.
 * Each get call fetches a DAO from that provider and hands it to newInstance, which constructs a
 * new repository. create is the static entry point for wiring the factory.
 */
package com.sollario.peltato.db;

import dagger.internal.Factory;
import dagger.internal.Provider;

public final class RecentlyVisitedRepository_Factory implements Factory<RecentlyVisitedRepository> {
  private final Provider<RecentlyVisitedSectionDao> recentlyVisitedDaoProvider;

  public RecentlyVisitedRepository_Factory(
      Provider<RecentlyVisitedSectionDao> recentlyVisitedDaoProvider) {
    this.recentlyVisitedDaoProvider = recentlyVisitedDaoProvider;
  }

  @Override
  public RecentlyVisitedRepository get() {
    return newInstance(recentlyVisitedDaoProvider.get());
  }

  public static RecentlyVisitedRepository_Factory create(
      Provider<RecentlyVisitedSectionDao> recentlyVisitedDaoProvider) {
    return new RecentlyVisitedRepository_Factory(recentlyVisitedDaoProvider);
  }

  public static RecentlyVisitedRepository newInstance(RecentlyVisitedSectionDao recentlyVisitedDao) {
    return new RecentlyVisitedRepository(recentlyVisitedDao);
  }
}
