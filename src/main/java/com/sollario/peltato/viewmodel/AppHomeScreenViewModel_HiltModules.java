/*
 * Declares two Dagger modules that use the same lazy class key, AppHomeScreenViewModel. KeyModule
 * puts a boolean entry into one map, and BindsModule puts the view model, typed as ViewModel, into
 * another.
 */
package com.sollario.peltato.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class AppHomeScreenViewModel_HiltModules {
  /**
   * The private constructor keeps this holder class from being instantiated.
   */
  private AppHomeScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(AppHomeScreenViewModel.class)
    public static boolean provide() {
      // The value is always the constant true, so the entry's meaning lies in its key.
      return true;
    }
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(AppHomeScreenViewModel.class)
    public abstract ViewModel binds(AppHomeScreenViewModel vm);
  }
}
