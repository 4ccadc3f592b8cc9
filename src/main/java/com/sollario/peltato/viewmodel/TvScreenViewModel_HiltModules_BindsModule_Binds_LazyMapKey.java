/*
 * Stores TvScreenViewModel's fully qualified name as the string form of the binds entry's lazy
 * class key.
 */
package com.sollario.peltato.viewmodel;

public final class TvScreenViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.sollario.peltato.viewmodel.TvScreenViewModel";

  static TvScreenViewModel keepFieldType;
}
