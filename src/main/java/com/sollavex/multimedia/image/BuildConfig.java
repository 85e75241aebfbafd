package com.sollavex.multimedia.image;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.sollavex.multimedia.image";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "normal";
  public static final int CHANNEL = 0;
  public static final int VERSION_CODE = 99;
  public static final String VERSION_NAME = "99.10.14.2025";
  public static final String MARKET_URL = "http://a.app.qq.com/o/simple.jsp?pkgname=com.sollavex.multimedia.image";
}
