/*
 * Stores SplashViewModel's fully qualified name, the string form of the provide entry's lazy key.
 */
package com.sollario.peltato.viewmodel;

public final class SplashViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.sollario.peltato.viewmodel.SplashViewModel";

  static SplashViewModel keepFieldType;
}
