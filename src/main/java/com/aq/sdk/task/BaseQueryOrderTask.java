/*
 * Sends the PayInfo's SDK order id, under the key "orderId", to the queryOrder path through
 * SdkServerTask, then reduces the reply to a 0/1 flag for the subclass. Both listener paths end in
 * queryResult, so the subclass hears back whether the request succeeds or fails.
 */
package com.aq.sdk.task;

import android.content.Context;

import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.pay.model.QueryOrderResponseData;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.model.PayInfo;

import java.util.Collections;

/**
 * Asks the SDK server whether the order of a PayInfo is paid: queryResult gets 1 when it is, 0
 * when it isn't or the server can't say.
 */
public abstract class BaseQueryOrderTask {
    private static final String TAG = "BaseQueryOrderTask";
    private static final String QUERY = "/sdk/pay/v1/queryOrder";

    /**
     * Subclass hook. The queried PayInfo is handed back with the flag, so the subclass needs no
     * reference of its own to the order.
     */
    protected abstract void queryResult(int isSupplementOrder, PayInfo payInfo);

    public void queryOrder(Context context, final PayInfo payInfo) {
        SdkServerTask.post(context, QUERY, Collections.singletonMap("orderId", payInfo.getSdkOrderId()),
                QueryOrderResponseData.class, new ITaskListener<QueryOrderResponseData>() {
                    @Override
                    public void onSuccess(ResponseResult<QueryOrderResponseData> result) {
                        LogUtil.iT(TAG, "queryOrder:" + result);
                        // All three checks must hold: a success reply whose isSupplementOrder is 2
                        // still gives 0. Checking data for null first means a success reply
                        // without data gives 0 instead of throwing.
                        boolean paid = result.success() && result.data != null && result.data.isSupplementOrder == 1;
                        queryResult(paid ? 1 : 0, payInfo);
                    }

                    @Override
                    public void onFailed(Throwable t) {
                        LogUtil.iT(TAG, "queryOrder failed:" + t);
                        queryResult(0, payInfo);
                    }
                });
    }
}
