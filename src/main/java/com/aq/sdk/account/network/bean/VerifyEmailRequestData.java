package com.aq.sdk.account.network.bean;

/**
 * Body of validateEmailCode: scene, address and the code the user typed.
 */
public class VerifyEmailRequestData {
    private final String scene;
    private final String email;
    private final String code;

    public VerifyEmailRequestData(String scene, String email, String code) {
        this.scene = scene;
        this.email = email;
        this.code = code;
    }
}
