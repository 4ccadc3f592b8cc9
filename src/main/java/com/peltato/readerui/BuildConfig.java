package com.peltato.readerui;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "com.peltato.readerui";
  public static final String BUILD_TYPE = "debug";
}
