package com.velravio.www;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.velravio.www";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "main";
  public static final int VERSION_CODE = 51;
  public static final String VERSION_NAME = "1.5.1";

  public static final String SERVER_HOST = "http://mobile.shop.example";
  public static final String START_URL = "http://mobile.shop.example";
  public static final String SPLASH_URL = "http://mobile.shop.example/static/mall/img/splash/app/splash_screen_aos.png";
}
