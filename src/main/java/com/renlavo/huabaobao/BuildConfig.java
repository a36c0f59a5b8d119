package com.renlavo.huabaobao;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.renlavo.huabaobao";
  public static final String BUILD_TYPE = "release";
  public static final int VERSION_CODE = 2364;
  public static final String VERSION_NAME = "2.3.64";
}
