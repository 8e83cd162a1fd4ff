package com.aq.sdk.proxy;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.internal.AbSdkImpl;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Every AbMixSdk call passes here on its way to AbSdkImpl. A fault inside the SDK is logged and
 * not thrown into the game: the call then returns null, or 0/false for an int/boolean return.
 */
public class SdkProxy implements InvocationHandler {
    private static final String TAG = "SdkProxy";

    private final AbSdkImpl impl;

    public SdkProxy(AbSdkImpl impl) {
        this.impl = impl;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        try {
            return method.invoke(impl, args);
        } catch (InvocationTargetException e) {
            LogUtil.e(TAG, method.getName() + " failed: " + e.getCause());
        } catch (IllegalAccessException e) {
            LogUtil.e(TAG, method.getName() + " failed: " + e);
        }
        return defaultValue(method.getReturnType());
    }

    private static Object defaultValue(Class<?> type) {
        if (type == boolean.class) {
            return false;
        } else if (type == int.class) {
            return 0;
        }
        return null;
    }
}
