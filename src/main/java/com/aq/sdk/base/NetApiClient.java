package com.aq.sdk.base;

import android.content.Context;

import com.aq.sdk.base.init.model.InitResponseData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.EventRequestDataWrapper;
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

    public static final String INIT = "/sdk/app/init";
    public static final String CHECK_UPDATE = "/sdk/app/checkUpdate";
    public static final String WEB_ACTIVITIES = "/sdk/app/webActivities";
    public static final String PAYMENTS = "/sdk/pay/payments";
    public static final String PRODUCT_LIST = "/sdk/pay/productList";
    public static final String EXCEPTION = "/sdk/event/exception";
    public static final String EVENT = "/sdk/event/submit";

    public static void initData(Context context, ITaskListener<InitResponseData> listener) {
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

    public static void submitEvent(Context context, Object data, ITaskListener<Object> listener) {
        post(context, EVENT, data, Object.class, false, listener);
    }

    private static <T> void post(Context context, String path, Object data, Class<T> type, boolean showLoading,
                                 ITaskListener<T> listener) {
        ApiTask task = new ApiTask(context, type, showLoading);
        task.setListener(listener);
        String url = BaseLibManager.getInstance().getSdkConfig().getServerUrl() + path;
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
        ApiTask(Context context, Class<?> type, boolean showLoading) {
            mContext = context;
            resultDataType = type;
            setShowLoading(showLoading);
        }
    }
}
