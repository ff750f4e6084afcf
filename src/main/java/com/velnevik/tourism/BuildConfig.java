package com.velnevik.tourism;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.velnevik.tourism";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "qihu360";
  public static final int VERSION_CODE = 2;
  public static final String VERSION_NAME = "v1.0.2";

	public static final boolean ISDEBUG = false;
}
