package com.aq.sdk.base.constants;

public class CommonConstants {
    /**
     * Marks a sdkParam whose order the game's server placed with the SDK server.
     */
    public static final String CODE_SDKORDER_SERVER = "sdkOrderServer";
}
