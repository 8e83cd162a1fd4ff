/*
 * Holds the SDK version as one public static string, readable without an instance.
 */
package com.ck.sdk.account.utils;

/**
 * Description: SDK版本号
 */
public class AccountVersion {

    public static String SDK_VERSION = "V1.1.14";
}
