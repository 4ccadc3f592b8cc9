package com.obbetro.listener.tracker;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obbetro.listener.tracker";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "1.0.13";
  // Fields from build type: release
  public static final String TRACKER_LABEL = "andr-1.0.13";
  public static final String TRACKER_VERSION = "1.0.13";
}
