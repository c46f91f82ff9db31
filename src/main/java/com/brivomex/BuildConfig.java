package com.brivomex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.brivomex";
  public static final String BUILD_TYPE = "release";
  public static final String MDPhone = "";
  public static final String ThreePassPhone = "";
  public static final String MDVerifyCode = "";
  public static final String ThreePassVerifyCode = "";
  public static final int VERSION_CODE = 20261030;
  /**
   * 编译时间：202610292058
   */
  public static final String COMPILE_TIME = "202610292058";
  public static final String VERSION_NAME = "6.41";
}
