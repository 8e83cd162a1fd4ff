/*
 * Platform name constants that config entry names are matched against in the initAcd switch
 * statements; the strings must match the config's names exactly.
 */
package com.ck.sdk.acd;

public class CKCons {
    //接入的广告平台


    public static final String IRONSOURCE = "ironsource";
    public static final String TOPON = "topon";
    public static final String OPPO = "oppo";
    public static final String VIVO = "vivo";
    public static final String GDT = "gdt";
    public static final String TOUTIAO = "toutiao";
    public static final String HUILIANG = "huiliang";
    public static final String UNITY = "unity";
    public static final String VUNGLE = "vungle";
    public static final String MOPUB = "mopub";
    public static final String UPLTV = "upltv";

    public static final String M4399 = "4399";

}
