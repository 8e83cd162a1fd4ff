package com.ck.sdk.bean;

import org.json.JSONObject;

/**
 * Role report for /netpay/role: only its own params (version, role) are sent, since role carries the ids.
 */
public class RoleDataRequestBean extends RequestBean {

    @Override
    public String toJson() {
        return new JSONObject(paramMaps).toString();
    }
}
