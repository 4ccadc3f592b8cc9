/*
 * Stores SplashViewModel's fully qualified name, the string form of the binds entry's lazy key.
 */
package com.sollario.peltato.viewmodel;

public final class SplashViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.sollario.peltato.viewmodel.SplashViewModel";

  static SplashViewModel keepFieldType;
}
