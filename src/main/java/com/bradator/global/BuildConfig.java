package com.bradator.global;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.bradator.global";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final int VERSION_CODE = 1902233;
  public static final String VERSION_NAME = "2.2.33";
  public static final long BUILD_TIME = 1597110482065L;
}
