/*
 * Keeps remembered account names and passwords as one preference string, formatted as
 * name:password with a semicolon after each entry. getSpData parses that string into an ordered
 * map, SaveData writes a map back in the same format, and saveUsers does read, update and rewrite
 * in one step. These three are synchronized on the class. getPassWord scans the raw string for a
 * single name without taking that lock.
 */
package com.ck.sdk.account.utils;

import android.content.Context;
import android.text.TextUtils;

import com.ck.sdk.utils.LogUtil;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 账号管理相关工具类
 */
public class AccountUtils {

    private final static String TAG = "AccountUtils";
    /**
     * 得到缓存的数据
     */
    public synchronized static LinkedHashMap<String, String> getSpData(Context context) {
        // LinkedHashMap keeps the stored order. Putting an existing name again in saveUsers
        // updates its value without moving it.
        LinkedHashMap<String, String> pMap = new LinkedHashMap<>();
        String spData = SPAccountUtil.getString(context, "ckaccount_user_list", "");
        String[] split = spData.split(";");
        for (int i = 0; i < split.length; i++) {
            // Entries without a colon are skipped, and each entry splits at its first colon. For
            // example, "a:1;b:;c:x:y" yields {a=1, c=x:y]: b is dropped for its empty password and
            // c keeps the second colon. An empty stored string gives an empty map.
            if (split[i].contains(":")) {
                String user = split[i].substring(0, split[i].indexOf(":"));
                String pass = split[i].substring(split[i].indexOf(":") + 1, split[i].length());
                if(!TextUtils.isEmpty(pass)){
                    pMap.put(user, pass);
                }
            }
        }
        return pMap;
    }

    /**
     * 保存数据
     */
    public synchronized static void SaveData(Context context, Map<String, String> map) {
        // Every entry ends with a semicolon, so {a=1} is written as "a:1;". An empty map writes an
        // empty string.
        StringBuilder stringBuilder = new StringBuilder();
        Iterator<Map.Entry<String, String>> iterator = map.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<String, String> entry = iterator.next();
            String key = entry.getKey();
            String value = entry.getValue();
            stringBuilder.append(key).append(":").append(value).append(";");
        }
        SPAccountUtil.setString(context, "ckaccount_user_list", stringBuilder.toString());
    }

    /**
     * 添加账号密码信息
     */
    public synchronized static void saveUsers(Context context, String account, String password) {
        // The read-modify-write runs under the same class lock as getSpData and SaveData, so
        // concurrent saveUsers calls cannot interleave their rewrites.
        LinkedHashMap<String, String> map = getSpData(context);
        map.put(account, password);
        SaveData(context, map);
    }

    /**
     * 获取密码
     */
    public static String getPassWord(Context context, String userName) {
        // The first entry whose name matches wins. An empty stored password and an unknown name
        // both return "".
        String spTmp = SPAccountUtil.getString(context, "ckaccount_user_list", "");
        String[] split = spTmp.split(";");
        int length = split.length;
        LogUtil.iT(TAG, "length：" + length);
        String pWord = "";
        for (int i = 0; i < length; i++) {
            if (split[i].contains(":")) {
                int tempIdx = split[i].indexOf(":");
                String uName = split[i].substring(0, tempIdx);
                pWord = split[i].substring(tempIdx + 1, split[i].length());
                LogUtil.iT(TAG, "uName:" + uName);
                if (userName.equals(uName)) {
                    return pWord;
                }
            }
        }
        return "";
    }



}
