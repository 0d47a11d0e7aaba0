package com.ixtefen.game.kgth;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.ixtefen.game.kgth";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "_full_google";
  public static final int VERSION_CODE = 111541464;
  public static final String VERSION_NAME = "1.53.1.3";
  // Field from product flavor: _full
  public static final String FLAVOR_abi = "_full";
  // Field from product flavor: _google
  public static final String FLAVOR_channel = "_google";
}
