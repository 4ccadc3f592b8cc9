/*
 * Turns KeyModule.provide() into a Factory of Boolean. create() returns one shared instance, and
 * get() boxes the constant true.
 */
package com.sollario.peltato.viewmodel;

import dagger.internal.Factory;

public final class WatchListViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static WatchListViewModel_HiltModules_KeyModule_ProvideFactory create() {
    // InstanceHolder loads on first reference, so the single factory is built lazily and exactly
    // once.
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return WatchListViewModel_HiltModules.KeyModule.provide();
  }

  private static final class InstanceHolder {
    static final WatchListViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new WatchListViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
