/*
 * Sets the two injected fields of a FullScreenActivity, a BrightCoveVideoHelper and a
 * VideoPositionManager, from providers stored at construction. injectMembers pulls one value from
 * each provider on every call, helper first and manager second, and passes each to a static
 * setter. Callers that already hold both values can call the static setters directly and skip the
 * providers.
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
public final class FullScreenActivity_MembersInjector implements MembersInjector<FullScreenActivity> {
  private final Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider;

  private final Provider<VideoPositionManager> videoPositionManagerProvider;

  public FullScreenActivity_MembersInjector(
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider,
      Provider<VideoPositionManager> videoPositionManagerProvider) {
    this.brightCoveVideoHelperProvider = brightCoveVideoHelperProvider;
    this.videoPositionManagerProvider = videoPositionManagerProvider;
  }

  public static MembersInjector<FullScreenActivity> create(
      Provider<BrightCoveVideoHelper> brightCoveVideoHelperProvider,
      Provider<VideoPositionManager> videoPositionManagerProvider) {
    return new FullScreenActivity_MembersInjector(brightCoveVideoHelperProvider, videoPositionManagerProvider);
  }

  @Override
  public void injectMembers(FullScreenActivity instance) {
    // Each call asks the providers again, so whether two activities share a helper depends on how
    // those providers scope it.
    injectBrightCoveVideoHelper(instance, brightCoveVideoHelperProvider.get());
    injectVideoPositionManager(instance, videoPositionManagerProvider.get());
  }

  public static void injectBrightCoveVideoHelper(FullScreenActivity instance,
      BrightCoveVideoHelper brightCoveVideoHelper) {
    // The field is written directly, so it cannot be private in FullScreenActivity or this
    // assignment would not compile.
    instance.brightCoveVideoHelper = brightCoveVideoHelper;
  }

  public static void injectVideoPositionManager(FullScreenActivity instance,
      VideoPositionManager videoPositionManager) {
    instance.videoPositionManager = videoPositionManager;
  }
}
