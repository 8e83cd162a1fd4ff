/*
 * Drives SDK start-up as a chain of asynchronous steps. initAdId fetches the advertising id,
 * initData then downloads init data, and checkUpdate runs the update check. Only when that check
 * continues does initPlugin start the user and pay plugins on the main thread. Each step reaches
 * the next only through its callback, so a failure or an exit stops the chain at that point.
 * initOtherPlugin, addApplicationListeners, initConfigData, dealAndroid28Warning and initCurrency
 * are separate entry points outside this chain.
 */
package com.aq.sdk.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.aq.sdk.base.NetApiClient;
import com.aq.sdk.base.factory.PluginFactory;
import com.aq.sdk.base.init.InitManager;
import com.aq.sdk.base.init.interfaces.IInitDataCallBack;
import com.aq.sdk.base.init.model.InitResponseData;
import com.aq.sdk.base.interfaces.ITaskListener;
import com.aq.sdk.base.model.ResponseResult;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.networkcheck.NetDetectUtil;
import com.aq.sdk.base.pay.model.ProductInfo;
import com.aq.sdk.base.pay.model.ProductListResponseData;
import com.aq.sdk.base.update.UpdateApi;
import com.aq.sdk.base.update.callback.UpdateCallback;
import com.aq.sdk.base.utils.AdIdUtil;
import com.aq.sdk.base.utils.DeviceUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.file.SpUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IApplicationListener;
import com.aq.sdk.plug.AppAnti;
import com.aq.sdk.plug.AppEvents;
import com.aq.sdk.plug.AppPay;
import com.aq.sdk.plug.AppService;
import com.aq.sdk.plug.AppUser;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class InitUtil {

    private static final String TAG = InitUtil.class.getSimpleName();

    public static void initMutiDex(Application application) {
    }

    /**
     * 获取 IDFA
     * 回调成功后初始化数据
     *
     * @param context 上下文
     */
    public static void initAdId(Activity context) {
        LogUtil.iT(TAG, "initAdId");

        // A null activity ends start-up at once by reporting an init failure through AbSdkImpl,
        // because none of the later steps can run without it.
        if (context == null) {
            LogUtil.iT(TAG, "context 对象为空，请重启应用");
            AbSdkImpl.getInstance().onInitFail("context 对象为空，请重启应用");
            return;
        }

        // initData runs only after AdIdUtil calls this callback.
        AdIdUtil.getIdfa(context, () -> {
            InitUtil.initData(context);
        });
    }

    // 初始化数据，联网下载
    private static void initData(Activity context) {
        LogUtil.iT(TAG, "initData");

        // When the init-data request calls onExit, the game is killed rather than continuing, so
        // this step can end start-up entirely.
        InitManager.getInstance().initData(context, new IInitDataCallBack() {
            @Override
            public void onSuccess(InitResponseData initResponseData) {
                // 初始化数据联网成功，进行更新检测
                InitUtil.checkUpdate(context);
            }

            @Override
            public void onExit() {
                AbCommonUtil.killGame();
            }
        });
    }

    private static void checkUpdate(Activity context) {
        LogUtil.iT(TAG, "checkUpdate");

        // Plugins are initialized only when the update check calls onContinue.
        UpdateApi.getInstance().checkUpdateWhenInit(context, new UpdateCallback() {
            @Override
            public void onContinue() {
                // 检查完成，初始化插件
                InitUtil.initPlugin(context);
            }
        });
    }

    private static void initPlugin(Activity context) {
        LogUtil.iT(TAG, "initPlugin:");

        // The user plugin is initialized before the pay plugin, and both are posted to the main
        // thread.
        AbSdkImpl.getInstance().runOnMainThread(()->{
            // 用户插件 初始化
            AppUser.getInstance().init(context);
            // 支付插件 初始化
            AppPay.getInstance().init(context);
        });
    }

    /**
     * Runs on the main thread in a fixed order. The anti, events and service plugins start first,
     * then the launch event (type 1) is submitted and the event database is set up. Network
     * detection then starts, with the current channel passed as text, and the games are
     * initialized last.
     */
    public static void initOtherPlugin(Activity context) {
        // 主线程执行
        AbSdkImpl.getInstance().runOnMainThread(()->{
            // 安全插件 初始化
            AppAnti.getInstance().init(context);
            // 事件插件 初始化
            AppEvents.getInstance().init(context);
            // 服务插件 初始化
            AppService.getInstance().init(context);
            // 提交数据（启动事件类型1）
            AbEventUtil.submitEvent(1);
            // 数据库初始化
            AbEventUtil.initEventDb(context);
            // 网络检测
            NetDetectUtil.init(context, InitManager.getInstance().getNetMonitorConfigs(),
                    AbSdkImpl.getInstance().getCurrChannel() + "");

            // 初始化游戏
            AbSdkImpl.getInstance().initGames();
        });
    }

    /**
     * 获取游戏 Application 对象监听器
     */
    public static void addApplicationListeners(Context context, List<IApplicationListener> list) {
        // The list is cleared first, so a second call rebuilds it instead of appending. When there
        // is no metadata, the list is left empty.
        list.clear();
        Bundle metaData = PluginFactory.getInstance().getMetaData(context);
        if (metaData == null || metaData.size() <= 0) {
            return;
        }

        String className;
        for (String str : metaData.keySet()) {
            LogUtil.iT(TAG, "Application key:" + str);
            // Any metadata key containing "_AQApplication" counts, and its value is taken as a
            // class name. The cast throws ClassCastException if that value is not a String, and a
            // null instance from AbCommonUtil is skipped.
            if (str.contains("_AQApplication")) {
                className = (String) metaData.get(str);
                IApplicationListener listener = AbCommonUtil.newApplicationInstance(className);
                if (listener != null) {
                    list.add(listener);
                }
            }
        }

        // Attach is forwarded only after every listener has been collected, and in the order they
        // were added.
        for (IApplicationListener proxy : list) {
            proxy.onProxyAttachBaseContext(context);
        }
    }

    /**
     * Records the launch times, then loads plugin info before reading the SdkConfig from
     * developer_config.properties, which is returned.
     */
    public static SdkConfig initConfigData(Context context) {
        // 启动时间
        long startTime = System.currentTimeMillis();
        // The first start time is written only while the stored value is zero or negative, so it
        // keeps the earliest launch. The current start time is overwritten on every call.
        if (SpUtil.getFirstStartTime(context) <= 0) {
            SpUtil.setFirstStartTime(context, startTime);
        }
        LogUtil.iT(TAG, "当前启动时间:" + startTime);
        SpUtil.setCurrentStartTime(context, startTime);
        // 加载插件配置
        PluginFactory.getInstance().loadPluginInfo(context);
        // 获取本地配置文件
        return PluginFactory.getInstance().getSdkConfig(context, "developer_config.properties");
    }

    public static void dealAndroid28Warning() {
        // Applies only when the reported Android version is above 27, that is API 28 and later. It
        // sets the private mHiddenApiWarningShown flag on the current ActivityThread by
        // reflection. Any exception is printed and otherwise ignored.
        if (DeviceUtil.getAndroidVersion() > 27) {
            try {
                Class<?> cls = Class.forName("android.app.ActivityThread");
                Method currentActivityThread = cls.getDeclaredMethod("currentActivityThread");
                currentActivityThread.setAccessible(true);
                Object activityThread = currentActivityThread.invoke(null);
                Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
                mHiddenApiWarningShown.setAccessible(true);
                mHiddenApiWarningShown.setBoolean(activityThread, true);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public static void initCurrency(Context context) {
        // The product-list request is asynchronous, and its results come back only through this
        // listener.
        NetApiClient.getPayLisInfo(context, new ITaskListener<ProductListResponseData>() {
            @Override
            public void onSuccess(ResponseResult<ProductListResponseData> responseResult) {
                if (responseResult.success()) {
                    LogUtil.iT(TAG, "从服务端计费点列表获取成功");

                    List<ProductInfo> payInfoList = new ArrayList<ProductInfo>();
                    // A missing data object, a missing currency code or an empty product list is
                    // logged and the method returns, so onCurrencySuccess is not called.
                    if (responseResult.data == null || responseResult.data.currencyCode == null ||
                            responseResult.data.productList == null || responseResult.data.productList.size() == 0) {
                        LogUtil.iT(TAG, "initCurrency 解析 data 异常");
                        return;
                    }
                    // 组装返回给cp 的 json 对象
                    JSONObject json = new JSONObject();
                    try {
                        json.put("code", responseResult.data.currencyCode);
                        for (ProductInfo productInfo : responseResult.data.productList) {
                            // 计费点为空，不要
                            if (TextUtils.isEmpty(productInfo.payCode) || TextUtils.isEmpty(productInfo.price)) {
                                continue;
                            }
                            json.put(productInfo.productCode, productInfo.currencyPrice);
                        }

                        LogUtil.iT(TAG, "onCurrencySuccess 返回给cp的货币单位信息:" + json);
                        // cp 提供的回调接口
                        AppPay.getInstance().onCurrencySuccess(json);
                    } catch(JSONException e) {
                        // A JSONException from put means the game gets no currency callback at
                        // all.
                        e.printStackTrace();
                        LogUtil.iT(TAG, "initCurrency 服务端计费点列表数据异常");
                    }

                }
                else {
                    LogUtil.iT(TAG, "initCurrency 未计费点列表获取失败：" + responseResult.description);
                }
            }

            @Override
            public void onFailed(Throwable t) {
                // A network failure is only logged, and the game gets no callback.
                LogUtil.iT(TAG, "initCurrency 未获取到支付配置信息:");
            }

        });

    }

}
