/*
 * Pairs the view model's fully qualified class name, as a string key, with a field of its type.
 */
package com.sollario.peltato.viewmodel;

public final class ArticleViewerViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  static ArticleViewerViewModel keepFieldType;

  public static String lazyClassKeyName = "com.sollario.peltato.viewmodel.ArticleViewerViewModel";
}
