/*
 * Signs the player in with Google through the Android Credential Manager and reports the outcome
 * to the shared PlatformManager. init must run first: it stores the activity and builds one
 * credential request from the configured client id and a nonce, and login, switchAccount and bind
 * all reuse that request. Each of those submits event 131 and then asks for a credential
 * asynchronously, with callbacks run on the JavaDeliver executor. handleSignIn turns a Google ID
 * token credential into a PlatformBean of id and token, while request errors and any other
 * credential type report failure code "A0001". logout clears stored credential state and only logs
 * the outcome.
 */
package com.aq.sdk.account.platform;

import android.app.Activity;
import android.os.CancellationSignal;

import androidx.credentials.ClearCredentialStateRequest;
import androidx.credentials.Credential;
import androidx.credentials.CredentialManager;
import androidx.credentials.CredentialManagerCallback;
import androidx.credentials.CustomCredential;
import androidx.credentials.GetCredentialRequest;
import androidx.credentials.GetCredentialResponse;
import androidx.credentials.exceptions.ClearCredentialException;
import androidx.credentials.exceptions.GetCredentialException;

import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.platform.adapter.PlatformAdapter;
import com.aq.sdk.base.thread.JavaDeliver;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.RequestIdUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.google.android.libraries.identity.googleid.GetSignInWithGoogleOption;
import com.google.android.libraries.identity.googleid.GoogleIdTokenCredential;

public class GooglePlatform extends PlatformAdapter {

    private static final String TAG = "GooglePlatform";

    public static PlatformType TYPE = PlatformType.GOOGLE;

    /**
     * Holds the activity passed to init; it creates the Credential Manager, hosts the sign-in UI
     * and resolves string resources.
     */
    private Activity mContext;

    /**
     * Built once in init, so every later login from this instance sends the nonce computed at init
     * time.
     */
    private GetCredentialRequest mCredentialRequest;


    @Override
    public void init(Activity context, AccountParameter params) {
        this.mContext = context;

        String googleClientId = params.googleClientId;

       // The request asks only for a Sign in with Google credential for this client id; the nonce
       // is embedded so it can be checked against the returned ID token.
       GetSignInWithGoogleOption signInWithGoogleOption
                = new GetSignInWithGoogleOption.Builder(googleClientId).setNonce(getNonce()).build();

        mCredentialRequest = new GetCredentialRequest.Builder()
                .addCredentialOption(signInWithGoogleOption)
                .build();

    }


    @Override
    public void login() {
        googleLogin();
    }

    private void googleLogin() {
        // The event is submitted before the request starts, so it is recorded even when the
        // request fails.
        AccountEventManager.getInstance().submitEvent(131);
        getCredential();
    }



    private void getCredential() {
        // A manager is created per request from mContext, so init must have run before any login
        // path is called.
        CredentialManager credentialManager = CredentialManager.create(mContext);

        // The CancellationSignal is not kept anywhere, so this request cannot be cancelled from
        // this class.
        credentialManager.getCredentialAsync(
                mContext,
                mCredentialRequest,
                new CancellationSignal(),
                JavaDeliver.getInstance(),
                new CredentialManagerCallback<GetCredentialResponse, GetCredentialException>() {
                    @Override
                    public void onResult(GetCredentialResponse getCredentialResponse) {
                        LogUtil.iT(TAG, "onResult:"+ getCredentialResponse);
                        handleSignIn(getCredentialResponse);
                    }

                    @Override
                    public void onError(GetCredentialException e) {
                        LogUtil.iT(TAG, "onError:"+ e);
                        LogUtil.iT(TAG, "onError:"+ e.getMessage());
                        // The exception message goes only to the event; PlatformManager receives
                        // the localized generic failure text instead.
                        AccountEventManager.getInstance().submitEvent(135, "A0001", e.getMessage());
                        PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
                    }
                }
        );

    }

    public void handleSignIn(GetCredentialResponse result) {
        // Handle the successfully returned credential.
        Credential credential = result.getCredential();
        // Only a CustomCredential carrying the Google ID token type is accepted; any other
        // credential falls through to the failure branch.
        if (credential instanceof CustomCredential
                && "com.google.android.libraries.identity.googleid.TYPE_GOOGLE_ID_TOKEN_CREDENTIAL".equals(credential.getType())) {
            AccountEventManager.getInstance().submitEvent(133);
            GoogleIdTokenCredential googleIdTokenCredential = GoogleIdTokenCredential.createFrom(credential.getData());
            String idToken = googleIdTokenCredential.getIdToken();
            String id = googleIdTokenCredential.getId();
            LogUtil.iT(TAG, "handleSignIn idToken received");
            LogUtil.iT(TAG, "handleSignIn id:" + id);
            // PlatformBean takes the account id first and the raw ID token second, the same order
            // the LINE adapter uses for user id and access token.
            PlatformManager.getInstance().authoriseSuccess(PlatformType.GOOGLE, new PlatformBean(id, idToken));
        } else {
            // Catch any unrecognized credential type here.
            AccountEventManager.getInstance().submitEvent(135, "A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
            PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
        }
    }


    @Override
    public void switchAccount() {
        // Records that a switch was requested, then runs exactly the same sign-in flow as login.
        setSwitchAccount(true);
        googleLogin();
    }

    @Override
    public void bind(boolean needReqBind) {
        // needReqBind is not consulted; binding runs the normal sign-in and its result goes
        // through the same PlatformManager success and failure calls.
        googleLogin();
    }

    private boolean switchAccount;

    private boolean getSwitchAccount() {
        return switchAccount;
    }

    private void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }


    @Override
    public void logout() {
        // The catch covers only exceptions thrown while creating the manager or starting the
        // request; asynchronous errors arrive in onError and are just logged, so logout never
        // reports failure to a caller.
        try {
            LogUtil.iT(TAG, "logout:");
            CredentialManager credentialManager = CredentialManager.create(mContext);
            credentialManager.clearCredentialStateAsync(
                    new ClearCredentialStateRequest(),
                    new CancellationSignal(),
                    JavaDeliver.getInstance(),
                    new CredentialManagerCallback<Void, ClearCredentialException>() {
                        @Override
                        public void onResult(Void unused) {
                            LogUtil.iT(TAG, "clearCredentialStateAsync success:");
                        }

                        @Override
                        public void onError(ClearCredentialException e) {
                            LogUtil.iT(TAG, "clearCredentialStateAsync onError:" + e);
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private String getNonce() {
        // The nonce is derived from the current time in milliseconds together with the SDK app id,
        // sub app id and current channel, so a later init yields a different nonce.
        String timestamp = String.valueOf(System.currentTimeMillis());
        String nonce = RequestIdUtil.getRequestId(timestamp, AbSdkImpl.getInstance().getSdkAppId(), AbSdkImpl.getInstance().getSubSdkAppId(), AbSdkImpl.getInstance().getCurrChannel());
        return nonce;
    }
}
