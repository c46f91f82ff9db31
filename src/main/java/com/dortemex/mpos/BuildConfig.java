package com.dortemex.mpos;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  @Deprecated
  public static final String APPLICATION_ID = "com.dortemex.mpos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "2.9.9";
  public static final String CT = "V2wyWW4xMzE0emF5cw==";
  public static final String LIBRARY_PACKAGE_NAME = "com.dortemex.mpos";
}
