package com.ck.sdk.plugin;

import android.app.Activity;

import com.ck.sdk.acd.CKBaseAcdAllSDK;
import com.ck.sdk.acd.CKCommonACDVedioAllSDK;
import com.ck.sdk.acd.CKRewardACDVideoAllSDK;
import com.ck.sdk.acd.acdutil.CKACDUtil;
import com.ck.sdk.interfaces.ACdCKSDKListener;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Video ads entry. Type 1 = normal video, any other = rewarded video. The platforms and their place ids
 * (normalVideoPlaceId&lt;id&gt; / rewardedVideoPlaceId&lt;id&gt;) come from CONFIG_FILE (META-INF or assets).
 */
public class CKACD {

    private static final String TAG = "CKACD";
    public static final String CONFIG_FILE = "ck_acd_config.json";
    private static CKACD instance;
    /** Ad type -&gt; the place ids loaded and not yet played. */
    public Map<String, Set<String>> loadSussesMap = new HashMap<String, Set<String>>();
    private final Map<Integer, CKBaseAcdAllSDK> adSdks = new HashMap<Integer, CKBaseAcdAllSDK>();
    private ACdCKSDKListener aCdSDKListener;

    private CKACD() {
    }

    public static CKACD getInstance() {
        if (instance == null) {
            instance = new CKACD();
        }
        return instance;
    }

    /** Loads every place of this ad type; results go to the listener. */
    public void initAD(Activity activity, int type, ACdCKSDKListener listener) {
        aCdSDKListener = listener;
        JSONArray config = CKACDUtil.getDefaultMetaInfoOrAssetsJsonObject(activity, CONFIG_FILE);
        if (config == null) {
            LogUtil.iT(TAG, "no ad config " + CONFIG_FILE);
            return;
        }
        CKBaseAcdAllSDK sdk = type == 1 ? new CKCommonACDVedioAllSDK(activity) : new CKRewardACDVideoAllSDK(activity);
        // the new driver's loaded places replace the old one's (it registers its set on its first load)
        loadSussesMap.remove("" + type);
        adSdks.put(type, sdk);
        sdk.initConfigData(config, type, placeIds(config, type));
    }

    public void showVideo(int type, String placeId) {
        CKBaseAcdAllSDK sdk = adSdks.get(type);
        if (sdk == null) {
            LogUtil.iT(TAG, "initAD first, type " + type);
            return;
        }
        sdk.showVideo(placeId);
    }

    /** True once this place has loaded and until it is played. */
    public boolean isADReady(Activity activity, int type, String placeId) {
        Set<String> loaded = loadSussesMap.get("" + type);
        return loaded != null && loaded.contains(placeId);
    }

    public ACdCKSDKListener getaCdSDKListener() {
        return aCdSDKListener;
    }

    private static List<String> placeIds(JSONArray config, int type) {
        String prefix = type == 1 ? "normalVideoPlaceId" : "rewardedVideoPlaceId";
        List<String> ids = new ArrayList<String>();
        for (int i = 0; i < config.length(); i++) {
            JSONObject platform = config.optJSONObject(i);
            Iterator<String> keys = platform == null ? null : platform.keys();
            while (keys != null && keys.hasNext()) {
                String key = keys.next();
                if (key.startsWith(prefix) && !ids.contains(key.substring(prefix.length()))) {
                    ids.add(key.substring(prefix.length()));
                }
            }
        }
        return ids;
    }
}
