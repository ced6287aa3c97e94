package com.eldetor.app;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.example.app";
  public static final String BUILD_TYPE = "release";
  public static final String VERSION_NAME = "1.0.39";
  public static final int VERSION_CODE = 139;
  public static final String API_BASE_URL = "https://www.app.example/eldetor-api/";
  public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
}
