/*
 * Signs in with Google through the androidx Credential Manager and passes the Google user id and
 * ID token to an AuthCallBack. login builds a request with a Sign in with Google option for the
 * googleClientId setting, and the result arrives on the main thread through mainExecutor. Only a
 * Google ID token credential counts as success; any other credential type is turned into an error
 * and ends in authFailed. logout clears the stored credential state and only logs the outcome.
 */
package com.ck.sdk.account.thirdlogin;

import android.app.Activity;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;
import androidx.credentials.exceptions.GetCredentialUnknownException;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.thirdlogin.interfaces.AuthCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.utils.LogUtil;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

import java.util.concurrent.Executor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Description: Google的登录管理 (Sign in with Google, client id googleClientId of the ck config), returns
 * {thirdId, thirdToken} with type Google.
 */
public class GoogleLoginV2 {

    private static final String TAG = GoogleLoginV2.class.getSimpleName();
    private static GoogleLoginV2 instance;
    private final Activity context;
    /**
     * Posts every command to the main looper, so the AuthCallBack methods run on the UI thread
     * wherever getCredentialAsync finishes.
     */
    private final Executor mainExecutor = new Executor() {
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };

    public static GoogleLoginV2 getInstance(Activity context) {
        // A different Activity gives a new object, because the Activity is also the context the
        // credential UI is shown from.
        if (instance == null || instance.context != context) {
            instance = new GoogleLoginV2(context);
        }
        return instance;
    }

    private GoogleLoginV2(Activity context) {
        this.context = context;
    }

    public void login(final AuthCallBack callback) {
        LogUtil.iT(TAG, "谷歌登录");
        String clientId = CKSDK.getInstance().getSDKParams().getString("googleClientId");
        GetCredentialRequest request = new GetCredentialRequest.Builder()
                .addCredentialOption(new GetSignInWithGoogleOption.Builder(clientId).build()).build();
        // A new CancellationSignal is made for each call and not kept, so the request cannot be
        // cancelled from this class.
        CredentialManager.create(context).getCredentialAsync(context, request, new CancellationSignal(), mainExecutor,
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse response) {
                        Credential credential = response.getCredential();
                        // Other credential types are routed to onError, which logs and calls
                        // authFailed. The return keeps authSuccess from also running, so the
                        // caller hears only one outcome.
                        if (!GoogleIdTokenCredential.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL.equals(credential.getType())) {
                            onError(new GetCredentialUnknownException("credential " + credential.getType()));
                            return;
                        }
                        // createFrom reads the Google ID token fields out of the credential's data
                        // Bundle.
                        GoogleIdTokenCredential google = GoogleIdTokenCredential.createFrom(credential.getData());
                        JSONObject verifyInfo = new JSONObject();
                        try {
                            verifyInfo.put("thirdId", google.getId());
                            verifyInfo.put("thirdToken", google.getIdToken());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        callback.authSuccess(verifyInfo, ThirdPlatFromType.Google.index);
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        LogUtil.iT(TAG, "谷歌登录失败:" + e);
                        callback.authFailed();
                    }
                });
    }

    public void logout() {
        // Both outcomes are only logged; the caller is not told whether clearing worked.
        CredentialManager.create(context).clearCredentialStateAsync(new ClearCredentialStateRequest(), new CancellationSignal(),
                mainExecutor, new CredentialManagerCallback<Void, ClearCredentialException>() {
                    @Override
                    public void onResult(Void result) {
                        LogUtil.iT(TAG, "logout");
                    }

                    @Override
                    public void onError(ClearCredentialException e) {
                        LogUtil.iT(TAG, "logout: " + e);
                    }
                });
    }
}
