package com.sollario.peltato;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sollario.peltato";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "ND_Live";
  public static final int VERSION_CODE = 925080657;
  public static final String VERSION_NAME = "5.8.6.57 - Live";
  public static final String FLAVOR_platform = "ND_";
  public static final String FLAVOR_environment = "Live";
}
