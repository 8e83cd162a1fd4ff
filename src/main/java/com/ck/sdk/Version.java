/*
 * Holds the SDK version string, readable elsewhere as Version.SDK_VERSION.
 */
package com.ck.sdk;

public class Version {

    public static  String  SDK_VERSION = "V1.1.24";

    private String SDK_DESC="V1.1.24\t分享方式改为服务端下发\t\t";
}
