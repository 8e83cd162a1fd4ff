package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.bean.RequestBean;

/**
 * POSTs a RequestBean (its toJson) to its api url; the reply JSONObject, or null, goes to onPostExecute.
 */
public class HttpAsyncTask<Result> extends BaseAsyncTask<RequestBean, Void, Result> {

    public HttpAsyncTask(Context context) {
        super(context, false, false);
    }

    public HttpAsyncTask(Context context, boolean showDialog, boolean cancelable) {
        super(context, showDialog, cancelable);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Result doInBackground(RequestBean... params) {
        Object reply = HttpPostUtil.doHttpPostReturnJsonObject(mContext, params[0]);
        return isCancelled() ? null : (Result) reply;
    }
}
