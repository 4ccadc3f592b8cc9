/*
 * Sets the two injected fields of a SwipeUpFullScreenActivity, a BrightCoveVideoHelper and a
 * VideoPositionManager, from providers stored at construction. injectMembers pulls one value from
 * each provider on every call, helper first and manager second, and passes each to a static
 * setter. Callers that already hold both values can call the static setters directly without going
 * through the providers.
 */
package com.sollario.peltato.activity;

import com.sollario.peltato.BrightCoveVideoHelper;
import com.sollario.peltato.utilities.VideoPositionManager;

import dagger.MembersInjector;
import dagger.internal.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public final class SwipeUpFullScreenActivity_MembersInjector implements MembersInjector<SwipeUpFullScreenActivity> {
  private final Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider;

  private final Provider<VideoPositionManager> videoPositionManagerProvider;

  public SwipeUpFullScreenActivity_MembersInjector(
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider,
      Provider<VideoPositionManager> videoPositionManagerProvider) {
    this.brightCoveVideoHelperProvider = brightCoveVideoHelperProvider;
    this.videoPositionManagerProvider = videoPositionManagerProvider;
  }

  public static MembersInjector<SwipeUpFullScreenActivity> create(
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider,
      Provider<VideoPositionManager> videoPositionManagerProvider) {
    return new SwipeUpFullScreenActivity_MembersInjector(brightCoveVideoHelperProvider, videoPositionManagerProvider);
  }

  @Override
  public void injectMembers(SwipeUpFullScreenActivity instance) {
    // The providers are asked again on each call, so whether two activities share the same helper
    // or manager depends on how those providers scope them.
    injectBrightCoveVideoHelper(instance, brightCoveVideoHelperProvider.get());
    injectVideoPositionManager(instance, videoPositionManagerProvider.get());
  }

  public static void injectBrightCoveVideoHelper(SwipeUpFullScreenActivity instance,
      BrightCoveVideoHelper brightCoveVideoHelper) {
    // The field is written directly, so it cannot be private in SwipeUpFullScreenActivity or this
    // assignment would not compile.
    instance.brightCoveVideoHelper = brightCoveVideoHelper;
  }

  public static void injectVideoPositionManager(SwipeUpFullScreenActivity instance,
      VideoPositionManager videoPositionManager) {
    instance.videoPositionManager = videoPositionManager;
  }
}
