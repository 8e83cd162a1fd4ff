/*
 * Caches device and app details in static fields, filling each on its first request through
 * DeviceUtil or Settings.Secure and returning the cached value afterwards. Getters that need the
 * Application return "unknow", or 0 for the version code, while CKSDK has none. That fallback is
 * not cached, so a later call tries again.
 */
package com.ck.sdk.utils;

import android.provider.Settings;

import com.ck.sdk.CKSDK;

/**
 * 获取设备的信息
 */
public class DeviceInfo {
	private static int version_code = 0;
	private static String android_id;
	private static String net_type;
	private static String version_name;
	private static String phone_model;
	private static String os_version;
	private static String os_version_name;
	private static String lang;
	private static String cpu_info;
	private static String sign_md5;
	/**
	 * Returned in place of a value when no Application is available yet.
	 */
	private static String UNKNOW = "unknow";
	private static String imei, imsi, iccid;
	public static String getIccid() {
		return iccid;
	}
	public static String getAndroid_id() {
		if (android_id == null) {
            if(CKSDK.getInstance().getApplication()==null){
                return UNKNOW;
            }
			android_id = Settings.Secure
					.getString(
							CKSDK.getInstance().getApplication()
									.getContentResolver(),
							Settings.Secure.ANDROID_ID);
		}
		return android_id;
	}

	public static String getNet_type() {
		if (net_type == null) {
            if(CKSDK.getInstance().getApplication()==null){
                return UNKNOW;
            }
			net_type = DeviceUtil.getNetType(CKSDK.getInstance().getApplication());
		}
		return net_type;
	}
	public static String getVersion_name() {
		if (version_name == null) {
            if(CKSDK.getInstance().getApplication()==null){
                return UNKNOW;
            }
			version_name = DeviceUtil.getVersionName(CKSDK.getInstance().getApplication());
		}
		return version_name;
	}
	public static int getVersion_code() {
		// 0 marks the code as not yet read, so an app whose version code really is 0 is looked up
		// again on every call.
		if (version_code == 0) {
            if(CKSDK.getInstance().getApplication()==null){
                return 0;
            }
			version_code = DeviceUtil.getVersionCode(CKSDK.getInstance().getApplication());
		}
		return version_code;
	}
	public static String getPhone_model() {
		// Model, OS level, OS name and CPU info need no Application, so these getters have no
		// fallback and cache whatever DeviceUtil returns; a null result is fetched again on the
		// next call.
		if (phone_model == null) {
			phone_model = DeviceUtil.getMobileModel();
		}
		return phone_model;
	}
	public static String getOs_version() {
		if (os_version == null) {
			os_version = DeviceUtil.getMobileOSLevel();
		}
		return os_version;
	}
	public static String getOs_version_name() {
		if (os_version_name == null) {
			os_version_name = DeviceUtil.getMobileOS();
		}
		return os_version_name;
	}
	public static String getLang() {
		if (lang == null) {
            if(CKSDK.getInstance().getApplication()==null){
                return UNKNOW;
            }
			lang = DeviceUtil.getlanCountry(CKSDK.getInstance().getApplication());
		}
		return lang;
	}
	public static String getCpu_info() {
		if (cpu_info==null) {
			cpu_info = DeviceUtil.getCpuInfo();
		}
		return cpu_info;
	}
	public static String getSign_md5() {
		// The signing MD5 is computed once per process and then served from sign_md5.
		if (sign_md5==null) {
            if(CKSDK.getInstance().getApplication()==null){
                return UNKNOW;
            }
			sign_md5 = DeviceUtil.getSignMd5(CKSDK.getInstance().getApplication());
		}
		return sign_md5;
	}

}
