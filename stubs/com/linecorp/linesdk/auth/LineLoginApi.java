/*
 * Stand-in for the LINE SDK's com.linecorp.linesdk.auth.LineLoginApi. The login intent opens the stand-in
 * LineAuthenticationActivity, which signs in at once and hands the intent back as its result; the caller reads it
 * in onActivityResult with getLoginResultFromIntent: the stand-in LINE user of that channel (id derived from the
 * channel id) with a fresh access token. No result data (the user backed out) gives CANCEL.
 */
package com.linecorp.linesdk.auth;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.linecorp.linesdk.LineAccessToken;
import com.linecorp.linesdk.LineApiError;
import com.linecorp.linesdk.LineApiResponseCode;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.internal.LineAuthenticationActivity;

import java.util.ArrayList;
import java.util.UUID;

public final class LineLoginApi {
    static final String EXTRA_CHANNEL_ID = "linesdk.channelId";
    static final String EXTRA_SCOPES = "linesdk.scopes";

    private LineLoginApi() {
    }

    public static Intent getLoginIntent(Context context, String channelId, LineAuthenticationParams params) {
        ArrayList<String> scopes = new ArrayList<>();
        for (Scope scope : params.getScopes()) {
            scopes.add(scope.getCode());
        }
        Log.i("StubLine", "login channel:" + channelId + " scopes:" + scopes);
        return new Intent(context, LineAuthenticationActivity.class)
                .putExtra(EXTRA_CHANNEL_ID, channelId)
                .putStringArrayListExtra(EXTRA_SCOPES, scopes);
    }

    public static LineLoginResult getLoginResultFromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra(EXTRA_CHANNEL_ID)) {
            return new LineLoginResult(LineApiResponseCode.CANCEL, null, null, new LineApiError("login canceled"));
        }
        String channelId = String.valueOf(intent.getStringExtra(EXTRA_CHANNEL_ID));
        String userId = "U" + UUID.nameUUIDFromBytes(channelId.getBytes()).toString().replace("-", "");
        LineCredential credential = new LineCredential(new LineAccessToken(userId + "." + UUID.randomUUID().toString().replace("-", "")));
        return new LineLoginResult(LineApiResponseCode.SUCCESS, credential,
                new LineProfile(userId), LineApiError.DEFAULT);
    }
}
