package com.melretia.jwgly.azyw666;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.melretia.jwgly.azyw";
    public static final String BUILD_TYPE = "release";
    public static final String VERSION_NAME = "6.2.10042488";
    public static final int VERSION_CODE = 2012449485;
}
