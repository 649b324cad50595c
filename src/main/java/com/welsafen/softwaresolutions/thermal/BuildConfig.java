package com.welsafen.softwaresolutions.thermal;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.welsafen.softwaresolutions.thermal";

  public static final String BUILD_TYPE = "release";

  public static final String FLAVOR = "thermal";

  public static final int VERSION_CODE = 11;

  public static final String VERSION_NAME = "1.1.8";

  public static final Boolean GOOGLE_ANALYTICS_ENABLED = true;
}
