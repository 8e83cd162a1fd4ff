/*
 * Every IActivityCallback method has an empty body. A plugin can extend this class and override
 * only the result or lifecycle hooks it needs.
 */
package com.ck.sdk;

import android.content.Intent;

/**
 * No-op IActivityCallback; plugins override what they need.
 */
public class ActivityCallbackAdapter implements IActivityCallback {

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStop() {
    }

    @Override
    public void onDestroy() {
    }
}
