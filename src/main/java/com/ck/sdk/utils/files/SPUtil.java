/*
 * Reads and writes int, long, boolean and string values in one private SharedPreferences file, and
 * defines as constants the key names used elsewhere in the SDK. Every setter opens an editor,
 * writes one key and calls commit, so the write reaches disk before the setter returns. Getters
 * fall back to the given default when the key is absent.
 */
package com.ck.sdk.utils.files;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences存取数据操作类
 */
public class SPUtil {
    //存放是否显示绑定提示
    public static final String SHOWBINDTIPS  = "isShowBindTips";
    //存放SID
    public static final String SID  = "USER_ID";
    //存放当前游戏开始时间
    public static final String CURRENT_START  = "currentStartTime";
    /** 存放事件间隔 */
    public static final String EVENT_INTERVAL  = "event_interval";
    /** 存放游戏当前充值额度 */
    public static final String TOTALMONEY  = "totalMoney";
    /** 存放游戏用户当前充值额度 */
    public static final String USERPAYTOTALMONEY  = "userPayTotalMoney";
    /** 存放游戏当前游戏时长 */
    public static final String UPLOAD_TIME  = "uploadTime";
    /** 存放折扣开关 */
    public static final String CFGParam  = "cfgparam";
    /** 存放是否账号绑定 */
    public static final String BINDSTATE  = "bindstate";
    /** 存放本地包名存放是否强賬 */
    public static final String FORCEAND  = "forceAndgame";
    /** 存放运营活动 */
    public static final String OPERATIONALACTIVITIES  = "operational_activities";
    /** 存放SDK初始化的返回数据 */
    public static final String JSONSDKRESULT = "jsonSdkResult";
    /** 存放游戏类别  */
    public static final String GAME_TYPE = "game_type";
    /** 存放支付使用渠道  */
    public static final String PAY_USE_CHANNEL = "payUseChannel";
    /** 广告更新数据  */
    public static final String UPDATE_APK_DATA = "updateApkData";

    /**  是否同意条款标识  */
    public static final String ISAGREE = "isAgree";

    /**  是否登出成功  */
    public static final String LOGOUTSUC = "isLogoutSucc";

    /**  是否首次请求写权限  */
    public static final String ISFIRSTREQUESTWRITE = "isFirstRequestWrite";

    /**
     * Every getter and setter here uses this file, so all keys share one namespace. Reading a key
     * with a type other than the one it was written with throws ClassCastException.
     */
    private static final String PREFERENCES_NAME = "default_sharedpreferences";//本地默认配置文件名
    private static final String ORDER_NAME = "ORDER_SP";//订单配置文件名

    /**
     * Holds the editor from the most recent write; each setter assigns a fresh one before writing.
     */
    private static SharedPreferences.Editor mEditor ;
    /**
     * 存值(key，value)
     * @param context
     * @param key
     * @param value
     */
    public static void setInt(Context context, String key, int value) {
        // Example: setInt(ctx, EVENT_INTERVAL, 30) followed by getInt(ctx, EVENT_INTERVAL, 0)
        // returns 30, and before any write the same get returns 0.
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = pre.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }
    public static void setLong(Context context, String key, long value) {
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = pre.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }
    public static void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = pre.edit();
        // The boxed Boolean is unboxed for putBoolean, so a null value throws
        // NullPointerException.
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }
    /**
     * 取值
     * @param context
     * @param key
     * @param defValue
     * @return
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preference.getInt(key, defValue);
    }
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preference.getLong(key, defValue);
    }
    /**
     * A null defValue throws NullPointerException on unboxing, even when the key exists.
     */
    public static boolean getBoolean(Context context, String key, Boolean defValue) {
        SharedPreferences preference = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preference.getBoolean(key, defValue);
    }

    public static void setString(Context context, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mEditor = pre.edit();
        mEditor.putString(key, value);
        mEditor.commit();
    }
    public static boolean setStringForResult(Context context, String key, String value) {
        SharedPreferences pre = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mEditor = pre.edit();
        mEditor.putString(key, value);
        // Returns commit's result: true when the new value reached storage, false when the write
        // failed.
        return mEditor.commit();
    }
    public static String getString(Context mContext, String key, String defaultValue) {
        // Only this getter accepts a null context and returns the default for it; the other
        // methods call getSharedPreferences on the context directly.
        if(mContext == null)
            return defaultValue;
        SharedPreferences preference = mContext.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return preference.getString(key, defaultValue);
    }

    public static void remove(Context context, String key){
        // Mode 0 is Context.MODE_PRIVATE, so this opens the same file as the other methods.
        // Removing an absent key still commits and leaves the file unchanged.
        SharedPreferences prefs = context.getSharedPreferences(PREFERENCES_NAME, 0);
        mEditor = prefs.edit();
        mEditor.remove(key);
        mEditor.commit();
    }
}
