/*
 * Keeps process-wide strings in static fields with plain getters and setters; GameActivity's
 * deeplink listener writes sDeeplink, so each new deeplink replaces the last.
 */
package com.torvoto.channel;

public class Data {

    private static String sData = "";
    private static String sFireToken = "";
    private static String sDeeplink = "";

    public static String getsData() {
        return sData;
    }

    public static void setsData(String sData) {
        Data.sData = sData;
    }

    public static String getsDeeplink() {
        return sDeeplink;
    }

    public static void setsDeeplink(String sDeeplink) {
        Data.sDeeplink = sDeeplink;
    }

}
