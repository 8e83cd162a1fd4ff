/*
 * Converts and validates the data a game passes into the SDK. parsePayInfo turns a PayInfo's JSON
 * parameter string into an order object. The three *Correct methods gate share, web-activity and
 * purchase requests: they return false and log the first field that is missing. updateRoleInfo
 * copies a UserRoleInfo field by field into a new GameRoleInfo. Every method is static, and no
 * state is kept beyond the log tag.
 */
package com.aq.sdk.utils;

import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.analytics.model.GameRoleInfo;
import com.aq.sdk.base.pay.model.ThirdOrderResponseData;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.gson.GsonFactory;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.ShareInfo;
import com.aq.sdk.model.UserRoleInfo;
import com.aq.sdk.model.WebActivitiesInfo;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;

public class DataInfoUtil {

    private static final String TAG = DataInfoUtil.class.getSimpleName();

    /**
     * json 格式支付信息转换
     *
     * @param info 支付信息实体 json 格式
     * @return 统一订单信息实体
     */
    public static ThirdOrderResponseData parsePayInfo(PayInfo info) {
        String payData = info.getSdkParam();
        // The TypeToken gives Gson the target type, and the JSON held in sdkParam fills the
        // ThirdOrderResponseData fields. Any orderId that JSON carried is then replaced by the SDK
        // order id from the PayInfo.
        Type type = new TypeToken<ThirdOrderResponseData>() {
        }.getType();
        ThirdOrderResponseData result = GsonFactory.getSingletonGson().fromJson(payData, type);
        result.orderId = info.getSdkOrderId();

        return result;
    }

    /**
     * 校验分享参数
     * @param info  分享信息实体
     * @return true 校验通过；false 校验失败
     */
    public static boolean shareInfoCorrect(ShareInfo info) {
       if(info == null) {
           LogUtil.iT(TAG, "ShareInfo  对象为空，请cp检查");
           return false;
       }

       // Either a local image path or raw image bytes is enough. The check fails only when the
       // path is null or empty and the bytes are null as well.
       if(TextUtils.isEmpty(info.getImgLocalFullPath()) && info.getImageByte() == null) {
           LogUtil.iT(TAG, "imgLocalFullPath 和 imageByte 都为空，请检查确保有一个非空");
           return false;
       }

       return true;
    }

    /**
     * 校验弹窗参数
     * @param info  弹窗信息
     * @return  true 校验通过；false 校验失败
     */
    public static boolean webActivitiesInfoCorrect(WebActivitiesInfo info) {
        if(info == null) {
            LogUtil.iT(TAG, "WebActivitiesInfo  对象为空，请cp检查");
            return false;
        }

        // Checks run in the order activityId, roleId, serverId, so only the first missing value is
        // logged. Each value counts as missing when it is null or empty.
        if(TextUtils.isEmpty(info.activityId)) {
            LogUtil.iT(TAG, "webActivityId 参数为空，请cp检查");
            return false;
        }

        if(TextUtils.isEmpty(info.roleId)) {
            LogUtil.iT(TAG, "roleId 参数为空，请cp检查");
            return false;
        }

        if(TextUtils.isEmpty(info.serverId)) {
            LogUtil.iT(TAG, "serverId 参数为空，请cp检查");
            return false;
        }

        return true;
    }

    /**
     * 购买物品参数校验
     * @param info  支付信息
     * @return  true 校验通过；false 校验失败
     */
    public static boolean purchaseInfoCorrect(PayInfo info) {
        if(info == null) {
            LogUtil.iT(TAG, "PayInfo  对象为空，请cp检查");
            return false;
        }

        // Every string field from here on is required, and the first null or empty one ends the
        // check. So a PayInfo lacking both cpRoleId and cpZoneId logs only cpRoleId.
        if(TextUtils.isEmpty(info.getCpProductId())) {
            LogUtil.iT(TAG, "cpProductId 参数为空，请cp检查");
            return false;
        }

        // The price must be strictly positive, so a price of 0 or a negative value is rejected.
        if(info.getCpPrice() <= 0) {
            LogUtil.iT(TAG, "cpPrice 参数为空，请cp检查");
            return false;
        }
        if(TextUtils.isEmpty(info.getCpProductName())) {
            LogUtil.iT(TAG, "cpProductName 参数为空，请cp检查");
            return false;
        }

        if(TextUtils.isEmpty(info.getCpExtension())) {
            LogUtil.iT(TAG, "cpExtension 参数为空，请cp检查");
            return false;
        }

        if(TextUtils.isEmpty(info.getCpRoleId())) {
            LogUtil.iT(TAG, "cpRoleId 参数为空，请cp检查");
            return false;
        }

        if(TextUtils.isEmpty(info.getCpServerId())) {
            LogUtil.iT(TAG, "cpServerId 参数为空，请cp检查");
            return false;
        }

        if(TextUtils.isEmpty(info.getCpZoneId())) {
            LogUtil.iT(TAG, "cpZoneId 参数为空，请cp检查");
            return false;
        }

        return true;
    }

    /**
     * 统计角色信息
     * @param context   上下文
     * @param roleInfo 角色信息
     * @return 渠道商的角色信息实体
     */
    public static GameRoleInfo updateRoleInfo(Context context, UserRoleInfo roleInfo) {
        GameRoleInfo gameRoleInfo = new GameRoleInfo();
        // Fields are copied one to one into a fresh GameRoleInfo on each call, so changing the
        // returned object never touches the UserRoleInfo.
        gameRoleInfo.cpRoleId = roleInfo.getRoleId();
        gameRoleInfo.cpServerId = roleInfo.getServerId();
        gameRoleInfo.cpRoleLevel = roleInfo.getRoleLevel();
        // String concatenation turns the zone id into text whatever its type: a zone id of 3
        // becomes "3", and a null object reference becomes "null".
        gameRoleInfo.cpZoneId = "" + roleInfo.getZoneId();
        gameRoleInfo.cpZoneName = roleInfo.getZoneName();
        gameRoleInfo.cpServerName = roleInfo.getServerName();
        gameRoleInfo.cpRoleName = roleInfo.getRoleName();
        gameRoleInfo.cpRoleCreateTime = roleInfo.getRoleCreateTime();
        gameRoleInfo.cpRoleVip = roleInfo.getVip();
        gameRoleInfo.cpRoleBalance = roleInfo.getRemainingSum();
        gameRoleInfo.cpRolePower = roleInfo.getPower();
        gameRoleInfo.cpRoleGuildId = roleInfo.getPartyId();
        gameRoleInfo.cpRoleGuildName = roleInfo.getPartyName();
        gameRoleInfo.cpRoleProfessionId = roleInfo.getProfessionId();
        gameRoleInfo.cpRoleProfessionName = roleInfo.getProfessionName();
        gameRoleInfo.cpRoleGender = roleInfo.getGender();
        gameRoleInfo.cpRoleFriendNum = roleInfo.getFriendCount();
        gameRoleInfo.cpRoleExtInfo = roleInfo.getExt();

        return gameRoleInfo;
    }

}
