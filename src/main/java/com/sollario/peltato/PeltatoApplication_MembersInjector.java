/*
 * Fills PeltatoApplication's DataLayer field: injectMembers takes one DataLayer from the provider
 * and passes it to the static injectDataLayer, which assigns it.
 */
package com.sollario.peltato;

import com.sollario.peltato.datalayer.DataLayer;

import dagger.MembersInjector;
import dagger.internal.Provider;

/**
 * This writes PeltatoApplication.dataLayer by direct assignment, so that field must not be
 * private.
 */
public final class PeltatoApplication_MembersInjector implements MembersInjector<PeltatoApplication> {
  private final Provider<DataLayer> dataLayerProvider;

  public PeltatoApplication_MembersInjector(Provider<DataLayer> dataLayerProvider) {
    this.dataLayerProvider = dataLayerProvider;
  }

  public static MembersInjector<PeltatoApplication> create(Provider<DataLayer> dataLayerProvider) {
    return new PeltatoApplication_MembersInjector(dataLayerProvider);
  }

  /**
   * Runs on an application object that already exists, and each call asks the provider again,
   * replacing any earlier value.
   */
  @Override
  public void injectMembers(PeltatoApplication instance) {
    injectDataLayer(instance, dataLayerProvider.get());
  }

  /**
   * Static, so a component holding a DataLayer can inject it without building this class.
   */
  public static void injectDataLayer(PeltatoApplication instance, DataLayer dataLayer) {
    instance.dataLayer = dataLayer;
  }
}
