/*
 * Adapts the app's event hooks to UniversalDataApi: each override passes its call on to that
 * shared instance. Before doing so it turns PayInfo and UserRoleInfo into the plain PayEventData
 * and EventData records the API takes. Setup happens in init, not in the constructor, and payStart
 * sends nothing.
 */
package com.aq.sdk.data;

import android.app.Activity;

import com.aq.sdk.adapter.BasePluginAppEventsAdapter;
import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.data.bean.EventData;
import com.aq.sdk.data.bean.PayEventData;
import com.aq.sdk.model.PayInfo;
import com.aq.sdk.model.UserRoleInfo;

import org.json.JSONObject;

public class AppDataAll extends BasePluginAppEventsAdapter {

    /**
     * The activity is ignored here; init receives one and does the setup.
     */
    public AppDataAll(Activity activity) {
    }

    @Override
    public void init(Activity activity) {
        UniversalDataApi.getInstance().init(activity);
    }

    @Override
    public void login(String userId) {
        UniversalDataApi.getInstance().login(userId);
    }

    @Override
    public void register(String userId) {
        UniversalDataApi.getInstance().register(userId);
    }

    @Override
    public void payStart(PayInfo payInfo) {
    }

    @Override
    public void payFail(PayInfo payInfo) {
        PayEventData data = getPayEventData(payInfo);
        UniversalDataApi.getInstance().payFail(data);
    }

    @Override
    public void setEvent(String event) {
        UniversalDataApi.getInstance().setEvent(event);
    }

    @Override
    public void setEvent(int roleStartType, String roleUpType, UserRoleInfo extraInfo) {
        EventData data = getUniversalEventData(extraInfo);
        // roleStartType and roleUpType pass through unchanged; only the role info is converted.
        UniversalDataApi.getInstance().setEvent(roleStartType, roleUpType, data);
    }

    @Override
    public void paySuccess(PayInfo payInfo) {
        // paySuccess and payFail build the same record shape and differ only in the
        // UniversalDataApi method they call.
        PayEventData data = getPayEventData(payInfo);
        UniversalDataApi.getInstance().paySuccess(data);
    }


    @Override
    public void onImpression(String platform, JSONObject jsonObject) {
        UniversalDataApi.getInstance().onImpression(platform, jsonObject);
    }

    @Override
    public void onAdClick(String platform) {
        UniversalDataApi.getInstance().onAdClick(platform);
    }

    /**
     * 支付相关数据
     */
    private PayEventData getPayEventData(PayInfo info) {
        // The user id is read from BaseLibManager for every record, so a null PayInfo still yields
        // a record that carries only the user id.
        PayEventData data = new PayEventData();
        data.userId =
                BaseLibManager.getInstance().getUserId(BaseLibManager.getInstance().getActivity());
        if (null != info) {
            data.currency = info.getCurrency();
            data.orderId = info.getSdkOrderId();
            data.price = info.getCpPrice();
            data.productId = info.getCpProductId();
            data.productName = info.getCpProductName();
        }
        return data;
    }

    /**
     * 获取角色数据
     */
    private EventData getUniversalEventData(UserRoleInfo extraInfo) {
        // A null role info gives an empty EventData; otherwise serverId is turned into text by
        // concatenation, e.g. server 12 becomes "12".
        EventData data = new EventData();
        if (null != extraInfo) {
            data.roleId = extraInfo.getRoleId();
            data.roleName = extraInfo.getRoleName();
            data.roleLevel = extraInfo.getRoleLevel();
            data.serverId = extraInfo.getServerId() + "";
        }

        return data;
    }

}
