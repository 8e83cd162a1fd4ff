package com.aq.sdk.account.constants;

/**
 * Which flow an email code is for; scene is what the server gets.
 */
public enum EmailScene {
    REGISTER("register"),
    RESET_PASSWORD("resetPassword"),
    CHANGE_PASSWORD("changePassword"),
    BIND_EMAIL("bindEmail");

    public final String scene;

    EmailScene(String scene) {
        this.scene = scene;
    }
}
