package com.pritanor.quickbreakpool;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.pritanor.quickbreakpool";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "GoPremium";
  public static final int VERSION_CODE = 1000074;
  public static final String VERSION_NAME = "1.0.74";
}
