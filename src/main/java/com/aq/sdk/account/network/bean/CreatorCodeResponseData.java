package com.aq.sdk.account.network.bean;

import android.text.TextUtils;

/**
 * Reply of getCreatorCodeInfo: the bound code (empty when none), its rules and dates, whether it
 * may be unbound now, and a message to show first.
 */
public class CreatorCodeResponseData {
    public String creatorCode;
    public String ruleMessage;
    public String popupMessage;
    public String allowUnbindDate;
    public String autoUnbindDate;
    public boolean allowUnbind;

    public boolean bound() {
        return !TextUtils.isEmpty(creatorCode);
    }

    public boolean unbundled() {
        return allowUnbind;
    }

    public boolean needShowPopup() {
        return !TextUtils.isEmpty(popupMessage);
    }
}
