/*
 * Wraps KeyModule.provide for Dagger. create() returns one shared instance that a nested holder
 * class builds on first use, and get() boxes the boolean that provide() gets from KeyModule.
 */
package com.sollario.peltato.viewmodel;

import dagger.internal.Factory;

public final class AppHomeScreenViewModel_HiltModules_KeyModule_ProvideFactory implements Factory<Boolean> {
  @Override
  public Boolean get() {
    return provide();
  }

  public static AppHomeScreenViewModel_HiltModules_KeyModule_ProvideFactory create() {
    return InstanceHolder.INSTANCE;
  }

  public static boolean provide() {
    return AppHomeScreenViewModel_HiltModules.KeyModule.provide();
  }

  /**
   * The JVM sets INSTANCE only when this holder class first loads, which happens on the first
   * create() call.
   */
  private static final class InstanceHolder {
    static final AppHomeScreenViewModel_HiltModules_KeyModule_ProvideFactory INSTANCE = new AppHomeScreenViewModel_HiltModules_KeyModule_ProvideFactory();
  }
}
