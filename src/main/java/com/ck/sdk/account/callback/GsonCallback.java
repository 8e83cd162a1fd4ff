/*
 * Turns the account server's JSON reply into a ResponseResult on the network thread, then copies
 * its single-letter fields into the named ones. A missing result, user or session object is
 * replaced by an empty one, so callers can read r.result.a or r.user.username without a null
 * check; absent fields keep their default values.
 */
package com.ck.sdk.account.callback;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.http.okhttp.callback.Callback;
import com.ck.sdk.utils.LogUtil;
import com.google.gson.Gson;

import okhttp3.Response;

/**
 * Reads the account server's reply (single-letter keys) into a ResponseResult and fills its named fields too.
 */
public abstract class GsonCallback extends Callback<ResponseResult> {

    private static final Gson GSON = new Gson();

    @Override
    public ResponseResult parseNetworkResponse(Response response, int id) throws Exception {
        // string() reads the whole body in one go and an okhttp body can be read only once, so the
        // text is kept for both the log and the parse.
        String body = response.body().string();
        LogUtil.iT("GsonCallback", body);
        ResponseResult r = GSON.fromJson(body, ResponseResult.class);
        if (r.result == null) {
            r.result = new ResponseResult.Result();
        }
        r.result.code = r.result.a;
        r.result.message = r.result.b;
        if (r.user == null) {
            r.user = new ResponseResult.User();
        }
        r.user.username = r.user.a;
        r.user.email = r.user.d;
        r.user.loginUid = r.user.n;
        r.user.bindState = r.user.o;
        r.user.number = r.user.q;
        r.user.time = r.user.r;
        if (r.session == null) {
            r.session = new ResponseResult.Session();
        }
        r.session.token = r.session.a;
        r.session.loginToken = r.session.d;
        return r;
    }
}
