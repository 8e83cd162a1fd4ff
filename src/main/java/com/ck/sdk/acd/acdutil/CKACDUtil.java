/*
 * Helpers for the ad layer: they read the JSON array of ad network settings, split it into
 * priority-sorted bean lists per slot, create ad adapter classes by name through reflection, and
 * keep daily play records as strings through SPUtil. Each stored record is a JSON object keyed by
 * getTodayKey, and each day maps place ids to CKACDSaveDataBean JSON. setADShowData writes into
 * today's entry. getADShowData reads it and clears the whole key when today has no entry.
 */
package com.ck.sdk.acd.acdutil;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.SDKTools;
import com.ck.sdk.acd.acdbean.CKACDBean;
import com.ck.sdk.acd.acdbean.CKACDSaveDataBean;
import com.ck.sdk.acd.acdbean.CKSortByPriority;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CKACDUtil {

	private static final String TAG = CKACDUtil.class.getSimpleName();

	public static JSONArray getDefaultMetaInfoOrAssetsJsonObject(Context context, String fileName) {
		String gamePersonalDataStr = null;
		// META-INF is read first, and assets are read only when it yields null.
		gamePersonalDataStr = SDKTools.get_META_INF_Configs(context, fileName);
		if (gamePersonalDataStr == null) {
			LogUtil.iT(TAG, "read Asset/" + fileName);
			gamePersonalDataStr = SDKTools.getAssetConfigs(context, fileName);
		}
		if (gamePersonalDataStr != null) {
			try {
				JSONArray json = new JSONArray(gamePersonalDataStr);
				LogUtil.iT(TAG, "return getGamePersonal data from Asset or metaInfo");
				return json;
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		LogUtil.iT(TAG, "return getGamePersonal null ,,,,");
		return null;
	}
	/**
	 * 通过反射创建广告类实例
	 * @param ClassPath 广告类的完整类名
	 * @param activity
	 * @param acdBean 广告参数
	 * @return 创建失败时返回null
	 */
	public static Object loadObjectWithParam(String ClassPath,
			Activity activity, CKACDBean acdBean) {
		LogUtil.iT("PluginFactory-loadObject", ClassPath);
		Object obj = null;
		try {
			Class<?> adClass = Class.forName(ClassPath);
			// The class must have a public constructor taking exactly (Activity, CKACDBean), as
			// RewardIronsource does. Errors thrown inside that constructor arrive wrapped in
			// InvocationTargetException, and every failure path returns null.
			Constructor<?> constructor = adClass.getConstructor(Activity.class,
					CKACDBean.class);
			obj = constructor.newInstance(activity, acdBean);
		} catch (InstantiationException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e2) {
			LogUtil.iT("找不到类:", ClassPath);
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		}
		return obj;
	}
	/**
	 * 获取当天时间的Key
	 * @return
	 */
	public static String getTodayKey(){
		Date now = new Date();
		// Builds an eight-digit year, month and day key in the default time zone, so all calls on
		// one day share the same bucket.
		SimpleDateFormat f = new SimpleDateFormat("yyyyMMdd");
		return f.format(now);
	}
	
	/**
	 * 保存广告播放数据
	 * @param context 上下文
	 * @param sp_key 保存数据的key
	 * @param saveDataBean 数据对象
	 */
	public static void setADShowData(Context context, String sp_key, CKACDSaveDataBean saveDataBean) {
		LogUtil.iT(TAG, "setADShowData()  key:"+sp_key+",wfacdSaveDataBean:"+saveDataBean);
		JSONObject object = null;
		String oldData = SPUtil.getString(context, sp_key, "");
		if(TextUtils.isEmpty(oldData)){
			object = new JSONObject();
		}else{
			try {
				object = new JSONObject(oldData);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		try {
			JSONObject dataObject ;
			// Entries for earlier days stay in the object until getADShowData finds no entry for
			// today and removes the key.
			if(object.optJSONObject(getTodayKey())==null){
				dataObject = new JSONObject();
			}else{
				dataObject = object.optJSONObject(getTodayKey());
			}
			String adKey = saveDataBean.getPlaceId();
			// With an empty place id nothing is written, though the stored value is still logged.
			if(!TextUtils.isEmpty(adKey)){
				dataObject.put(adKey, saveDataBean.toJson());
				object.put(getTodayKey(), dataObject);
				SPUtil.setString(context, sp_key, object.toString());
			}
			
			LogUtil.iT(TAG, "key:"+sp_key+","+SPUtil.getString(context, sp_key, ""));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 获取广告播放数据
	 * @param context 上下文
	 * @param sp_key 保存对应数据的key
	 * @param adKey 广告Key
	 * @return 对应广告的保存数据对象
	 */
	public static CKACDSaveDataBean getADShowData(Context context, String sp_key, String adKey){
		LogUtil.iT(TAG, "getADShowData()  key:"+sp_key+",placeId:"+adKey);
		// The default is a bean with only the place id set; it is returned when nothing is stored
		// for today or for that place.
		CKACDSaveDataBean saveDataBean = new CKACDSaveDataBean();
		saveDataBean.setPlaceId(adKey);
		CKACDSaveDataBean result = saveDataBean;
		JSONObject object;
		String oldData = SPUtil.getString(context, sp_key, "");
		if(TextUtils.isEmpty(oldData)){
			return result;
		}else{
			try {
				object = new JSONObject(oldData);
				JSONObject dataObject  = object.optJSONObject(getTodayKey());
				if(dataObject!=null){
					JSONObject adObject = dataObject.optJSONObject(adKey);
					if(adObject!=null){
						// Missing fields read as 0 or false through the opt getters.
						saveDataBean.setIndex(adObject.optInt("index"));
						saveDataBean.setTime(adObject.optInt("time"));
						saveDataBean.setLoadFailCount(adObject.optInt("loadFailCount"));
						saveDataBean.setAdName(adObject.optString("adName"));
						saveDataBean.setIsloadSuccess(adObject.optBoolean("isloadSuccess"));
						result = saveDataBean;
					}
				}else{
					// The first read on a new day drops all earlier days' records for this key.
					LogUtil.iT(TAG, "没有当天的数据，将以前的播放记录清除");
					SPUtil.remove(context, sp_key);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return result;
	}
	
	/**
	 * For each slot suffix, the JSON key is "normalVideoPlaceId" plus the suffix when adType is 1
	 * and "rewardedVideoPlaceId" plus the suffix otherwise; for example, adType 2 with suffix "3"
	 * looks up rewardedVideoPlaceId3. Each entry with a non-empty value becomes one bean. A slot
	 * that matches no entry maps to an empty list, and a repeated suffix rebuilds the same list.
	 */
	public static Map<String,List<CKACDBean>> getADData(JSONArray acdJsonArray, int adType, List<String> currentPlaceId ){
		Map<String,List<CKACDBean>> result = new HashMap<String,List<CKACDBean>>();
		for ( int i = 0 ; i < currentPlaceId.size() ; ++i ){
			List<CKACDBean> tmpList = new ArrayList<CKACDBean>();
			for (int j = 0; j < acdJsonArray.length(); j++) {
				try {
					JSONObject tmpJo = acdJsonArray.getJSONObject(j);
					String acdKey; // json里的广告key
					if(adType == 1){// 普通视频
						acdKey = "normalVideoPlaceId"+currentPlaceId.get(i);
					}else{
						acdKey = "rewardedVideoPlaceId"+currentPlaceId.get(i);
					}
					String adId = tmpJo.optString(acdKey);
					if( !TextUtils.isEmpty(adId) ){
						CKACDBean tmpBean = new CKACDBean();
						if( adType == 1 ){
							tmpBean.setNormalVideoPlaceId(adId);
						}else {
							tmpBean.setRewardedVideoPlaceId(adId);
						}
						tmpBean.setAppId(tmpJo.optString("appId"));
						tmpBean.setAppKey(tmpJo.optString("appKey"));
						tmpBean.setName(tmpJo.optString("name"));
						// A missing priority reads as 0 and sorts ahead of positive ones.
						tmpBean.setPriority(tmpJo.optInt("priority"));
						tmpBean.setTime(tmpJo.optInt("time"));
						tmpList.add(tmpBean);
					}else{
						LogUtil.iT(TAG, "广告位key ="+acdKey+"不存在，请检查后台配置");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			// Collections.sort is stable, so entries with equal priority keep their JSON array
			// order.
			Collections.sort(tmpList, new CKSortByPriority());
			result.put(currentPlaceId.get(i), tmpList);
		}
		return result;
	}
}
