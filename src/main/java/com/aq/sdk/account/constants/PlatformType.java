/*
 * Login platforms. Each one pairs a string key with a login view holder type and three resource
 * names: icon, selector background and description string. TOKEN, GUEST and EMAIL pass empty
 * strings for all three resource names.
 */
package com.aq.sdk.account.constants;

public enum PlatformType {
    ACCOUNT("account", LoginViewHolderType.DEFAULT,"account_game_icon","account_game_selector", "account_string_game_login"),
    TTH("tth", LoginViewHolderType.DEFAULT, "account_tth_icon","account_tth_selector","account_string_tth_login"),
    FACEBOOK("facebook",LoginViewHolderType.DEFAULT, "account_facebook_icon","account_facebook_selector","account_string_fb_login"),
    GOOGLE("google", LoginViewHolderType.DEFAULT, "account_google_icon","account_google_selector","account_string_google_login"),
    TWITTER("twitter",LoginViewHolderType.DEFAULT, "account_twitter_icon","account_twitter_selector","account_string_twitter_login"),
    LINE("line", LoginViewHolderType.DEFAULT,"account_line_icon","account_line_selector","account_string_line_login"),
    TOKEN("token", LoginViewHolderType.DEFAULT,"","",""),
    GUEST("guest", LoginViewHolderType.DEFAULT, "","",""),
    EMAIL("email", LoginViewHolderType.DEFAULT, "","",""),
    /**
     * PGS and PGS_RECALL share resources and holder type and differ only in their key.
     */
    PGS("google_pgs", LoginViewHolderType.PGS,"account_pgs_icon","account_pgs_selector","account_string_continue_pgs"),
    PGS_RECALL("pgs", LoginViewHolderType.PGS,"account_pgs_icon","account_pgs_selector","account_string_continue_pgs"),
    VK("vk", LoginViewHolderType.DEFAULT, "account_vk_icon","account_vk_selector","account_string_vk_login"),

    ;

    /**
     * This field is separate from Enum.name(): GOOGLE.name is "google" while GOOGLE.name() returns
     * "GOOGLE".
     */
    public final String name;
    public final String iconName;
    public final String backgroundName;
    public final String desName;
    public final LoginViewHolderType mLoginViewHolderType;

    /**
     * The argument order differs from the field order: the holder type comes second, before the
     * three resource names.
     */
    PlatformType(String name, LoginViewHolderType mLoginViewHolderType, String iconName, String backgroundName, String desName) {
        this.name = name;
        this.iconName = iconName;
        this.backgroundName = backgroundName;
        this.desName = desName;
        this.mLoginViewHolderType = mLoginViewHolderType;
    }
}
