/*
 * Pairs the view model's fully qualified class name, as a string key, with a field of its type.
 */
package com.sollario.peltato.viewmodel;

public final class AppHomeScreenViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static AppHomeScreenViewModel keepFieldType;

  public static String lazyClassKeyName = "com.sollario.peltato.viewmodel.AppHomeScreenViewModel";
}
