package com.aq.sdk.base.networkcheck;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.utils.DeviceInfoUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.gson.GsonFactory;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lq.LqNetDetectManager;
import com.lq.dialog.CheckMainPage;
import com.lq.model.LqConfig;
import com.lq.model.LqPingConfig;
import com.lq.model.LqUserInfo;

/**
 * The SDK's network check: sets up the diagnosis (com.lq) with the init data's monitor configs,
 * and opens its check page.
 */
public class NetDetectUtil {
    private static final String TAG = NetDetectUtil.class.getSimpleName();

    /**
     * configs: {"sls": {LqConfig's fields}, "ping": {LqPingConfig's fields}} (InitManager), null
     * before init succeeded. The device's Android id stands for the user until one logs in.
     */
    public static void init(Context context, String configs, String channel) {
        if (TextUtils.isEmpty(configs)) {
            LogUtil.iT(TAG, "no net monitor configs");
            return;
        }
        try {
            JsonObject json = JsonParser.parseString(configs).getAsJsonObject();
            Gson gson = GsonFactory.getSingletonGson();
            LqConfig config = gson.fromJson(json.get("sls"), LqConfig.class);
            LqPingConfig pingConfig = gson.fromJson(json.get("ping"), LqPingConfig.class);
            LqUserInfo userInfo = new LqUserInfo();
            userInfo.userId = DeviceInfoUtil.getAndroidId(context);
            userInfo.channel = channel;
            LqNetDetectManager.getInstance().init(context, config, userInfo, pingConfig);
        } catch (Exception e) {
            LogUtil.iT(TAG, "net monitor configs error:" + e);
        }
    }

    /** 打开网络检测页面 */
    public static void showCheckView(Activity activity) {
        activity.runOnUiThread(() -> new CheckMainPage(activity).show());
    }
}
