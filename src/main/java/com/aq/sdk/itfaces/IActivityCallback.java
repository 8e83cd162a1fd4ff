package com.aq.sdk.itfaces;

import android.content.Intent;

/**
 * Activity events handed on by AbSdkImpl to every registered callback; each user overrides the one it needs.
 */
public interface IActivityCallback {
    default void onResume() {
    }

    default void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
