/*
 * Sets up the logging and network diagnosis service from an LqConfig and an LqUserInfo, and keeps
 * one shared UserInfo that later calls can update. initConfig copies the config into network
 * diagnosis credentials, merges the user fields into the shared UserInfo, then initializes the
 * service with an option configuration that turns on network diagnosis and attaches that same
 * UserInfo. It also registers a callback that reapplies the access credentials when a send fails
 * as unauthorized or with invalid parameters.
 */
package com.lq.config;

import android.content.Context;
import android.text.TextUtils;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.core.sender.Sender;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.lq.model.LqConfig;
import com.lq.model.LqUserInfo;

import java.util.HashMap;

public class LqConfigManager {
	
	/**
	 * Shared by updateUser, the option configuration and getInfo; static fields initialise in
	 * textual order, so this exists before data.
	 */
	private static UserInfo info = new UserInfo();
	
    public static void initConfig(Context context,LqConfig config,LqUserInfo userInfo) {

    	Credentials credentials = new Credentials();

    	// Only these network diagnosis sub-credentials receive the endpoint and project as well as
    	// the keys and token.
    	Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = credentials.getNetworkDiagnosisCredentials();
    	networkDiagnosisCredentials.secretKey = config.secretKey;
    	networkDiagnosisCredentials.endpoint = config.endpoint;
    	networkDiagnosisCredentials.project = config.project;
    	networkDiagnosisCredentials.accessKeyId = config.accessKeyId;
    	networkDiagnosisCredentials.accessKeySecret = config.accessKeySecret;
    	networkDiagnosisCredentials.securityToken = config.securityToken;

 
        // Fills the shared UserInfo before initialize is called with the options that attach it.
        updateUser(userInfo);

        SLSAndroid.initialize(context, credentials, data);
        SLSAndroid.registerCredentialsCallback(new Sender.Callback() {
            @Override
            public void onCall(String project, LogProducerResult logProducerResult) {
                // Only unauthorized and invalid-parameter results act; the lambda reuses the key
                // id, secret and token captured from config, and endpoint and project are not
                // reapplied here.
                if (LogProducerResult.LOG_PRODUCER_SEND_UNAUTHORIZED == logProducerResult
                        || LogProducerResult.LOG_PRODUCER_PARAMETERS_INVALID == logProducerResult) {
                    Credentials credentials = new Credentials();
                    credentials.accessKeyId = config.accessKeyId;
                    credentials.accessKeySecret = config.accessKeySecret;
                    credentials.securityToken = config.securityToken;
                    SLSAndroid.setCredentials(credentials);
                }
            }
        });
        // Second initialize with the same credentials and options, this time after the credentials
        // callback is registered.
        SLSAndroid.initialize(context, credentials, data);
    }

    public static void updateUser(LqUserInfo userInfo){

    	// Empty or null userId and channel keep their previous values, so a later call can update
    	// only some fields.
    	if(!TextUtils.isEmpty(userInfo.userId)){
			info.uid = userInfo.userId;
		}

    	if(!TextUtils.isEmpty(userInfo.channel)){
			info.channel = userInfo.channel;
		}

    	// Extras with null values are skipped; keys and values are stored in their toString form,
    	// e.g. key 1 with value true becomes "1" and "true".
    	if(userInfo.extraDict != null && !userInfo.extraDict.isEmpty()){

			for (Object key : userInfo.extraDict.keySet()) {

				Object value = userInfo.extraDict.get(key);
				if(value != null){

					info.addExt(key.toString(), value.toString());
				}
			}
		}

		// Sent unconditionally, so an empty or null userId reaches the diagnosis extensions even
		// when uid above kept its old value.
		NetworkDiagnosis.getInstance().updateExtensions(new HashMap<String, String>() {{
			put("userId", userInfo.userId);
		}});
	}

	/**
	 * Assigns a reference to info, not a copy, so later updateUser calls change the same object
	 * the configuration was given.
	 */
	private static SLSAndroid.OptionConfiguration data = new SLSAndroid.OptionConfiguration() {
        @Override
        public void onConfiguration(Configuration cfg) {

            cfg.enableNetworkDiagnosis = true;
            // 用户信息
            cfg.userInfo = info;
        }
    };
    
    public static UserInfo getInfo() {
		return info;
	}
}
