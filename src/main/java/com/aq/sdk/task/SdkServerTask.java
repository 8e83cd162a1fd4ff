package com.aq.sdk.task;

import android.content.Context;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.thread.task.BaseTask;

/**
 * A BaseTask to one pay path of the SDK server whose reply data is read as the given type.
 */
class SdkServerTask extends BaseTask {

    SdkServerTask(Context context, Class<?> type, ITaskListener<?> listener) {
        mContext = context;
        resultDataType = type;
        setListener(listener);
    }

    static <T> void post(Context context, String path, Object data, Class<T> type, ITaskListener<T> listener) {
        new SdkServerTask(context, type, listener)
                .execute(BaseLibManager.getInstance().getSdkConfig().getServerUrl() + path, data);
    }
}
