package com.obravik.maint;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.obravik.maint";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "product";
  public static final int VERSION_CODE = 20;
  public static final String VERSION_NAME = "1.2.0";
  public static final boolean LOG_DEBUG = false;
  public static final String SERVER_URL = "https://server.example";
}
