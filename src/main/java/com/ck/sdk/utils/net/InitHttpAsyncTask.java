/*
 * Requests the SDK init configuration from the online host and reports the outcome through
 * IInitDataCallBack. doInBackground posts the request JSON to /sdk/app/init with
 * HttpPostUtil.doHttpPostReturnJsonObjects. onPostExecute calls onSuccess only when the reply's
 * "result" object has code 1, mapping the whole reply into InitDataBean with Gson. Every other
 * outcome goes to onFailed.
 */
package com.ck.sdk.utils.net;

import android.content.Context;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.InitDataBean;
import com.ck.sdk.interfaces.IInitDataCallBack;
import com.ck.sdk.utils.LogUtil;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * 请求初始化数据
 *
 * @param <Result>
 */
public class InitHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {

    private IInitDataCallBack mCallBack;

    private String TAG = InitHttpAsyncTask.class.getSimpleName();

    public InitHttpAsyncTask(Context context, boolean showDialog, IInitDataCallBack callBack) {
        super(context, showDialog, false);
        // The callback may be null; every call to it below is guarded.
        mCallBack = callBack;//把接口拿出来

    }


    /**
     * 此方法主要是完成耗时操作
     *
     * @Params params是指 AsyncTask<P, R, T>执行时传进来的第一个参数
     */
    @Override
    protected Result doInBackground(JSONObject... params) {

        JSONObject request = params[0];
        String url = CKSDK.getInstance().getOLHost() + "/sdk/app/init";
        // Null here means a rejected URL or an I/O error. HTTP and parse failures instead come
        // back as a resultCode -1 object.
        JSONObject objects = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url, request.toString());
        LogUtil.iT(TAG, "objects:" + objects);
        // 如果用户点击退出时，取消异步的操作
        if (objects == null || isCancelled()) {
            return null;
        } else {
            return (Result) objects;
        }

    }


    /**
     * 判断请求结果的合法性
     */
    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        // Null covers both a failed request and cancellation, and both report the same failure
        // text.
        if (result == null) {
            if (mCallBack != null) {
                mCallBack.onFailed("初始化参数失败");
            }
            return;
        }
        JSONObject jsonObject = (JSONObject) result;

        // For example, {"result":{"code":1}} succeeds and {"result":{"code":0}} fails.
        // HttpPostUtil's error objects have no "result" member, so they also take the failure
        // branch.
        if (jsonObject.optJSONObject("result") != null &&
                jsonObject.optJSONObject("result").optInt("code") == 1) {
            String json = jsonObject.toString();

            LogUtil.iT(TAG, "object:" + json);
            //解析Json成对象
            InitDataBean mInitDataBean = new Gson().fromJson(json, InitDataBean.class);
            if (mCallBack != null) {
                mCallBack.onSuccess(mInitDataBean);
            }
        } else {
            LogUtil.iT(TAG, "获取初始化参数失败");
            if (mCallBack != null) {
                mCallBack.onFailed("初始化参数失败");
            }
        }
    }
}
