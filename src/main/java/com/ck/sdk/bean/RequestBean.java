/*
 * Builds the JSON body of an SDK request from caller-supplied parameters plus app, channel, device
 * and role fields. The constructor snapshots the app id and channel from the CKSDK singleton.
 * Callers then add parameters and set the action, and finally call toJson, which writes the fixed
 * fields into the same map and serializes it. The URL is stored only for callers to read back and
 * is not part of the JSON.
 */
package com.ck.sdk.bean;

import android.provider.Settings;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKParams;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;

import java.util.HashMap;

import org.json.JSONObject;

public class RequestBean {

    /**
     * 事件行为
     */
    protected int action;
    /**
     * 请求url
     */
    protected String apiUrl;


    /**
     * 存放所有参数键值对
     */
    protected HashMap<String, Object> paramMaps = new HashMap<String, Object>();

    /**
     * 游戏id
     */
    protected int ckAppId;
    /**
     * 渠道id
     */
    protected int ckChannelId;

    /**
     * The ids are read once here, so later changes in CKSDK are not seen unless the setters are
     * used.
     */
    public RequestBean() {
        super();
        this.ckAppId = CKSDK.getInstance().getCKAppID();
        this.ckChannelId = CKSDK.getInstance().getCurrChannel();
    }


    /**
     * 添加参数
     *
     * @param key
     * @param value
     */
    public void addParam(String key, Object value) {
        paramMaps.put(key, value);
    }

    /**
     * 获取参数
     *
     * @param key
     * @return
     */
    public Object getParam(String key) {
        return paramMaps.get(key);
    }

    /**
     * 获取api url
     *
     * @return
     */
    public String getApiUrl() {
        return apiUrl;
    }


    /**
     * 设置api url
     *
     * @param apiUrl
     */
    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public int getCkAppId() {
        return ckAppId;
    }

    public void setCkAppId(int ckAppId) {
        this.ckAppId = ckAppId;
    }

    public int getCkChannelId() {
        return ckChannelId;
    }

    public void setCkChannelId(int ckChannelId) {
        this.ckChannelId = ckChannelId;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    /**
     * 转为 JSon字符串
     */
    public String toJson() {
        // These fixed keys go into the same map as addParam values, so a caller parameter named
        // ckAppId, act, imei, roleId and so on is overwritten. The map keeps them, so repeated
        // calls simply overwrite them again. The numeric ids and the action are sent as strings,
        // for example action 3 becomes "3".
        paramMaps.put("ckAppId", String.valueOf(ckAppId));
        paramMaps.put("ckChannelId", String.valueOf(ckChannelId));
        paramMaps.put("act", String.valueOf(action));

        // With no context the androidId key is left out entirely rather than sent empty.
        if (CKSDK.getInstance().getContext() != null) {
            String androidId = Settings.Secure.getString(CKSDK.getInstance().getContext().getContentResolver(),
                    Settings.Secure.ANDROID_ID);
            paramMaps.put("androidId", androidId);
        }
        // imei and AID both carry the value of getAID.
        paramMaps.put("imei", CKSDK.getInstance().getAID());
        paramMaps.put("phone_model", DeviceUtil.getMobileModel());
        paramMaps.put("osVersion", DeviceUtil.getMobileOSLevel());
        paramMaps.put("osVersionName", DeviceUtil.getMobileOS());
        paramMaps.put("AID", CKSDK.getInstance().getAID());
        paramMaps.put("subCkAppId", CKSDK.getInstance().getSubCKAppId());
        paramMaps.put("isTest", SDKParams.isTest());
        paramMaps.put("subCkChannelId", CKSDK.getInstance().getSubChannelID());

        // Without extra role data all three role fields fall back to the string "0"; otherwise
        // getExtraData is called again for each field.
        paramMaps.put("roleId", CKUser.getInstance().getExtraData() == null ? "0" : CKUser.getInstance().getExtraData().getRoleID());
        paramMaps.put("zoneId", CKUser.getInstance().getExtraData() == null ? "0" : CKUser.getInstance().getExtraData().getZoneId());
        paramMaps.put("serverId", CKUser.getInstance().getExtraData() == null ? "0" : CKUser.getInstance().getExtraData().getServerID());
        // The JSON object is built from the whole map at this moment, including any earlier
        // addParam entries.
        JSONObject jsonObject = new JSONObject(paramMaps);

        return jsonObject.toString();
    }


}
