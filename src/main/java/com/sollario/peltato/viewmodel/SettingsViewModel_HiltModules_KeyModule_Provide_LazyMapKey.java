/*
 * Holds SettingsViewModel's fully qualified name as the string form of the provide entry's lazy
 * class key.
 */
package com.sollario.peltato.viewmodel;

public final class SettingsViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "com.sollario.peltato.viewmodel.SettingsViewModel";

  static SettingsViewModel keepFieldType;
}
