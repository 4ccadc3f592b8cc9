/*
 * Places SwipeUpFullScreenViewModel into two class-keyed maps: BindsModule maps the class to the
 * view model as a ViewModel, and KeyModule maps the same class key to a boolean.
 */
package com.sollario.peltato.viewmodel;

import androidx.lifecycle.ViewModel;

import dagger.Binds;
import dagger.Provides;
import dagger.multibindings.IntoMap;
import dagger.multibindings.LazyClassKey;

public final class SwipeUpFullScreenViewModel_HiltModules {
  private SwipeUpFullScreenViewModel_HiltModules() {
  }

  @dagger.Module
  public abstract static class BindsModule {
    private BindsModule() {
    }

    @Binds
    @IntoMap
    @LazyClassKey(SwipeUpFullScreenViewModel.class)
    public abstract ViewModel binds(SwipeUpFullScreenViewModel vm);
  }

  @dagger.Module
  public static final class KeyModule {
    private KeyModule() {
    }

    @Provides
    @IntoMap
    @LazyClassKey(SwipeUpFullScreenViewModel.class)
    public static boolean provide() {
      // Always true; entries in this map vary only by their key.
      return true;
    }
  }
}
