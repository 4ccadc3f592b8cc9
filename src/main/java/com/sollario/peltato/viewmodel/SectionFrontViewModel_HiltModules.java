/*
 * Registers SectionFrontViewModel in two maps keyed lazily by its class. BindsModule binds the
 * view model itself as a ViewModel, and KeyModule adds a flag under the same key.
 */
package com.sollario.peltato.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Module;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SectionFrontViewModel_HiltModules {
  private SectionFrontViewModel_HiltModules() {
  }

  @Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SectionFrontViewModel.class)
    public abstract ViewModel binds(SectionFrontViewModel vm);
  }

  @Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SectionFrontViewModel.class)
    public static boolean provide() {
      // The value is a constant true; the entry exists for its key.
      return true;
    }
  }
}
