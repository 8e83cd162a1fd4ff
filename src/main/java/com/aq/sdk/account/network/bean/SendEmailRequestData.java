package com.aq.sdk.account.network.bean;

/**
 * Body of sendEmailCode: the EmailScene and the address.
 */
public class SendEmailRequestData {
    private final String scene;
    private final String email;

    public SendEmailRequestData(String scene, String email) {
        this.scene = scene;
        this.email = email;
    }
}
