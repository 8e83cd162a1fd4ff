/*
 * Decides from the SDK config which analytics platforms to report to and creates their event
 * objects by reflection, keeping them in one list. initEvents checks each platform's config entry
 * and loads the class named in DataPlatform through loadObject; register then adds the result
 * unless it is null. The list lives in a lazily created shared instance, so its contents carry
 * over between calls.
 */
package com.aq.sdk.data.factory;

import android.content.Context;
import android.text.TextUtils;

import com.aq.sdk.base.BaseLibManager;
import com.aq.sdk.base.model.SdkConfig;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.data.constants.DataInitParamsKey;
import com.aq.sdk.data.constants.DataPlatform;
import com.aq.sdk.data.listener.IUniversalEvent;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.List;

public class DataStrategyFactory {
    private static final String TAG = "DataStrategyFactory";

    private List<IUniversalEvent> mEvents;

    private static DataStrategyFactory sInstance;

    public static DataStrategyFactory getInstance() {
        if (null == sInstance) {
            sInstance = new DataStrategyFactory();
        }
        return sInstance;
    }

    public DataStrategyFactory() {
        mEvents = new ArrayList<>();
    }

    /**
     * Platforms are added in a fixed order, AF, FB, FIREBASE and then TIK_TOK, and the same list
     * object is returned each time; nothing clears it, so a second call appends again.
     */
    public List<IUniversalEvent> initEvents(Context context) {
        SdkConfig sdkConfig = BaseLibManager.getInstance().getSdkConfig();

        if (!TextUtils.isEmpty(sdkConfig.getString(DataInitParamsKey.APPSFLYER_APP_KEY))) {
            register((IUniversalEvent) loadObject(DataPlatform.AF.getValue()));
        }

        // 是否发送facebook事件
        boolean openEventFb = sdkConfig.getInt("openEventFB") == 1;
        // 是否发送firebase事件
        boolean openEventFireBase = sdkConfig.getInt("openEventFireBase") == 1;
        LogUtil.iT(TAG, "openEventFb：" + openEventFb + ";openEventFireBase: " + openEventFireBase);
        // FB needs both a non-empty FB_APP_ID and openEventFB set to 1; e.g. an app id with
        // openEventFB at 0 registers nothing.
        if (!TextUtils.isEmpty(sdkConfig.getString(DataInitParamsKey.FB_APP_ID)) && openEventFb) {
            register((IUniversalEvent) loadObject(DataPlatform.FB.getValue()));
        }

        // FIREBASE is keyed on a non-zero resource id for the string google_api_key, plus
        // openEventFireBase set to 1.
        if (ResUtil.getStringId(context, "google_api_key") != 0 && openEventFireBase) {
            register((IUniversalEvent) loadObject(DataPlatform.FIREBASE.getValue()));
        }

        if (!TextUtils.isEmpty(sdkConfig.getString(DataInitParamsKey.TT_APP_ID))) {
            register((IUniversalEvent) loadObject(DataPlatform.TIK_TOK.getValue()));
        }
        return mEvents;
    }

    /**
     * Null results from loadObject are dropped here, so a platform whose class can't be created is
     * simply left out.
     */
    private void register(IUniversalEvent event) {
        if (null != event) {
            mEvents.add(event);
        }
    }

    /**
     * 反射创建对应的事件对象
     *
     * @param className className
     * @return Object
     */
    public Object loadObject(String className) {
        // Each caught failure, such as a class missing from the build or one with no public
        // no-argument constructor, is printed and ends in a null return.
        try {
            @SuppressWarnings("unchecked")
            Class<Object> objectClass = (Class<Object>) Class.forName(className);
            return objectClass.getConstructor().newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            LogUtil.iT("找不到类:", className);
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        }

        return null;
    }

}
