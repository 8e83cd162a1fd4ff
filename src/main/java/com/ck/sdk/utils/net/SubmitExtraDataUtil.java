/*
 * Builds and uploads two kinds of reports over HTTP POST: role snapshots sent to the online host,
 * and single-event tracking records sent to the event URL. Event records are assembled by
 * setBaseEventData from SDK settings, device info, the current role and, for some types, the
 * current pay parameters. Every event call records its type in GameState.gameLastAction, and each
 * built record takes the next value of the shared CKApplication.sid_index counter. Uploads run
 * inside ChildThreadAsyncTask, and an event whose type is not 0 and whose upload fails is handed
 * to CkEventTool.setOlEvent.
 */
package com.ck.sdk.utils.net;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.bean.RoleDataRequestBean;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.database.CkEventTool;
import com.ck.sdk.plugin.CKPay;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceInfo;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: SDK向服务器提交游戏额外数据的工具
 */

public class SubmitExtraDataUtil {

    protected static final String TAG = SubmitExtraDataUtil.class.getSimpleName();

    /**
     * 提交业务事件数据
     *
     * @param extraData
     * @param eventType
     */
    public static void submitExtraData(UserExtraData extraData, final int eventType) {
        // The endpoint is read from the SDK on each call, so it follows whatever host is
        // configured when this runs.
        final String url = CKSDK.getInstance().getOLHost() + "/netpay/role";
        //初始化参数
        final RoleDataRequestBean roleDataRequestBean = new RoleDataRequestBean();
        roleDataRequestBean.setApiUrl(url);
        JSONObject usesrObject;
        try {
            // Single-letter keys are used as they stand; when extraData is null the role keys d,
            // f, g, h, i and l are left out and only SDK, user and device values are sent.
            usesrObject = new JSONObject();
            usesrObject.put("a", CKSDK.getInstance().getCKAppID());
            usesrObject.put("b", CKSDK.getInstance().getCurrChannel());
            usesrObject.put("c", CKUser.getUserId());
            usesrObject.put("e", CKSDK.getInstance().getAID());
            if (extraData != null) {
                usesrObject.put("d", extraData.getRoleID());
                usesrObject.put("f", extraData.getRoleName());
                usesrObject.put("g", extraData.getServerID());
                usesrObject.put("h", extraData.getServerName());
                usesrObject.put("i", extraData.getRoleLevel());
                usesrObject.put("l", extraData.getZoneId());
            }
            usesrObject.put("j", CKSDK.getInstance().getSubCKAppId());
            usesrObject.put("k", CKSDK.getInstance().getSubChannelID());
            usesrObject.put("m", eventType);
            // The same getAID value is written under both "e" and "n".
            usesrObject.put("n", CKSDK.getInstance().getAID());

            JSONObject versionObject = new JSONObject();
            versionObject.put("a", "1.1.0");

            // The body has two params, "version" with a fixed "1.1.0" and "role"; if any put above
            // throws, neither is added and the request goes out with only its URL.
            roleDataRequestBean.addParam("version", versionObject);
            roleDataRequestBean.addParam("role", usesrObject);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The request is already built, but nothing is sent without an SDK context because the
        // task below is constructed with it.
        if (CKSDK.getInstance().getContext() == null) {
            LogUtil.iT(TAG, "CKSDK.getInstance().getContext()" + " 对象为空");
            return;
        }
        // The full request JSON is logged only for event type 0.
        if (eventType == 0) {
            LogUtil.iT(TAG, "type=0  " + "业务" + " 事件数据=" + roleDataRequestBean.toJson());
        }

        // The task is created and executed from the main-thread runnable; the POST happens in
        // doInBackground and its parsed reply reaches onPostExecute.
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new ChildThreadAsyncTask<Void, Void, JSONObject>(CKSDK.getInstance().getContext()) {
                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        LogUtil.iT(TAG, "业务事件上传eventType=" + eventType);
                        return HttpPostUtil.doHttpPostReturnJsonObject(context, roleDataRequestBean);
                    }

                    @Override
                    protected void onPostExecute(JSONObject result) {
                        // The role reply is only logged; unlike the event methods, a failed role
                        // upload is not stored.
                        if (result == null) {
                            LogUtil.iT(TAG, "业务数据提交返回null");
                        } else {
                            LogUtil.iT(TAG, "业务数据提交返回：" + result.toString());
                        }
                    }
                }.execute();
            }
        });
    }

    public static void submitOrSaveData(final int type) {
        // Sends an event with no context, pay or error fields, so the SDK context is used and
        // those keys are omitted from the record.
        submitOrSaveData(null, type, null, null, null, null);
    }

    public static void submitOrSaveData(final int type, final int pay_sdk, String pay_code) {
        // The int pay_sdk becomes a string by concatenation, e.g. 3 becomes "3"; error fields stay
        // null.
        submitOrSaveData(null, type, "" + pay_sdk, null, null, pay_code);
    }

    public static void submitOrSaveData(Context context, final int type, String pay_sdk, String err_code, String err_msg, String pay_code) {
        // The type is recorded as the last action before any early return, so it is set even when
        // nothing is sent.
        GameState.gameLastAction = type;
        // With no event URL configured the event is neither sent nor saved.
        if (TextUtils.isEmpty(Constants.getEvent_Url())) {
            LogUtil.iT(TAG, "Event_Url" + " 为空");
            return;
        }
        final String eventUrl = Constants.getEvent_Url() + "/api/log/affair";
        if (context == null) {
            context = CKSDK.getInstance().getContext();
        }
        // Both the given context and the SDK context must be present, since the task below is
        // built from the SDK context.
        if (context == null || CKSDK.getInstance().getContext() == null) {
            LogUtil.iT(TAG, "CKSDK.getInstance().getContext()" + " 对象为空");
            return;
        }
        JSONObject jsonObject = setBaseEventData(context, type, pay_sdk, err_code, err_msg, pay_code);
        // One record is wrapped in a JSON array, so the endpoint always receives an array body.
        final JSONArray array = new JSONArray();
        array.put(jsonObject);

        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                new ChildThreadAsyncTask<Void, Void, JSONObject>(CKSDK.getInstance().getContext()) {
                    @Override
                    protected JSONObject doInBackground(Void... params) {
                        LogUtil.iT("SubmitExtraDataUtil", "埋点事件上传type=" + type);
                        // Only type 1 logs the whole record.
                        if (type == 1) {
                            LogUtil.iT(TAG, "type= 1   " + "埋点事件数据=" + jsonObject.toString());
                        }
                        return HttpPostUtil.doHttpPostReturnJsonObjects(this.context, eventUrl, array.toString());
                    }

                    @Override
                    protected void onPostExecute(JSONObject result) {
                        super.onPostExecute(result);
                        // Type 0 results are never checked or stored.
                        if (type == 0) {
                            return;
                        }
                        // optInt returns 0 when resultCode is missing, so a reply without that key
                        // counts as success; a null reply or a non-zero code stores the event from
                        // its raw arguments.
                        if (result == null || result.optInt("resultCode") != 0) {
                            CkEventTool.setOlEvent(type, pay_sdk, err_code, err_msg, pay_code);
                        }
                    }
                }.execute();
            }
        });
    }

    /**
     * @Description: 有是否是在线游戏判断
     */
    public static void submitOrSaveData(Context context, final int type, String pay_sdk, String err_code, String err_msg, String pay_code, HashMap<String, String> extra) {
        GameState.gameLastAction = type;
        // Any type other than 0 is dropped for games that are not online; type 0 always continues.
        if ((type != 0) && (!CKSDK.getInstance().isOnlineGame())) {
            return;
        }
        final String eventUrl = Constants.getEvent_Url() + "/api/log/affair";
        if (context == null) {
            // Falls back to the Application object rather than getContext, and there is no null
            // check before use.
            context = CKSDK.getInstance().getApplication();
        }
        JSONObject jsonObject = setBaseEventData(context, type, pay_sdk, err_code, err_msg, pay_code);
        // Extras are written after the base fields, so an extra key such as "type" replaces the
        // base value.
        if (extra != null) {
            try {
                for (String key : extra.keySet()) {
                    jsonObject.put(key, extra.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        final JSONArray array = new JSONArray();
        array.put(jsonObject);
        // Unlike the other upload paths, the task is started directly on the calling thread.
        new ChildThreadAsyncTask<Void, Void, JSONObject>(context) {
            @Override
            protected JSONObject doInBackground(Void... params) {
                LogUtil.iT("SubmitExtraDataUtil", "埋点事件上传type=" + type);
                return HttpPostUtil.doHttpPostReturnJsonObjects(this.context, eventUrl, array.toString());
            }

            @Override
            protected void onPostExecute(JSONObject result) {
                super.onPostExecute(result);
                if (type == 0) {
                    return;
                }
                if (result == null || result.optInt("resultCode") != 0) {
                    // The stored record is the built JSON, extras included.
                    CkEventTool.setOlEvent(jsonObject);
                }
            }
        }.execute();
    }

    /**
     * Android's JSONObject removes a key when put is given null, so null pay_sdk, err_code,
     * err_msg or pay_code values leave those keys out of the record.
     */
    private static JSONObject setBaseEventData(Context context, int type, String pay_sdk, String err_code, String err_msg, String pay_code) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", type);
            jsonObject.put("pay_sdk", pay_sdk);
            jsonObject.put("err_code", err_code);
            jsonObject.put("err_msg", err_msg);
            jsonObject.put("pay_code", pay_code);
            jsonObject.put("sid", CKApplication.sessionId);
            // Each call consumes one index from the shared counter even if the upload later fails,
            // so two events built in a row get consecutive values such as 5 and 6.
            jsonObject.put("sid_index", CKApplication.sid_index.getAndIncrement());
            jsonObject.put("ckappid", CKSDK.getInstance().getCKAppID());
            jsonObject.put("sub_ckappid", CKSDK.getInstance().getSubCKAppId());
            jsonObject.put("channelid", CKSDK.getInstance().getCurrChannel());
            jsonObject.put("sub_channelid", CKSDK.getInstance().getSubChannelID());

            jsonObject.put("sdk_version_ck", GameState.sdkVersionCk);
            jsonObject.put("sdk_version_account", GameState.sdkVersionAccount);
            jsonObject.put("sdk_version_pay", GameState.sdkVersionPay);

            // Falls back to 0 when no first start time has been saved.
            jsonObject.put("first_startup_time", SPUtil.getLong(context, "userFirstStartTime", 0L));
            // Elapsed time since the saved start; with no saved start it equals the current epoch
            // milliseconds itself.
            jsonObject.put("runtime_milliseconds", System.currentTimeMillis() - SPUtil.getLong(context, "currentStartTime", 0L));
            // A separate clock read, so occur_time can differ by a few milliseconds from the one
            // used for runtime.
            jsonObject.put("occur_time", System.currentTimeMillis());
            // The "imei" key carries the SDK's getAID value, and "accid" carries getIccid.
            jsonObject.put("imei", CKSDK.getInstance().getAID());
            jsonObject.put("accid", DeviceInfo.getIccid());
            jsonObject.put("android_id", DeviceInfo.getAndroid_id());
            jsonObject.put("user_id", CKUser.getUserId());
            jsonObject.put("net_type", DeviceInfo.getNet_type());
            jsonObject.put("version_name", DeviceInfo.getVersion_name());
            jsonObject.put("version_code", DeviceInfo.getVersion_code());
            jsonObject.put("phone_model", DeviceInfo.getPhone_model());
            jsonObject.put("os_version", DeviceInfo.getOs_version());
            jsonObject.put("os_version_name", DeviceInfo.getOs_version_name());
            jsonObject.put("lang", DeviceInfo.getLang());
            jsonObject.put("cpu_info", DeviceInfo.getCpu_info());

            UserExtraData userData = CKUser.getInstance().getExtraData();
            // Role fields are added only after the user's extra data has been set.
            if (userData != null) {
                jsonObject.put("cp_role_id", userData.getRoleID());
                jsonObject.put("cp_role_level", userData.getRoleLevel());
                jsonObject.put("cp_server_id", userData.getServerID());
                jsonObject.put("cp_zone_id", userData.getZoneId());
                jsonObject.put("cp_zone_name", userData.getZoneName());
                jsonObject.put("cp_server_name", userData.getServerName());
                jsonObject.put("cp_role_name", userData.getRoleName());

                jsonObject.put("cp_role_creatime", userData.getRoleCTime());
                jsonObject.put("cp_role_vip", userData.getVip());
                jsonObject.put("cp_role_balance", userData.getRemainingSum());
                jsonObject.put("cp_role_power", userData.getPowerLongValue());
                jsonObject.put("cp_role_guild_id", userData.getPartyid());
                jsonObject.put("cp_role_guild_name", userData.getPartyname());
                jsonObject.put("cp_role_profession_id", userData.getProfessionid());
                jsonObject.put("cp_role_profession_name", userData.getProfession());
                jsonObject.put("cp_role_gender", userData.getGender());
                jsonObject.put("cp_role_friend_num", userData.getFriendCount());
            }
            // Inclusive range, so type 403 gets pay_amount and pay_order while 407 does not;
            // nothing is added when no pay params exist.
            if (type >= 401 && type <= 406) {
                if (CKPay.getInstance().getPayParams() != null) {
                    jsonObject.put("pay_amount", CKPay.getInstance().getPayParams().getPrice());
                    jsonObject.put("pay_order", CKPay.getInstance().getPayParams().getOrderID());
                }
            }
        } catch (JSONException e) {
            // On a put failure the fields written so far are still returned.
            e.printStackTrace();
        }

        return jsonObject;
    }
}
