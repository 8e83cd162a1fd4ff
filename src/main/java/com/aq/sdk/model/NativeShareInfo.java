package com.aq.sdk.model;

/**
 * Text for the system share chooser.
 */
public class NativeShareInfo {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
