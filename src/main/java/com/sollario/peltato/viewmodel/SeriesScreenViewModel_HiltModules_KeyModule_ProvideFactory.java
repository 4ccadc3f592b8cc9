/*
 * Supplies KeyModule's true flag through one shared factory. create returns a single INSTANCE, and
 * get() boxes the result of provide, which delegates to KeyModule.provide.
 */
package com.sollario.peltato.viewmodel;

import dagger.internal.Factory;

public final class SeriesScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static SeriesScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return SeriesScreenViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM initializes this holder, and with it INSTANCE, on the first create() call.
   */
  private static final class InstanceHolder {
    static final SeriesScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new SeriesScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
