/*
 * Registers SeriesScreenViewModel in two maps keyed lazily by its class. BindsModule binds the
 * view model itself as a ViewModel, and KeyModule adds a flag under the same key.
 */
package com.sollario.peltato.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SeriesScreenViewModel_HiltModules {
  private SeriesScreenViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SeriesScreenViewModel.class)
    public abstract ViewModel binds(SeriesScreenViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SeriesScreenViewModel.class)
    public static boolean provide() {
      // The value is a constant true; the entry exists for its key.
      return true;
    }
  }
}
