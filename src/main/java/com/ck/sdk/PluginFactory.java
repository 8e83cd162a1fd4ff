package com.ck.sdk;

import android.app.Activity;

import com.ck.sdk.utils.LogUtil;

import java.lang.reflect.InvocationTargetException;

/**
 * Makes the plugins that the ck config names as plugin.&lt;type&gt;=&lt;class&gt; (types in Constants);
 * each plugin class takes the game's Activity in its constructor.
 */
public class PluginFactory {

    private static final String TAG = "PluginFactory";
    private static PluginFactory instance;

    private PluginFactory() {
    }

    public static PluginFactory getInstance() {
        if (instance == null) {
            instance = new PluginFactory();
        }
        return instance;
    }

    /** The plugin of this type on the SDK's Activity, or null when none is configured or its class is absent. */
    public Object initPlugin(int type) {
        SDKParams params = CKSDK.getInstance().getSDKParams();
        String className = params == null ? null : params.getString("plugin." + type);
        if (className == null) {
            LogUtil.iT(TAG, "no plugin of type " + type);
            return null;
        }
        return loadObject(className, CKSDK.getInstance().getContext());
    }

    public Object loadObject(String className, Activity activity) {
        LogUtil.iT(TAG, "loadObject " + className);
        try {
            return Class.forName(className).getConstructor(Activity.class).newInstance(activity);
        } catch (ClassNotFoundException e) {
            LogUtil.iT(TAG, "class not found: " + className);
        } catch (InvocationTargetException e) {
            e.getCause().printStackTrace();
        } catch (ReflectiveOperationException e) {
            e.printStackTrace();
        }
        return null;
    }
}
