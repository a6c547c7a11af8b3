package com.rallador.grimorio5e;

public final class BuildConfig {
  public static final boolean DEBUG = false;

  public static final String APPLICATION_ID = "com.rallador.grimorio5e";

  public static final String BUILD_TYPE = "release";

  public static final String VERSION_NAME = "0.21.0c-RC";

  public static final int VERSION_CODE = 56;
}
