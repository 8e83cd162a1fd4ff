package com.ck.sdk.account.bean;

import org.json.JSONObject;

/**
 * Body of an account request (user, version, session, verify objects).
 */
public class CommonRequestJsonOjbect extends JSONObject {
    public CommonRequestJsonOjbect() {
        super();
    }
}
