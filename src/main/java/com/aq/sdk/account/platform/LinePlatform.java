/*
 * Signs the player in through the LINE SDK's login activity and reports the result to
 * PlatformManager. init stores the activity and the LINE channel id; login, switchAccount and bind
 * each submit event 143 and launch the LINE login intent, requesting only the PROFILE scope, with
 * request code 1. The host activity must forward its results to onActivityResult, which on success
 * passes the LINE user id and access token on. Otherwise it reports failure with either "A0001"
 * and a localized message or LINE's response code name and error message.
 */
package com.aq.sdk.account.platform;

import android.app.Activity;
import android.content.Intent;

import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.platform.adapter.PlatformAdapter;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.linecorp.linesdk.LineCredential;
import com.linecorp.linesdk.LineProfile;
import com.linecorp.linesdk.Scope;
import com.linecorp.linesdk.auth.LineAuthenticationParams;
import com.linecorp.linesdk.auth.LineLoginApi;
import com.linecorp.linesdk.auth.LineLoginResult;

import java.util.Arrays;

public class LinePlatform extends PlatformAdapter {

    private static final String TAG = "LinePlatform";

    public static PlatformType TYPE = PlatformType.LINE;

    private Activity mContext;

    /**
     * LINE channel id taken from AccountParameter and passed to the SDK when the login intent is
     * built.
     */
    private String mLineLoginChannelId;

    /**
     * onActivityResult handles only results carrying this code; any other request code is ignored.
     */
    private static final int REQUEST_CODE_LOGIN = 1;

    @Override
    public void init(Activity context, AccountParameter params) {
        this.mContext = context;

        this.mLineLoginChannelId = params.lineLoginChannelId;
    }


    @Override
    public void login() {
        // login resets the flag that switchAccount sets to true.
        setSwitchAccount(false);
        loginAccount();
    }

    private void loginAccount() {
        AccountEventManager.getInstance().submitEvent(143);
        Intent loginIntent =
                LineLoginApi.getLoginIntent(
                        mContext,
                        mLineLoginChannelId,
                        new LineAuthenticationParams.Builder().scopes(Arrays.asList(Scope.PROFILE)).build());

        // The result arrives through the host activity's onActivityResult, so nothing happens here
        // until that call reaches this adapter.
        mContext.startActivityForResult(loginIntent, REQUEST_CODE_LOGIN);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_CODE_LOGIN){
            LineLoginResult loginResult = LineLoginApi.getLoginResultFromIntent(data);
            if (loginResult.isSuccess()) {
                LineCredential lineCredential = loginResult.getLineCredential();
                if(lineCredential != null){
                    LineProfile profile = loginResult.getLineProfile();
                    if(profile != null){
                        String userId = profile.getUserId();
                        // Both values are read only after credential and profile are confirmed
                        // non-null; example: success with a profile reports (userId, accessToken)
                        // and then submits event 144.
                        String accessToken = lineCredential.getAccessToken().getTokenString();
                        LogUtil.iT(TAG, "userId:" + userId);
                        LogUtil.iT(TAG, "accessToken received");
                        PlatformManager.getInstance().authoriseSuccess(PlatformType.LINE, new PlatformBean(userId, accessToken));
                        // The success event is submitted after PlatformManager has been notified.
                        AccountEventManager.getInstance().submitEvent(144);
                    }else {
                        AccountEventManager.getInstance().submitEvent(145, "A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
                        PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
                    }
                }else {
                    // When the result reports success but carries no credential, LINE's own
                    // response code name and error message are reported rather than "A0001".
                    AccountEventManager.getInstance().submitEvent(145, loginResult.getResponseCode().name(), loginResult.getErrorData().getMessage());
                    PlatformManager.getInstance().authoriseFail(loginResult.getResponseCode().name(), loginResult.getErrorData().getMessage());
                }
            } else {
                // Any unsuccessful result, a user cancel included, maps to the generic "A0001"
                // failure with the localized message.
                AccountEventManager.getInstance().submitEvent(145, "A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
                PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
            }
        }

    }


    @Override
    public void switchAccount() {
        setSwitchAccount(true);
        loginAccount();
    }

    @Override
    public void bind(boolean needReqBind) {
        // needReqBind is not consulted; binding launches the same LINE login as login does.
        loginAccount();
    }

    private boolean switchAccount;

    private boolean getSwitchAccount() {
        return switchAccount;
    }

    private void setSwitchAccount(boolean switchAccount) {
        this.switchAccount = switchAccount;
    }


}
