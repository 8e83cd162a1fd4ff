// Stand-in for Aliyun SLS's Sender: holds the send-result callback type.
package com.aliyun.sls.android.core.sender;

import com.aliyun.sls.android.producer.LogProducerResult;

public interface Sender {
    interface Callback {
        void onCall(String project, LogProducerResult result);
    }
}
