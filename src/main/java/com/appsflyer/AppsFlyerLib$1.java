/*
 * Merges newly received attribution entries into a shared map and passes the map as a JSON string
 * to AppsFlyerLib.access$6200 under the key "deeplinkAttribution". On failure it forwards the
 * unchanged map, but only when AppsFlyerLib.ॱˊ is set, and then reports the message to it.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

final class AppsFlyerLib$1 implements t.c {

    private AppsFlyerLib appsFlyerLib;
    /**
     * Held weakly, so once the context is gone sendAttribution does nothing.
     */
    private WeakReference contextRef;
    private Map attributionMap;

    AppsFlyerLib$1(AppsFlyerLib paramAppsFlyerLib, Map paramMap, WeakReference contextReference) {
        this.appsFlyerLib = paramAppsFlyerLib;
        this.attributionMap = paramMap;
        this.contextRef = contextReference;
    }

    @Override
    public final void ˊ(Map<String, String> paramMap) {
        // Incoming entries overwrite same-key entries in attributionMap, which is the map given to
        // the constructor.
        for (String str : paramMap.keySet()) {
            attributionMap.put(str, paramMap.get(str));
        }
        sendAttribution((Map<String, String>) attributionMap);
        // Receives the merged map only after it has been sent.
        AppsFlyerLib.access$6300(attributionMap);
    }

    @Override
    public final void ˏ(String paramString) {
        if (AppsFlyerLib.ॱˊ!= null){
            sendAttribution(attributionMap);
            AppsFlyerLib.ॱˊ.onAttributionFailure(paramString);
        }
    }

    private void sendAttribution(Map<String, String> param) {
        if (contextRef.get() != null) {
            JSONObject jsonObject = new JSONObject(param);
            AppsFlyerLib.access$6200((Context)contextRef.get(), "deeplinkAttribution", jsonObject.toString());
        }
    }

}
