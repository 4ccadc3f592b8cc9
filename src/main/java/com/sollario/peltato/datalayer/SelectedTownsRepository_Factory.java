/*
 * Creates SelectedTownsRepository objects, which take no dependencies.
 */
package com.sollario.peltato.datalayer;

import dagger.internal.Factory;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SelectedTownsRepository_Factory implements Factory<SelectedTownsRepository> {
  @Override
  public SelectedTownsRepository get() {
    return newInstance();
  }

  public static SelectedTownsRepository_Factory create() {
    // The factory holds no state, so one shared instance serves every caller, while each get()
    // still builds a new repository.
    return InstanceHolder.INSTANCE;
  }

  public static SelectedTownsRepository newInstance() {
    return new SelectedTownsRepository();
  }

  // Holder class: the JVM initializes INSTANCE on the first call to create(), lazily and without
  // explicit locking.
  private static final class InstanceHolder {
    static final SelectedTownsRepository_Factory INSTANCE = new SelectedTownsRepository_Factory();
  }
}
