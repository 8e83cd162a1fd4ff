/*
 * Stand-in for the VK SDK 2.x's com.vk.api.sdk.VK (legacy login). login opens the stand-in VKWebViewAuthActivity
 * for result 282, which signs in at once and hands its intent back; onActivityResult turns that into the token of
 * the stand-in VK user of this app (id derived from the package name), or onLoginFailed when the user backed out.
 */
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.vk.api.sdk.auth.VKAccessToken;
import com.vk.api.sdk.auth.VKAuthCallback;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.ui.VKWebViewAuthActivity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.UUID;

public final class VK {
    private static final int VK_APP_AUTH_CODE = 282;
    private static final String EXTRA_PACKAGE = "vk_package";
    private static final String EXTRA_SCOPES = "vk_scopes";

    private VK() {
    }

    public static void login(Activity activity, Collection<VKScope> scopes) {
        ArrayList<String> names = new ArrayList<>();
        for (VKScope scope : scopes) {
            names.add(scope.name().toLowerCase());
        }
        Log.i("StubVK", "login scopes:" + names);
        Intent intent = new Intent(activity, VKWebViewAuthActivity.class)
                .putExtra(EXTRA_PACKAGE, activity.getPackageName())
                .putStringArrayListExtra(EXTRA_SCOPES, names);
        activity.startActivityForResult(intent, VK_APP_AUTH_CODE);
    }

    public static boolean onActivityResult(int requestCode, int resultCode, Intent data, VKAuthCallback callback) {
        if (requestCode != VK_APP_AUTH_CODE) {
            return false;
        }
        if (resultCode != Activity.RESULT_OK || data == null || !data.hasExtra(EXTRA_PACKAGE)) {
            callback.onLoginFailed(VKAuthCallback.AUTH_CANCELED);
            return true;
        }
        int userId = String.valueOf(data.getStringExtra(EXTRA_PACKAGE)).hashCode() & 0x7fffffff;
        callback.onLogin(new VKAccessToken(userId, UUID.randomUUID().toString().replace("-", "")));
        return true;
    }
}
