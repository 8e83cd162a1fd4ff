/*
 * Wraps each server call in a one-shot ApiTask. post joins the config's server url and the call's
 * path, sets the class the reply data is parsed into, and sets whether a loading dialog shows. It
 * then executes with or without a body. submitEvent builds its RequestBean itself, so it can
 * replace the user id, and passes the request already serialised to JSON. Callers get results only
 * through the ITaskListener.
 */
package com.aq.sdk.base;

import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.init.model.InitResponseData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.EventRequestDataWrapper;
import com.aq.sdk.base.model.RequestBean;
import com.aq.sdk.base.pay.model.PaymentsRequestData;
import com.aq.sdk.base.pay.model.PaymentsResponseData;
import com.aq.sdk.base.pay.model.ProductListResponseData;
import com.aq.sdk.base.thread.task.BaseTask;
import com.aq.sdk.base.update.model.UpdateResponseData;
import com.aq.sdk.base.webactivities.model.WebActiviesResponseData;
import com.aq.sdk.base.webactivities.model.WebActivitiesRequestData;

/**
 * The SDK server's calls. Each posts a RequestBean (with the call's data) to the server url of the
 * config plus its path, and reports the parsed ResponseResult to the listener.
 */
public class NetApiClient {

    /**
     * Paths are appended to the server url as they are, so each one starts with a slash.
     */
    public static final String INIT = "/sdk/app/init";
    public static final String CHECK_UPDATE = "/sdk/app/checkUpdate";
    public static final String WEB_ACTIVITIES = "/sdk/app/webActivities";
    public static final String PAYMENTS = "/sdk/pay/payments";
    public static final String PRODUCT_LIST = "/sdk/pay/productList";
    public static final String EXCEPTION = "/sdk/event/exception";
    public static final String EVENT = "/sdk/event/submit";

    public static void initData(Context context, ITaskListener<InitResponseData> listener) {
        // Only init, web activities and payments pass true and show the loading dialog; the other
        // calls run without it.
        post(context, INIT, null, InitResponseData.class, true, listener);
    }

    public static void checkUpdate(Context context, ITaskListener<UpdateResponseData> listener) {
        post(context, CHECK_UPDATE, null, UpdateResponseData.class, false, listener);
    }

    public static void getWebActivities(Context context, WebActivitiesRequestData data, ITaskListener<WebActiviesResponseData> listener) {
        post(context, WEB_ACTIVITIES, data, WebActiviesResponseData.class, true, listener);
    }

    public static void getPayments(Context context, PaymentsRequestData data, ITaskListener<PaymentsResponseData> listener) {
        post(context, PAYMENTS, data, PaymentsResponseData.class, true, listener);
    }

    public static void getPayLisInfo(Context context, ITaskListener<ProductListResponseData> listener) {
        post(context, PRODUCT_LIST, null, ProductListResponseData.class, false, listener);
    }

    public static void postExceptionData(Context context, EventRequestDataWrapper data, ITaskListener<Object> listener) {
        post(context, EXCEPTION, data, Object.class, false, listener);
    }

    /** An event of the user given, else (empty) of the logged-in user as every request. */
    public static void submitEvent(Context context, String userId, Object data, ITaskListener<Object> listener) {
        RequestBean<Object> request = new RequestBean<>(context, data);
        // An empty or null userId keeps the id RequestBean took from BaseLibManager.
        if (!TextUtils.isEmpty(userId)) {
            request.userId = userId;
        }
        ApiTask task = new ApiTask(context, Object.class, false);
        task.setListener(listener);
        // Device fields are filled and the bean is serialised here, so this task gets a JSON
        // string, whereas post() hands the task the raw data object.
        task.execute(BaseLibManager.getInstance().getSdkConfig().getServerUrl() + EVENT, request.getRequest(context));
    }

    private static <T> void post(Context context, String path, Object data, Class<T> type, boolean showLoading,
                                 ITaskListener<T> listener) {
        ApiTask task = new ApiTask(context, type, showLoading);
        task.setListener(listener);
        String url = BaseLibManager.getInstance().getSdkConfig().getServerUrl() + path;
        // Calls without data pass only the url; what the task then sends is left to BaseTask.
        if (data == null) {
            task.execute(url);
        } else {
            task.execute(url, data);
        }
    }

    /**
     * A BaseTask that parses the reply's data as the given type.
     */
    private static class ApiTask extends BaseTask {
        /**
         * Sets BaseTask's fields directly; resultDataType is the class the reply's data is parsed
         * into.
         */
        ApiTask(Context context, Class<?> type, boolean showLoading) {
            mContext = context;
            resultDataType = type;
            setShowLoading(showLoading);
        }
    }
}
