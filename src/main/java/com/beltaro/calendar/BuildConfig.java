package com.beltaro.calendar;

/**
 * 构建配置常量。
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.beltaro.calendar";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "taku";
    public static final int VERSION_CODE = 1;
    public static final String VERSION_NAME = "1.0.0";
    public static final String AD_PLATFORM = "taku";
    public static final String API_BASE_URL = "https://service.example/api/";
    public static final String TOOL_API_BASE_URL = "https://service.example/api/";
}
