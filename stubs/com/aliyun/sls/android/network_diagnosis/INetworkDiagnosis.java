// Stand-in for Aliyun SLS's INetworkDiagnosis: the probes, their types and the result callback.
package com.aliyun.sls.android.network_diagnosis;

import java.util.Map;

public interface INetworkDiagnosis {
    enum Type { PING, TCPPING, HTTP, MTR }

    interface Callback {
        /** result is a JSON object text (see NetworkDiagnosis for its fields). */
        void onComplete(Type type, String result);
    }

    void ping(String domain, int maxTimes, int timeout, Callback callback);

    void tcpPing(String domain, int port, Callback callback);

    void http(String url, Callback callback);

    void mtr(String domain, Callback callback);

    void updateExtensions(Map<String, String> extensions);
}
