package com.ck.sdk.account.utils;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKParams;
import com.ck.sdk.account.constants.TrConstants;

/**
 * Checks and messages of the partner (100D) account forms, and the partner host setting.
 */
public class TravelletUtil {

    /** 6-20 letters or digits. */
    public static boolean checkUserName(String userName) {
        return userName != null && userName.matches("[A-Za-z0-9]{6,20}");
    }

    public static boolean checkEmail(String email) {
        return AppUtil.checkEmail(email);
    }

    /** The message of a partner result code (TrConstants); other codes get the general one. */
    public static String getErrorMsg(Context context, String resCode) {
        String name;
        if (TrConstants.RESPONSE_FAIL_01.equals(resCode)) {
            name = "ck_account_email_incorrect";
        } else if (TrConstants.RESPONSE_FAIL_02.equals(resCode) || TrConstants.RESPONSE_FAIL_24.equals(resCode)) {
            name = "tr_account_register_username_tips";
        } else if (TrConstants.RESPONSE_FAIL_04.equals(resCode)) {
            name = "tr_account_error_password";
        } else if (TrConstants.RESPONSE_FAIL_05.equals(resCode)) {
            name = "tr_account_error_exists";
        } else if (TrConstants.RESPONSE_FAIL_06.equals(resCode)) {
            name = "tr_account_error_not_exists";
        } else if (TrConstants.RESPONSE_FAIL_07.equals(resCode)) {
            name = "ck_account_fill_complete_message";
        } else {
            name = "ck_account_request_fail";
        }
        return context.getString(ResourceUtils.getStringId(context, name));
    }

    /**
     * The partner's url with its scheme and host replaced by the TrPartnerHost setting of the ck config (e.g. the
     * server stand-in); unchanged when the setting is absent.
     */
    public static String partnerUrl(String url) {
        SDKParams params = CKSDK.getInstance().getSDKParams();
        String host = params == null ? null : params.getString("TrPartnerHost");
        if (host == null || host.isEmpty() || !url.contains("://")) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return host + (path < 0 ? "" : url.substring(path));
    }
}
