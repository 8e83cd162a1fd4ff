/*
 * Fans each analytics call out, in list order, to every plugin in appEventPlugins. The list is
 * filled once in the constructor from fixed plugin ids through PluginFactory, and most ids are
 * gated by SDKParams settings. exit forwards nothing. With no plugins loaded, every call only
 * logs.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;

import com.ck.sdk.adapter.CKAppEventsAdapter;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 集成所有appEvents，控制所有统计事件
 *
 */
public class AppEventsAllSDK extends CKAppEventsAdapter {
    protected static final String TAG = AppEventsAllSDK.class.getSimpleName();
    /**
     * Holds only non-null plugins that the factory returned.
     */
    private List<IAppEvents> appEventPlugins = new ArrayList<IAppEvents>();

    /**
     * The context argument is not used; plugin loading reads only SDKParams.
     */
    public AppEventsAllSDK(Activity context){
        initAppEventPlugin();
    }

    @Override
    public void init() {
        LogUtil.iT(TAG, "统计初始化，统计插件数量 == " + appEventPlugins.size());
        for (IAppEvents plugin: appEventPlugins) {
            plugin.init();
        }
    }

    /**
     * Unlike the other calls, exit is not forwarded to the plugins.
     */
    @Override
    public void exit() {
    }

    //游戏登陆账号
    @Override
    public void login(String userId) {
        LogUtil.iT(TAG, "统计登录");
        for (IAppEvents plugin: appEventPlugins) {
            plugin.login(userId);
        }
    }

    //游戏注册的玩家账号
    @Override
    public void register(String uID) {
        LogUtil.iT(TAG, "统计注册");
        for (IAppEvents plugin: appEventPlugins) {
            plugin.register(uID);
        }
    }

    @Override
    public void payStart(PayParams data) {
        LogUtil.iT(TAG, "统计支付开始");
        for (IAppEvents plugin: appEventPlugins) {
            plugin.payStart(data);
        }
    }

    @Override
    public void paySucess(PayParams data) {
        LogUtil.iT(TAG, "统计支付成功");
        for (IAppEvents plugin: appEventPlugins) {
            plugin.paySucess(data);
        }
    }

    @Override
    public void payFail(PayParams data) {
        LogUtil.iT(TAG, "统计支付失败");
        for (IAppEvents plugin: appEventPlugins) {
            plugin.payFail(data);
        }
    }

    //自定义事件
    @Override
    public void setEvent(String eventID) {
        LogUtil.iT(TAG, "统计事件 " + eventID);
        for (IAppEvents plugin: appEventPlugins) {
            plugin.setEvent(eventID);
        }
    }

    //自定义事件
    @Override
    public void setEvent(UserExtraData userExtraData) {
        LogUtil.iT(TAG, "统计事件 " + userExtraData);
        for (IAppEvents plugin: appEventPlugins) {
            plugin.setEvent(userExtraData);
        }
    }

    @Override
    public void toOLStore() {
        LogUtil.iT(TAG, "toOLStore");
        for (IAppEvents plugin : appEventPlugins) {
            plugin.toOLStore();
        }
    }

    //初始化统计插件列表
    private void initAppEventPlugin(){
        LogUtil.iT(TAG,"统计插件反射初始化");
        // If there are no SDK params, the list stays empty.
        SDKParams sdkParams = CKSDK.getInstance().getSDKParams();
        if(sdkParams != null){
            int[] plugins = {20, 21, 22, 23, 24, 25, 26, 27};
            for (int i = 0; i < plugins.length; i++) {
                switch (plugins[i]){
                    // Ids 20 to 22 are always attempted, with no config check.
                    case 20:
                    case 21:
                    case 22:
                        initEventPlugin(plugins[i]);
                        break;
                    case 23:
                        // Id 23 loads only when AppsFlyerAppKey is non-empty.
                        String AppsFlyerAppKey = sdkParams.getString("AppsFlyerAppKey");
                        if (!TextUtils.isEmpty(AppsFlyerAppKey)){
                            initEventPlugin(plugins[i]);
                        }
                        break;
                    case 24:
                        // Id 24 needs openEventFB equal to 1.
                        if (sdkParams.getInt("openEventFB")==1){
                            initEventPlugin(plugins[i]);
                        }
                        break;
                    case 26:
                        // Id 26 needs a non-empty AdjustAppToken.
                        String AdjustAppToken = sdkParams.getString("AdjustAppToken");
                        if (!TextUtils.isEmpty(AdjustAppToken)){
                            initEventPlugin(plugins[i]);
                        }
                        break;
                    case 27:
                        // Id 27 needs openEventFireBase equal to 1.
                        if (sdkParams.getInt("openEventFireBase")==1){
                            initEventPlugin(plugins[i]);
                        }
                        break;
                    // Id 25 is listed but reaches only this branch, so it is never loaded.
                    default:
                        break;
                }
            }
        }
    }

    private void initEventPlugin(int plugin){
        IAppEvents appEventAdapter = (IAppEvents) PluginFactory.getInstance()
                .initPlugin(plugin);
        // A null from the factory is skipped, so the plugin is left out quietly.
        if(null != appEventAdapter){
            appEventPlugins.add(appEventAdapter);
        }
    }
}
