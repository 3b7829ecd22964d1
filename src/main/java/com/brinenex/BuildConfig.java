package com.brinenex;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final String APPLICATION_ID = "com.wta.NewCloudApp.jiuwei86404";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "xiaomi";
  public static final int VERSION_CODE = 209;
  public static final String VERSION_NAME = "3.0.7";
  public static final boolean DEBUG = false;
  public static final String API_BASE_URL = "https://api.company.example/";
  public static final String RUN_MODE = "release";
}
