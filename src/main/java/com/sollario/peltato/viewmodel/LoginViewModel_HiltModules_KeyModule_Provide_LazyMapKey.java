/*
 * Gives LoginViewModel's full class name again, here as the key for the KeyModule flag entry.
 */
package com.sollario.peltato.viewmodel;

public final class LoginViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  static LoginViewModel keepFieldType;

  public static String lazyClassKeyName = "com.sollario.peltato.viewmodel.LoginViewModel";
}
