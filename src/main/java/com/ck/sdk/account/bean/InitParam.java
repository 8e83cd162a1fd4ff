/*
 * Holds the SDK start-up switches and app identifiers as a plain bean of int flags and strings,
 * read and written through getters and setters. Most flags follow the 1-on, 0-off rule given in
 * the field comments. open100DAccount has three levels. The area field is read against
 * LoginArea.AREA_OVERSEA.
 */
package com.ck.sdk.account.bean;

public class InitParam {
    /*--------
     * 1微信登录功能开关,1开启，0关闭
     */
    private int openWXLogin;
    /*--------
     * 1 facebook登录开关
     */
    private int openFBLogin;
    /*--------
     * 地区，2海外
     */
    private int area;
    /*------
     * google 登录开关
     */
    private int openGoogleLogin;
    /*------
     * twitter 登录开关
     */
    private int openTwitterLogin;

    /**
     * This flag and the four public fields after it have no accessors, so callers read and write
     * them directly. The private fields are reached only through getters and setters.
     */
    public int openFloatView;

    public int open100DAccount;//0:不开启 1:一级开启 2：二级开启

    public int openVkAccount;//0:不开启 1:开启

    public int closeRegisterOwnAccount;

    public int openBindReward;//0：不显示奖励内容  1：显示

    private String ckAppId;

    private String ckChannel;

    private String ckSubAppId;//渠道游戏Id

    /**
     * Kept private with a getter and setter, unlike the public int flags just above.
     */
    private int openNaver;

    /**
     * Named value for the area field, so callers compare getArea() with AREA_OVERSEA rather than a
     * literal 2.
     */
    public static class LoginArea {
        public static final int AREA_OVERSEA = 2;
    }

    public int getOpenNaver() {
        return openNaver;
    }

    public void setOpenNaver(int openNaver) {
        this.openNaver = openNaver;
    }

    public String getCkAppId() {
        return ckAppId;
    }

    public void setCkAppId(String ckAppId) {
        this.ckAppId = ckAppId;
    }

    public String getCkChannel() {
        return ckChannel;
    }

    public void setCkChannel(String ckChannel) {
        this.ckChannel = ckChannel;
    }

    public int getOpenWXLogin() {
        return openWXLogin;
    }

    public void setOpenWXLogin(int openWXLogin) {
        this.openWXLogin = openWXLogin;
    }

    public int getOpenFBLogin() {
        return openFBLogin;
    }

    public void setOpenFBLogin(int openFBLogin) {
        this.openFBLogin = openFBLogin;
    }

    public String getCkSubAppId() {
        return ckSubAppId;
    }

    public void setCkSubAppId(String ckSubAppId) {
        this.ckSubAppId = ckSubAppId;
    }

    public int getArea() {
        return area;
    }

    public void setArea(int area) {
        this.area = area;
    }

    public int getOpenGoogleLogin() {
        return openGoogleLogin;
    }

    public void setOpenGoogleLogin(int openGoogleLogin) {
        this.openGoogleLogin = openGoogleLogin;
    }

    public int getOpenTwitterLogin() {
        return openTwitterLogin;
    }

    public void setOpenTwitterLogin(int openTwitterLogin) {
        this.openTwitterLogin = openTwitterLogin;
    }
}
