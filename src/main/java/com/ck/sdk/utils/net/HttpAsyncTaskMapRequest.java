package com.ck.sdk.utils.net;

import android.content.Context;

import java.util.HashMap;

/**
 * POSTs a map of strings to the map's "url" (see RequestParamUtil.getRequestBaseMap); the reply JSONObject,
 * or null, goes to onPostExecute.
 */
public class HttpAsyncTaskMapRequest<Result> extends BaseAsyncTask<HashMap<String, String>, Void, Result> {

    public HttpAsyncTaskMapRequest(Context context, boolean showDialog, boolean cancelable) {
        super(context, showDialog, cancelable);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(HashMap<String, String>... params) {
        Object reply = HttpPostUtil.doHttpPostReturnJsonObject(mContext, params[0].get("url"), params[0]);
        return isCancelled() ? null : (Result) reply;
    }
}
