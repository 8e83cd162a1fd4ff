/*
 * Stand-in for Google Identity's com.google.android.libraries.identity.googleid.GoogleIdTokenCredential. forRequest
 * makes the stand-in Google account for a client id (e-mail id derived from it) and an ID token shaped like a JWT
 * (unsigned) carrying the client id and the request's nonce.
 */
package com.google.android.libraries.identity.googleid;

import android.os.Bundle;
import android.util.Base64;

import androidx.credentials.CustomCredential;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

public class GoogleIdTokenCredential extends CustomCredential {
    public static final String TYPE_GOOGLE_ID_TOKEN_CREDENTIAL =
            "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL";
    private static final String KEY_ID = "id";
    private static final String KEY_ID_TOKEN = "id_token";

    private GoogleIdTokenCredential(Bundle data) {
        super(TYPE_GOOGLE_ID_TOKEN_CREDENTIAL, data);
    }

    /**
     * Accepts any bundle, whereas the real createFrom throws GoogleIdTokenParsingException when
     * the bundle lacks the id or the ID token.
     */
    public static GoogleIdTokenCredential createFrom(Bundle data) {
        return new GoogleIdTokenCredential(data);
    }

    public String getId() {
        return getData().getString(KEY_ID);
    }

    public String getIdToken() {
        return getData().getString(KEY_ID_TOKEN);
    }

    public static GoogleIdTokenCredential forRequest(GetSignInWithGoogleOption option) {
        String clientId = String.valueOf(option.getServerClientId());
        long sub = clientId.hashCode() & 0x7fffffffL;
        String email = "player" + sub + "@example.com";
        long now = System.currentTimeMillis() / 1000;
        JSONObject claims = new JSONObject();
        try {
            claims.put("iss", "https://accounts.google.com").put("aud", clientId).put("sub", String.valueOf(sub))
                    .put("email", email).put("iat", now).put("exp", now + 3600);
            if (option.getNonce() != null) {
                claims.put("nonce", option.getNonce());
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle data = new Bundle();
        data.putString(KEY_ID, email);
        // The header says alg none and the third part is empty, so the token carries no signature,
        // unlike a real Google ID token, which Google signs.
        data.putString(KEY_ID_TOKEN, b64("{\"alg\":\"none\",\"typ\":\"JWT\"}") + "." + b64(claims.toString()) + ".");
        return new GoogleIdTokenCredential(data);
    }

    private static String b64(String s) {
        return Base64.encodeToString(s.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
    }
}
