// Stand-in for Aliyun SLS's LogProducerResult (the send results the callers test for).
package com.aliyun.sls.android.producer;

public enum LogProducerResult {
    LOG_PRODUCER_SEND_UNAUTHORIZED,
    LOG_PRODUCER_PARAMETERS_INVALID
}
