/*
 * Static helpers used across the SDK: screen orientation, a one-second double-tap guard, and
 * copying a JSON object into a string map. Three further helpers act through CKSDK: one fetches a
 * popup check and shows a web dialog, one shows the Google dialog on the main thread, and one
 * passes a launch Intent's last path segment to CKUser.
 */
package com.ck.sdk.utils;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.text.TextUtils;

import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.widget.GTGoogleDialog;
import com.ck.sdk.widget.WebPopupDialog;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

/**
 * 检测工具方法
 */
public class CommonUtil {
    /**
     * 获取当前屏幕状态
     * @param context
     * @return
     */
    public static boolean isLandscape(Activity context) {
        int it=context.getResources().getConfiguration().orientation;
        // Any orientation other than portrait or landscape, such as undefined, is treated as
        // landscape.
        if(it!=Configuration.ORIENTATION_LANDSCAPE && it!=Configuration.ORIENTATION_PORTRAIT){
            it=Configuration.ORIENTATION_LANDSCAPE;
        }
        boolean isLandscape ;
        if (it== Configuration.ORIENTATION_LANDSCAPE) {
            isLandscape = true;
        } else {
            isLandscape = false;
        }
        return isLandscape;
    }

    private static long lastClickTime;
    //检测按钮双击事件
    public static boolean isDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        // Example: an accepted tap at 10000 ms and another at 10500 gives 500, so true is returned
        // and lastClickTime stays 10000. A clock step backwards gives zero or less, which counts
        // as a new tap. The first call compares against 0, so it is never a double click.
        if ( 0 < timeD && timeD < 1000 ) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    /**
     *
     * @param paramJObj 被解析的json
     * @param srcMap 用作存放数据的
     * @return
     */
    public static HashMap<String, String> parseJSON2Map(JSONObject paramJObj,HashMap<String, String> srcMap) {
        Iterator<String> keys = paramJObj.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            // Every value becomes a string through optString, and keys already in srcMap are
            // overwritten. The map that was passed in is the one returned.
            String value = paramJObj.optString(key);
            srcMap.put(key,value);
        }
        return srcMap;
    }

    public static void showForum(){
        RequestBean params = new RequestBean();
        params.addParam("b",CKSDK.getInstance().getSubCKAppId());
        params.addParam("d",CKSDK.getInstance().getCurrChannel());
        params.addParam("a",CKSDK.getInstance().getCKAppID());
        params.addParam("v","1");
        String apiUrl = CKSDK.getInstance().getOLHost() + "/popup/getZ";
        //参数
        params.setApiUrl(apiUrl);

        new HttpAsyncTask<JSONObject>(CKSDK.getInstance().getContext()){
            @Override
            protected void onPostExecute(JSONObject result) {
                // Runs on the UI thread after the request finishes; a null result means nothing
                // came back, so no popup is shown.
                if (result == null){
                    LogUtil.iT("showForum", "result为空，不弹窗");
                    return;
                }
                int code = result.optInt("code");
                JSONObject dataObj = result.optJSONObject("data");
                // Only code 0 with a data object present opens the popup, and the data itself is
                // not handed to the dialog.
                if (code == 0 && dataObj != null){
                    WebPopupDialog dialog = new WebPopupDialog(CKSDK.getInstance().getContext());
                    dialog.show();
                }else {
                    LogUtil.iT("showForum", "没有正在开启的活动，不弹窗");
                }
            }
        }.execute(params);
    }
    /**
     * 在主线程弹出GTGoogleDialog
     */
    public static void goToAppMarket(){
        // The context is read before posting, so the dialog uses the Activity that CKSDK held when
        // this was called.
        final Activity context = CKSDK.getInstance().getContext();
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                GTGoogleDialog dialog = new GTGoogleDialog(context);
                dialog.show();
            }
        });
    }
    /**
     * 将启动Intent中data的最后一段路径交给CKUser处理
     */
    public static void initIntent(Intent intent){
        Uri uri = intent.getData();
        if (uri != null){
            String host = uri.getHost();
            String scheme = uri.getScheme();
            String lastPathSegment = uri.getLastPathSegment();
            LogUtil.iT("","data:"+uri);
            LogUtil.iT("","lastPathSegment:"+lastPathSegment);
            // Only a non-empty last segment is forwarded; a missing data Uri or an empty path
            // leaves CKUser untouched.
            if (!TextUtils.isEmpty(lastPathSegment)){
                LogUtil.iT("","lastPathSegment:"+lastPathSegment);
                CKUser.getInstance().onInitIntent(lastPathSegment);
            }
        }
    }
}
