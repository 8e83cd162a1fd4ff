/*
 * Stand-in for the VK SDK 2.x's login screen (com.vk.api.sdk.ui.VKWebViewAuthActivity): the stand-in user signs in
 * at once, so it returns RESULT_OK with its own intent, which VK.onActivityResult reads.
 */
package com.vk.api.sdk.ui;

import android.app.Activity;
import android.os.Bundle;

public class VKWebViewAuthActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_OK, getIntent());
        finish();
    }
}
