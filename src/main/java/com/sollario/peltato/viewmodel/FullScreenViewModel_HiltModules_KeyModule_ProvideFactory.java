/*
 * Wraps KeyModule.provide for Dagger. create() returns one shared instance that a nested holder
 * class builds on first use, and get() boxes the boolean that provide() gets from KeyModule.
 */
package com.sollario.peltato.viewmodel;

import dagger.internal.Factory;

public final class FullScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static FullScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return FullScreenViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM sets INSTANCE only when this holder class first loads, on the first create() call.
   */
  private static final class InstanceHolder {
    static final FullScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new FullScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
