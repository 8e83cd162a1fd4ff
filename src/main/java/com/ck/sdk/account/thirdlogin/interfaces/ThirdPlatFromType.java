/*
 * Gives each third-party platform an index value. Declaration order differs, so ordinal() is not
 * index.
 */
package com.ck.sdk.account.thirdlogin.interfaces;

public enum ThirdPlatFromType {
    //第三方平台
    vk(6), VI100D(5), FB(2), Google(4), Twitter(3), CK(1);

    public int index;
    private ThirdPlatFromType(int index) {
        this.index = index;
    }
}
