package com.ck.sdk.account.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 存储sharedPreferences
 */
public class SPVI100DAccountUtils {

    /**
     * 文件名称
     */
    private static final String PREFERENCES_NAME = "sp_tlaccount";

    /** 用户名 */
    public static final String TlAccount_User_Name_Key = "tlaccount_user_name";

    /** 用户邮箱 */
    public static final String TlAccount_User_Email_Key = "tlaccount_user_email";

    /** 用户密码 */
    public static final String TlAccount_User_Password_Key = "tlaccount_user_password";

    /** 用户token */
    public static final String TlAccount_User_Token_Key = "tlaccount_user_token";

    public static final String TlAccount_Password_Key = "tlaccount_password_list";

    /** 用户账户列表 */
    public static final String TlAccount_User_List_Key = "tlaccount_user_list";

    private static SharedPreferences.Editor mEditor;

    /**
     * 存入String
     *
     * @param context
     *            :上下文环境
     * @param key
     * @param value
     */
    public static void setString(Context context, String key, String value) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSP.edit();
        if (value == null) {
            mEditor.putString(key, "");
        } else {
            mEditor.putString(key, value);
        }
        mEditor.commit();
    }

    /**
     * 获取String
     *
     * @param context
     *            :上下文环境
     * @param key
     *            :key
     * @param defValue
     *            :默认值
     * @return 返回String对应对应的value
     */
    public static String getString(Context context, String key, String defValue) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return mSP.getString(key, defValue);
    }

    /**
     * 删除一个key
     *
     * @param context
     *            :上下文环境
     * @param key
     * @return true:删除成功 false:没有找到key
     */
    public static boolean remove(Context context, String key) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return mSP.edit().remove(key).commit();
    }


    /**
     * 存入用户名
     *
     * @param context
     * @param userName
     */
    public static void setTlUsername(Context context, String userName) {
        String key = TlAccount_User_Name_Key;
        setString(context, key, userName);
    }

    /**
     * 获取绑定用户名
     *
     * @param context
     * @return
     */
    public static String getTlUsername(Context context) {
        String key = TlAccount_User_Name_Key;
        return getString(context, key, "");
    }

    /**
     * 存入用户邮箱
     *
     * @param context
     * @param userName
     */
    public static void setTlEmail(Context context, String userName) {
        String key = TlAccount_User_Email_Key;
        setString(context, key, userName);
    }

    /**
     * 获取用户邮箱
     *
     * @param context
     * @return
     */
    public static String getTlEmail(Context context) {
        String key = TlAccount_User_Email_Key;
        return getString(context, key, "");
    }

    /**
     * 存入用户登录token
     *
     * @param context
     * @param userToken
     */
    public static void setToken(Context context, String userToken) {
        String key = TlAccount_User_Token_Key;
        setString(context, key, userToken);
    }

    /**
     * 获取用户登录token
     *
     * @param context
     * @return
     */
    public static String getToken(Context context) {
        String key = TlAccount_User_Token_Key;
        return getString(context, key, "");
    }

    /**
     * 存入用户登录密码
     *
     * @param context
     * @param password
     */
    public static void setTlPassword(Context context, String password) {
        String key = TlAccount_User_Password_Key;
        setString(context, key, password);
    }

    /**
     * 获取用户登录密码
     *
     * @param context
     * @return
     */
    public static String getTlPassword(Context context) {
        String key = TlAccount_User_Password_Key;
        return getString(context, key, "");
    }

    /**
     * 存入用户登录id列表
     *
     * @param context
     * @param userlist
     */
    public static void setTlUserList(Context context, String userlist) {
        String key = TlAccount_User_List_Key;
        setString(context, key, userlist);
    }

    /**
     *  获取用户登录id列表
     *
     * @param context
     * @return
     */
    public static String getTlUserList(Context context) {
        String key = TlAccount_User_List_Key;
        return getString(context, key, "");
    }

    /**
     * 存入long类型的值
     *
     * @param context
     *            :上下文环境
     * @param key
     * @param value
     */
    public static void setLong(Context context, String key, long value) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSP.edit();
        mEditor.putLong(key, value);
        mEditor.commit();
    }

    /**
     * 获取long
     *
     * @param context
     *            :上下文环境
     * @param key
     *            :key
     * @param defValue
     *            :默认值
     * @return 返回key对应对应的value
     */
    public static long getLong(Context context, String key, long defValue) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return mSP.getLong(key, defValue);
    }

    /**
     * 存入int类型的值
     *
     * @param context
     *            :上下文环境
     * @param key
     * @param value
     */
    public static void setInt(Context context, String key, int value) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSP.edit();
        mEditor.putInt(key, value);
        mEditor.commit();
    }

    /**
     * 获取int
     *
     * @param context
     *            :上下文环境
     * @param key
     *            :key
     * @param defValue
     *            :默认值
     * @return 返回key对应对应的value
     */
    public static int getInt(Context context, String key, int defValue) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return mSP.getInt(key, defValue);
    }

    /**
     * 存入Boolean
     *
     * @param context
     *            :上下文环境
     * @param key
     *            :key
     * @param value
     *            :值
     */
    public static void setBoolean(Context context, String key, Boolean value) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        mEditor = mSP.edit();
        mEditor.putBoolean(key, value);
        mEditor.commit();
    }

    /**
     * 获取Boolean
     *
     * @param context
     *            :上下文环境
     * @param key
     *            :key
     * @param defValue
     *            :默认值
     * @return 返回key对应对应的value
     */
    public static boolean getBoolean(Context context, String key,
                                     Boolean defValue) {
        SharedPreferences mSP = context.getSharedPreferences(PREFERENCES_NAME,
                Context.MODE_PRIVATE);
        return mSP.getBoolean(key, defValue);
    }
}
