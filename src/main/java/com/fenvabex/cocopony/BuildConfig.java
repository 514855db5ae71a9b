package com.fenvabex.cocopony;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.fenvabex.cocopony.vivo";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "vivo";
  public static final int VERSION_CODE = 1;
  public static final String VERSION_NAME = "1.0.0";
  public static final Long BUILD_TIME = 1610503929190L;
  public static final String APP_SCREEN_ORIENTATION = "landscape";
}
