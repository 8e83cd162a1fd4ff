package com.ck.sdk;

import android.content.Intent;

/**
 * What the game's Activity hands on to the plugins (CKSDK.setActivityCallback).
 */
public interface IActivityCallback {

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);

    void onStart();

    void onResume();

    void onPause();

    void onStop();

    void onDestroy();
}
