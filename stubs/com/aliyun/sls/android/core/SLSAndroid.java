// Stand-in for Aliyun SLS's SLSAndroid: takes the credentials and the configuration and records
// them in the log. Nothing is uploaded (no SLS endpoint is reached from here), so no send result
// ever reaches the credentials callback; the probes themselves run in NetworkDiagnosis.
package com.aliyun.sls.android.core;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.sender.Sender;

public class SLSAndroid {
    private static final String TAG = "SLSAndroidStub";

    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    public static void initialize(Context context, Credentials credentials, OptionConfiguration option) {
        Configuration configuration = new Configuration();
        if (option != null) {
            option.onConfiguration(configuration);
        }
        Credentials.NetworkDiagnosisCredentials nd = credentials.getNetworkDiagnosisCredentials();
        Log.i(TAG, "initialize project=" + nd.project + " endpoint=" + nd.endpoint
                + " networkDiagnosis=" + configuration.enableNetworkDiagnosis + " user=" + configuration.userInfo);
    }

    public static void registerCredentialsCallback(Sender.Callback callback) {
        Log.i(TAG, "registerCredentialsCallback " + (callback != null));
    }

    public static void setCredentials(Credentials credentials) {
        Log.i(TAG, "setCredentials accessKeyId=" + credentials.accessKeyId);
    }
}
