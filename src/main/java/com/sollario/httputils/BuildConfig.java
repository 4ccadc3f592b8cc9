package com.sollario.httputils;

public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String APPLICATION_ID = "com.sollario.httputils";
  public static final String BUILD_TYPE = "debug";
  public static final String FLAVOR = "external";
  public static final int VERSION_CODE = 4038;
  public static final String VERSION_NAME = "4.0.38";
}
