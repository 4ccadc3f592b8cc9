/*
 * Declares the tree of Dagger components for the app, from application lifetime down to single
 * views, with SingletonC at the root. Each nested module's subcomponents attribute makes a
 * component a child of whichever component lists that module: SingletonC to ActivityRetainedC and
 * ServiceC, ActivityRetainedC to ActivityC and ViewModelC, ActivityC to FragmentC and ViewC, and
 * FragmentC to ViewWithFragmentC. A child sees every binding of its ancestors, but a parent sees
 * none of its children's. Each child is built only through its Builder, which a @Binds method
 * exposes under a general Hilt builder type. The parent fetches that builder through the
 * entry-point interfaces it implements.
 */
package com.sollario.peltato;

import com.sollario.peltato.activity.AutomatedNarrationActivity_GeneratedInjector;
import com.sollario.peltato.activity.FullScreenActivity_GeneratedInjector;
import com.sollario.peltato.activity.MainActivity_GeneratedInjector;
import com.sollario.peltato.activity.StartActivity_GeneratedInjector;
import com.sollario.peltato.activity.SwipeUpFullScreenActivity_GeneratedInjector;
import com.sollario.peltato.datalayer.api.NetworkModule;
import com.sollario.peltato.di.DatabaseModule;
import com.sollario.peltato.di.RepositoryModule;
import com.sollario.peltato.hilt.AppModule;
import com.sollario.peltato.hilt.VideoPositionManagerEntryPoint;
import com.sollario.peltato.viewmodel.AppHomeScreenViewModel_HiltModules;
import com.sollario.peltato.viewmodel.ArticleViewerViewModel_HiltModules;
import com.sollario.peltato.viewmodel.BookmarksViewModel_HiltModules;
import com.sollario.peltato.viewmodel.ContentFeedViewModel_HiltModules;
import com.sollario.peltato.viewmodel.FullScreenViewModel_HiltModules;
import com.sollario.peltato.viewmodel.LoginViewModel_HiltModules;
import com.sollario.peltato.viewmodel.MainViewModel_HiltModules;
import com.sollario.peltato.viewmodel.SearchViewModel_HiltModules;
import com.sollario.peltato.viewmodel.SectionFrontViewModel_HiltModules;
import com.sollario.peltato.viewmodel.SeriesScreenViewModel_HiltModules;
import com.sollario.peltato.viewmodel.SettingsViewModel_HiltModules;
import com.sollario.peltato.viewmodel.SplashViewModel_HiltModules;
import com.sollario.peltato.viewmodel.SwipeUpFullScreenViewModel_HiltModules;
import com.sollario.peltato.viewmodel.TvScreenViewModel_HiltModules;
import com.sollario.peltato.viewmodel.WatchListViewModel_HiltModules;

import dagger.Binds;
import dagger.Component;
import dagger.Module;
import dagger.Subcomponent;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.android.components.ActivityRetainedComponent;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.android.components.ServiceComponent;
import dagger.hilt.android.components.ViewComponent;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.hilt.android.components.ViewWithFragmentComponent;
import dagger.hilt.android.flags.FragmentGetContextFix;
import dagger.hilt.android.flags.HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule;
import dagger.hilt.android.internal.builders.ActivityComponentBuilder;
import dagger.hilt.android.internal.builders.ActivityRetainedComponentBuilder;
import dagger.hilt.android.internal.builders.FragmentComponentBuilder;
import dagger.hilt.android.internal.builders.ServiceComponentBuilder;
import dagger.hilt.android.internal.builders.ViewComponentBuilder;
import dagger.hilt.android.internal.builders.ViewModelComponentBuilder;
import dagger.hilt.android.internal.builders.ViewWithFragmentComponentBuilder;
import dagger.hilt.android.internal.lifecycle.DefaultViewModelFactories;
import dagger.hilt.android.internal.lifecycle.HiltViewModelFactory;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_DefaultViewModelFactories_ActivityModule;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint;
import dagger.hilt.android.internal.lifecycle.HiltWrapper_HiltViewModelFactory_ViewModelModule;
import dagger.hilt.android.internal.managers.ActivityComponentManager;
import dagger.hilt.android.internal.managers.FragmentComponentManager;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint;
import dagger.hilt.android.internal.managers.HiltWrapper_ActivityRetainedComponentManager_LifecycleModule;
import dagger.hilt.android.internal.managers.HiltWrapper_SavedStateHandleModule;
import dagger.hilt.android.internal.managers.ServiceComponentManager;
import dagger.hilt.android.internal.managers.ViewComponentManager;
import dagger.hilt.android.internal.modules.ApplicationContextModule;
import dagger.hilt.android.internal.modules.HiltWrapper_ActivityModule;
import dagger.hilt.android.scopes.ActivityRetainedScoped;
import dagger.hilt.components.SingletonComponent;
import dagger.hilt.internal.GeneratedComponent;

import javax.inject.Singleton;

/**
 * A collection of Dagger components that are implemented and used underneath the hood.
 */
public final class PeltatoApplication_HiltComponents {
  /**
   * Private, so the class only holds the nested types and is never instantiated.
   */
  private PeltatoApplication_HiltComponents() {
  }

  /**
   * A component whose lifetime is the life of the application.
   */
  @Singleton
  @Component(
      modules = {
          AppModule.class,
          ApplicationContextModule.class,
          DatabaseModule.class,
          HiltWrapper_FragmentGetContextFix_FragmentGetContextFixModule.class,
          NetworkModule.class,
          PeltatoApplication_HiltComponents.ActivityRetainedCBuilderModule.class,
          PeltatoApplication_HiltComponents.ServiceCBuilderModule.class,
          RepositoryModule.class
      }
  )
  public abstract static class SingletonC implements PeltatoApplication_GeneratedInjector,
      VideoPositionManagerEntryPoint,
      FragmentGetContextFix.FragmentGetContextFixEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedComponentBuilderEntryPoint,
      ServiceComponentManager.ServiceComponentBuilderEntryPoint,
      SingletonComponent,
      GeneratedComponent {
  }

  /**
   * SingletonC lists this module, so ServiceC is a child of the application component and can use
   * bindings from its modules, such as NetworkModule and DatabaseModule. ServiceComponentManager
   * gets the builder through ServiceComponentBuilderEntryPoint, which SingletonC implements.
   */
  @Module(subcomponents = ServiceC.class)
  abstract interface ServiceCBuilderModule {
    @Binds
    ServiceComponentBuilder bind(ServiceC.Builder builder);
  }

  /**
   * SingletonC lists this module, which makes ActivityRetainedC a child of the application
   * component. The retained-component manager reaches its builder through the
   * ActivityRetainedComponentBuilderEntryPoint wrapper that SingletonC implements. If either the
   * module listing or the bind below is dropped, that entry point has nothing to return and the
   * component graph no longer builds.
   */
  @Module(subcomponents = ActivityRetainedC.class)
  abstract interface ActivityRetainedCBuilderModule {
    /**
     * Aliases the Hilt builder type to ActivityRetainedC.Builder, so callers never name this
     * concrete component.
     */
    @Binds
    ActivityRetainedComponentBuilder bind(ActivityRetainedC.Builder builder);
  }

  /**
   * A component whose lifetime is the life of the service.
   */
  @Subcomponent
  public abstract static class ServiceC implements ServiceComponent, GeneratedComponent {
    /**
     * Declares no methods of its own: it takes all of them from ServiceComponentBuilder, and
     * Dagger implements them to create one ServiceC for the service passed in.
     */
    @Subcomponent.Builder
    interface Builder extends ServiceComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the activity retained component.
   */
  @ActivityRetainedScoped
  @Subcomponent(
      modules = {
          AppHomeScreenViewModel_HiltModules.KeyModule.class,
          ArticleViewerViewModel_HiltModules.KeyModule.class,
          BookmarksViewModel_HiltModules.KeyModule.class,
          ContentFeedViewModel_HiltModules.KeyModule.class,
          FullScreenViewModel_HiltModules.KeyModule.class,
          HiltWrapper_ActivityRetainedComponentManager_LifecycleModule.class,
          HiltWrapper_SavedStateHandleModule.class,
          LoginViewModel_HiltModules.KeyModule.class,
          MainViewModel_HiltModules.KeyModule.class,
          PeltatoApplication_HiltComponents.ActivityCBuilderModule.class,
          PeltatoApplication_HiltComponents.ViewModelCBuilderModule.class,
          SearchViewModel_HiltModules.KeyModule.class,
          SectionFrontViewModel_HiltModules.KeyModule.class,
          SeriesScreenViewModel_HiltModules.KeyModule.class,
          SettingsViewModel_HiltModules.KeyModule.class,
          SplashViewModel_HiltModules.KeyModule.class,
          SwipeUpFullScreenViewModel_HiltModules.KeyModule.class,
          TvScreenViewModel_HiltModules.KeyModule.class,
          WatchListViewModel_HiltModules.KeyModule.class
      }
  )
  public abstract static class ActivityRetainedC implements ActivityRetainedComponent,
      ActivityComponentManager.ActivityComponentBuilderEntryPoint,
      HiltWrapper_ActivityRetainedComponentManager_ActivityRetainedLifecycleEntryPoint,
      GeneratedComponent {
    // Because ActivityRetainedC is @ActivityRetainedScoped, bindings with that scope are created
    // once per ActivityRetainedC instance and shared by the ActivityC and ViewModelC below it.
    // Each ViewModel listed here also has its BindsModule in ViewModelC, so a new ViewModel needs
    // both modules added.
    @Subcomponent.Builder
    interface Builder extends ActivityRetainedComponentBuilder {
    }
  }

  /**
   * ActivityRetainedC lists this module, so ActivityC sits below the retained component and gets
   * its scoped bindings. ActivityComponentManager obtains the builder through
   * ActivityComponentBuilderEntryPoint, which ActivityRetainedC implements.
   */
  @Module(subcomponents = ActivityC.class)
  abstract interface ActivityCBuilderModule {
    /**
     * Lets the Hilt activity manager ask for an ActivityComponentBuilder and receive
     * ActivityC.Builder.
     */
    @Binds
    ActivityComponentBuilder bind(ActivityC.Builder builder);
  }

  /**
   * ViewModelC is a second child of ActivityRetainedC and a sibling of ActivityC. ViewModels
   * therefore see retained-scoped and singleton bindings, but nothing bound only in ActivityC.
   */
  @Module(subcomponents = ViewModelC.class)
  abstract interface ViewModelCBuilderModule {
    /**
     * Maps the general ViewModelComponentBuilder to ViewModelC.Builder for the view-model factory.
     */
    @Binds
    ViewModelComponentBuilder bind(ViewModelC.Builder builder);
  }

  /**
   * A component whose lifetime is the life of the activity.
   */
  @Subcomponent(
      modules = {
          HiltWrapper_ActivityModule.class,
          HiltWrapper_DefaultViewModelFactories_ActivityModule.class,
          PeltatoApplication_HiltComponents.FragmentCBuilderModule.class,
          PeltatoApplication_HiltComponents.ViewCBuilderModule.class
      }
  )
  public abstract static class ActivityC implements AutomatedNarrationActivity_GeneratedInjector,
      FullScreenActivity_GeneratedInjector,
      MainActivity_GeneratedInjector,
      StartActivity_GeneratedInjector,
      SwipeUpFullScreenActivity_GeneratedInjector,
      ActivityComponent,
      DefaultViewModelFactories.ActivityEntryPoint,
      HiltWrapper_HiltViewModelFactory_ActivityCreatorEntryPoint,
      FragmentComponentManager.FragmentComponentBuilderEntryPoint,
      ViewComponentManager.ViewComponentBuilderEntryPoint,
      GeneratedComponent {
    // ActivityC implements the five activity injector interfaces, so the component built here for
    // an activity fills in that activity's fields. A new injected activity type must be added to
    // that list.
    @Subcomponent.Builder
    interface Builder extends ActivityComponentBuilder {
    }
  }

  /**
   * FragmentC sits below ActivityC, so fragment code sees activity, retained and singleton
   * bindings. FragmentComponentManager gets the builder through
   * FragmentComponentBuilderEntryPoint, which ActivityC implements.
   */
  @Module(subcomponents = FragmentC.class)
  abstract interface FragmentCBuilderModule {
    /**
     * Exposes FragmentC.Builder under the Hilt type FragmentComponentBuilder.
     */
    @Binds
    FragmentComponentBuilder bind(FragmentC.Builder builder);
  }

  /**
   * ViewC is another child of ActivityC and a sibling of FragmentC, so a view built here cannot
   * see fragment bindings. ViewComponentManager reaches it through ViewComponentBuilderEntryPoint
   * on ActivityC.
   */
  @Module(subcomponents = ViewC.class)
  abstract interface ViewCBuilderModule {
    /**
     * Exposes ViewC.Builder under the Hilt type ViewComponentBuilder.
     */
    @Binds
    ViewComponentBuilder bind(ViewC.Builder builder);
  }

  /**
   * A component whose lifetime is the life of the fragment.
   */
  @Subcomponent(
      modules = PeltatoApplication_HiltComponents.ViewWithFragmentCBuilderModule.class
  )
  public abstract static class FragmentC implements FragmentComponent, DefaultViewModelFactories.FragmentEntryPoint, ViewComponentManager.ViewWithFragmentComponentBuilderEntryPoint, GeneratedComponent {
    /**
     * Inherits its methods from FragmentComponentBuilder and declares none, and Dagger implements
     * it to build one FragmentC per fragment.
     */
    @Subcomponent.Builder
    interface Builder extends FragmentComponentBuilder {
    }
  }

  /**
   * ViewWithFragmentC sits below FragmentC, so a view inside a fragment sees that fragment's
   * bindings as well as the activity's. FragmentC supplies the builder through
   * ViewWithFragmentComponentBuilderEntryPoint.
   */
  @Module(subcomponents = ViewWithFragmentC.class)
  abstract interface ViewWithFragmentCBuilderModule {
    /**
     * Exposes ViewWithFragmentC.Builder under the Hilt type ViewWithFragmentComponentBuilder.
     */
    @Binds
    ViewWithFragmentComponentBuilder bind(ViewWithFragmentC.Builder builder);
  }

  /**
   * A component whose lifetime is the life of the view with fragment.
   */
  @Subcomponent
  public abstract static class ViewWithFragmentC implements ViewWithFragmentComponent, GeneratedComponent {
    /**
     * Inherits all its methods from ViewWithFragmentComponentBuilder, and no modules are listed on
     * ViewWithFragmentC.
     */
    @Subcomponent.Builder
    interface Builder extends ViewWithFragmentComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the view.
   */
  @Subcomponent
  public abstract static class ViewC implements ViewComponent, GeneratedComponent {
    /**
     * Inherits all its methods from ViewComponentBuilder, and ViewC adds no modules of its own.
     */
    @Subcomponent.Builder
    interface Builder extends ViewComponentBuilder {
    }
  }

  /**
   * A component whose lifetime is the life of the ViewModel.
   */
  @Subcomponent(
      modules = {
          AppHomeScreenViewModel_HiltModules.BindsModule.class,
          ArticleViewerViewModel_HiltModules.BindsModule.class,
          BookmarksViewModel_HiltModules.BindsModule.class,
          ContentFeedViewModel_HiltModules.BindsModule.class,
          FullScreenViewModel_HiltModules.BindsModule.class,
          HiltWrapper_HiltViewModelFactory_ViewModelModule.class,
          LoginViewModel_HiltModules.BindsModule.class,
          MainViewModel_HiltModules.BindsModule.class,
          SearchViewModel_HiltModules.BindsModule.class,
          SectionFrontViewModel_HiltModules.BindsModule.class,
          SeriesScreenViewModel_HiltModules.BindsModule.class,
          SettingsViewModel_HiltModules.BindsModule.class,
          SplashViewModel_HiltModules.BindsModule.class,
          SwipeUpFullScreenViewModel_HiltModules.BindsModule.class,
          TvScreenViewModel_HiltModules.BindsModule.class,
          WatchListViewModel_HiltModules.BindsModule.class
      }
  )
  public abstract static class ViewModelC implements ViewModelComponent, HiltViewModelFactory.ViewModelFactoriesEntryPoint, GeneratedComponent {
    // Through ViewModelFactoriesEntryPoint, HiltViewModelFactory reads the ViewModel factories
    // that the BindsModule classes listed here contribute. The fifteen ViewModels listed here
    // match the fifteen KeyModule entries in ActivityRetainedC one for one.
    @Subcomponent.Builder
    interface Builder extends ViewModelComponentBuilder {
    }
  }
}
