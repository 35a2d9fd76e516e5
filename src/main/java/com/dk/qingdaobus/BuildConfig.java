package com.dk.qingdaobus;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "com.dk.tianchangbus";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "tianchang";
  public static final int VERSION_CODE = 30;
  public static final String VERSION_NAME = "3.1.5";
}
