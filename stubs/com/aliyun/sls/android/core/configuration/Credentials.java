// Stand-in for Aliyun SLS's Credentials, with the network-diagnosis credentials it carries.
package com.aliyun.sls.android.core.configuration;

public class Credentials {
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
    private NetworkDiagnosisCredentials networkDiagnosisCredentials;

    public NetworkDiagnosisCredentials getNetworkDiagnosisCredentials() {
        if (networkDiagnosisCredentials == null) {
            networkDiagnosisCredentials = new NetworkDiagnosisCredentials();
        }
        return networkDiagnosisCredentials;
    }

    public static class NetworkDiagnosisCredentials {
        public String secretKey;
        public String endpoint;
        public String project;
        public String accessKeyId;
        public String accessKeySecret;
        public String securityToken;
    }
}
