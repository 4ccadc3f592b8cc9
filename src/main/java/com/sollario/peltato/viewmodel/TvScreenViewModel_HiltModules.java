/*
 * Registers TvScreenViewModel in two maps keyed by its class: BindsModule exposes it as a
 * ViewModel, and KeyModule stores a boolean under the same key.
 */
package com.sollario.peltato.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class TvScreenViewModel_HiltModules {
  private TvScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(TvScreenViewModel.class)
    public abstract ViewModel binds(TvScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(TvScreenViewModel.class)
    public static boolean provide() {
      // Returns the constant true, so entries differ only in their class key.
      return true;
    }
  }
}
