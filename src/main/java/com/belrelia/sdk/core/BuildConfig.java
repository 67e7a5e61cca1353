package com.belrelia.sdk.core;

public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("true");
  @Deprecated
  public static final String APPLICATION_ID = "com.belrelia.sdk.core";
  public static final String LIBRARY_PACKAGE_NAME = "com.belrelia.sdk.core";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "";
  public static final String GIT_INFO = "Git: release/4.14 (288305f3) by Sample Developer 2020.12.02 at 10:59:48 PST";
  public static final int VERSION_CODE = 4;
  public static final String VERSION_NAME = "4.14";
}
