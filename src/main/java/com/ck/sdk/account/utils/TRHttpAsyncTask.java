/*
 * Posts a JSON request in the background and delivers the response JSON to an IResponseListener in
 * onPostExecute. The request's own url field is mapped through TravelletUtil.partnerUrl to choose
 * the endpoint, and the whole object, url included, is sent as the body. setListener must be
 * called before the task finishes, or the outcome is dropped.
 */
package com.ck.sdk.account.utils;

import android.content.Context;

import com.ck.sdk.account.callback.IResponseListener;
import com.ck.sdk.utils.net.BaseAsyncTask;
import com.ck.sdk.utils.net.HttpPostUtil;

import org.json.JSONObject;

/**
 * Description: Http_Async框架
 */
public class TRHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {

    private IResponseListener<Result> iListener;


    /**
     * Passes true and false, which the three-argument constructor names showDialog and cancelAble.
     */
    public TRHttpAsyncTask(Context context) {
        super(context, true, false);
    }

    public TRHttpAsyncTask(Context context, boolean showDialog, boolean cancelAble){
        super(context, showDialog,cancelAble);
    }

    @Override
    protected Result doInBackground(JSONObject... params) {
        super.doInBackground(params);
        // Only the first param is used, so executing with no params throws.
        JSONObject obj = params[0];

        String feedUrl  = TravelletUtil.partnerUrl(obj.optString("url"));

        String outJson = obj.toString();

        JSONObject jsonObject = HttpPostUtil.doHttpPostReturnJsonObjects(mContext,feedUrl, outJson);

        if (jsonObject == null  || isCancelled()) {
            return null;
        }
        // Unchecked cast: Result should be JSONObject or a supertype, otherwise a
        // ClassCastException surfaces where the listener uses the value.
        return (Result) jsonObject;
    }

    @Override
    protected void onPostExecute(Result result) {
        //关闭正在显示的进度框
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // The dialog is dismissed before any branch, so it also closes on cancel and on
            // failure.
            mProgressDialog.dismiss();
        }
        if (this.isCancelled()) {
            if (iListener != null) {
                iListener.fail("取消请求");
            }
            return;
        }

        // A null result covers both a failed post and a cancel seen in doInBackground.
        if (null == result) {
            if (iListener != null) {
                iListener.fail("result为空");
            }
            return;
        }
        if (iListener != null ) {
            iListener.success(result);
        }
    }

    public void setListener(IResponseListener<Result> iListener) {
        this.iListener = iListener;
    }
}
