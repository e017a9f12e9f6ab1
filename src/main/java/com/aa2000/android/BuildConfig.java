package com.aa2000.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.aa2000.android";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "AA2000";
  public static final int VERSION_CODE = 1004;
  public static final String VERSION_NAME = "4.1";
}
