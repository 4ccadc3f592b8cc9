/*
 * Supplies ViewmodelUtil instances through one shared, lazily created factory; each get()
 * constructs a new ViewmodelUtil with no dependencies.
 */
package com.sollario.peltato.viewmodel;

import dagger.internal.Factory;

public final class ViewmodelUtil_Factory implements Factory<ViewmodelUtil> {
  @Override
  public ViewmodelUtil get() {
    return newInstance();
  }

  public static ViewmodelUtil_Factory create() {
    return InstanceHolder.INSTANCE;
  }

  public static ViewmodelUtil newInstance() {
    return new ViewmodelUtil();
  }

  private static final class InstanceHolder {
    static final ViewmodelUtil_Factory INSTANCE = new ViewmodelUtil_Factory();
  }
}
