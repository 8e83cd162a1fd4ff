// Stand-in for Aliyun SLS's Configuration, filled in by SLSAndroid.OptionConfiguration.
package com.aliyun.sls.android.core.configuration;

public class Configuration {
    public boolean enableNetworkDiagnosis;
    public UserInfo userInfo;
}
