/*
 * Runs one HTTP request on a BaseThread and passes the parsed reply to an ITaskListener. execute
 * builds or reuses a RequestBean as the body and posts it from the worker with the request header.
 * When the reply returns, it closes the loading dialog and then parses the JSON into a
 * ResponseResult of resultDataType. Listener calls go to the UI thread when mContext is an
 * Activity, and are made directly otherwise. mContext and mListener must be set before execute,
 * because the worker and the UI thread read them later.
 */
package com.aq.sdk.base.thread.task;

import android.app.Activity;
import android.content.Context;
import android.util.Log;

import com.aq.sdk.base.dialog.ProgressLoadingDialog;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ParameterizedTypeImpl;
import com.aq.sdk.base.model.RequestBean;
import com.aq.sdk.base.model.RequestHeader;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.thread.AsyncCallback;
import com.aq.sdk.base.thread.BaseThread;
import com.aq.sdk.base.thread.ThreadManager;
import com.aq.sdk.base.thread.utils.HttpPostUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.gson.GsonFactory;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class BaseTask {

    private static final String TAG = "BaseTask";

    /**
     * 是否显示加载对话框
     */
    protected boolean mShowLoading = true;

    protected ProgressLoadingDialog mProgressDialog;

    protected BaseThread mThread;
    public Context mContext;

    protected ITaskListener mListener;
    /**
     * 要解析的json结果对象
     */
    protected Class resultDataType;

    /**
     * 得到一个具有最高优先级的线程
     */
    public BaseTask() {
        mThread = ThreadManager.getMaxPriority();
    }

    /**
     * 指定一个线程
     *
     * @param thread 要指定的线程
     */
    public BaseTask(BaseThread thread) {
        mThread = thread;
    }

    /**
     * 指定一个线程和设置是否加载弹框
     *
     * @param thread      要指定的线程
     * @param showLoading 是否显示加载对话框
     */
    public BaseTask(BaseThread thread, Boolean showLoading) {
        mThread = thread;
        // showLoading must not be null, since it is unboxed into the primitive field.
        this.mShowLoading = showLoading;
    }

    protected void showLoading() {
        // The dialog needs an Activity window. With any other context, a null context or a
        // finishing Activity, no dialog is shown, but the request still runs.
        if (mShowLoading && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                // The dialog is posted to the UI thread because it must be built and shown there.
                // If the caller is already on that thread, it runs at once.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mProgressDialog = new ProgressLoadingDialog(mContext);
                        mProgressDialog.show();
                        mProgressDialog.setCancelable(false);
                    }
                });
            }
        }
    }

    protected void dismissDialog() {
        if (mShowLoading && mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing()) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (mProgressDialog != null && mProgressDialog.isShowing()) {
                            mProgressDialog.dismiss();
                        }
                    }
                });
            }
        }
    }

    /**
     * 获取加载状态，是否显示加载对话框
     *
     * @return 是否显示加载对话框
     */
    public boolean isShowLoading() {
        return mShowLoading;
    }

    /**
     * 设置加载状态：是否显示加载对话框
     *
     * @param showLoading 是否显示加载对话框
     */
    public BaseTask setShowLoading(boolean showLoading) {
        mShowLoading = showLoading;
        return this;
    }

    // 请求头
    private RequestHeader requestHeader;
    // 请求body
    private RequestBean requestBean;

    public BaseTask setRequestHeader(RequestHeader requestHeader) {
        this.requestHeader = requestHeader;
        return this;
    }

    /**
     * Creates an empty RequestHeader once when none was set, then keeps it for later calls.
     */
    private RequestHeader getRequestHeader() {
        if (requestHeader == null) {
            requestHeader = new RequestHeader();
        }
        return requestHeader;
    }

    private BaseTask setRequestBean(RequestBean requestBean) {
        this.requestBean = requestBean;
        return this;
    }

    /**
     * Builds the body from the context on first use. Every later execute(url) reuses the same bean
     * unless execute(url, data) replaces it.
     */
    private RequestBean getRequestBean(Context context) {
        if (requestBean == null) {
            requestBean = new RequestBean(context);
        }
        return requestBean;
    }


    /**
     * 执行任务（结果使用ITaskListener的得到）
     *
     * @param url  请求接口
     * @param data 请求数据
     */
    public void execute(final String url, final String data) {
        Log.e("execute", "execute");
        showLoading();
        Callable<JSONObject> callable = new Callable<JSONObject>() {

            @Override
            public JSONObject call() {
                // Runs on the worker thread, so the header is read when the request actually
                // starts, not when execute was called.
                return HttpPostUtil.postBackJson(url, data, getRequestHeader());
            }
        };
        AsyncCallback<JSONObject> callback = new AsyncCallback<JSONObject>() {

            @Override
            public void onSuccess(JSONObject result) {
                LogUtil.iT(TAG, "onSuccess");
                dealSuccessResult(result);
            }

            @Override
            public void onFailed(Throwable throwable) {
                LogUtil.iT(TAG, "onFailed");
                dismissDialog();
                callBackFailed(throwable);
            }
        };
        // Hands the callable and callback to mThread; the result reaches the caller only through
        // mListener.
        mThread.async(callable, callback);
    }


    public void execute(final String url) {
        String data = getRequestBean(mContext).getRequest(mContext);
        execute(url, data);
    }

    public <T> void execute(String url, T data) {
        // Replaces any earlier body with one that wraps data, so a task reused through this
        // overload always sends the newest data.
        setRequestBean(new RequestBean(mContext, data));
        execute(url);

    }

    private void dealSuccessResult(final JSONObject result) {
        // Closing the dialog before parsing makes it go away even when parsing fails.
        dismissDialog();
        final ResponseResult<Object> data = translateJson(result);
        // A null parse result is reported through onFailed with a parse-error exception, never as
        // a success.
        if (data != null) {
            callBackSuccess(data);
        } else {
            callBackFailed(new Exception("json解析ResponseResult对象失败"));
        }
    }

    private void callBackSuccess(final ResponseResult data) {

        if (mListener == null) {
            return;
        }
        // With no context there is no Activity to post to, so the listener runs on the thread that
        // delivered the callback.
        if (mContext == null) {
            //不指定线程
            mListener.onSuccess(data);
            return;
        }
        // An Activity context sends the call to the UI thread so listeners can touch views; any
        // other context calls the listener directly.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onSuccess(data);
                }
            });
        } else {
            mListener.onSuccess(data);
        }
    }

    private void callBackFailed(final Throwable throwable) {
        if (mListener == null) {
            return;
        }
        if (mContext == null) {
            //不指定线程
            mListener.onFailed(throwable);
            return;
        }
        // Mirrors callBackSuccess: the same null checks and the same choice of thread, applied to
        // onFailed.
        if (mContext instanceof Activity) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mListener.onFailed(throwable);
                }
            });
        } else {
            mListener.onFailed(throwable);
        }
    }


    /**
     * 设置延迟执行（请在开始任务前设置，单位：毫秒）
     *
     * @param milliseconds 延迟时间（单位：毫秒）
     */
    public void setDelay(long milliseconds) {
        mThread.setDelay(milliseconds, TimeUnit.MILLISECONDS);
    }

    /**
     * 设置传递者（请在开始任务前设置）
     *
     * @param deliver 一个Executor实例
     * @return 当前任务
     */
    public BaseTask setDeliver(Executor deliver) {
        mThread.setDeliver(deliver);
        return this;
    }

    public void setListener(ITaskListener listener) {
        this.mListener = listener;
    }

    private ResponseResult<Object> translateJson(JSONObject jsonObject) {

        // Defaults to Object when no type was set, so Gson parses the data field into its generic
        // JSON form, such as maps and lists.
        if (resultDataType == null) {
            resultDataType = Object.class;
        }
        // 以ResponseResult<resultDataType>类型解析
        ParameterizedTypeImpl type = new ParameterizedTypeImpl(ResponseResult.class, new Class[]{resultDataType});
        return GsonFactory.getSingletonGson().fromJson(jsonObject.toString(), type);
    }

}
