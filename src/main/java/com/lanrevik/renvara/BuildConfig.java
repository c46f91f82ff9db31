package com.lanrevik.renvara;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.lanrevik.renvara";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 20261030;
  public static final String VERSION_NAME = "6.41";
  public static final String COMPILE_TIME = "202610292058";
  public static final String MDPhone = "";
  public static final String MDVerifyCode = "";
  public static final String ThreePassPhone = "";
  public static final String ThreePassVerifyCode = "";
}
