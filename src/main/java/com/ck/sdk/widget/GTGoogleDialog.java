/*
 * Full-screen dialog that sends the user to a store page for this app's package. Back and outside
 * touches cannot close it. Both the ok and feedback buttons cancel it, post user event 504 and
 * choose a store from the SDK params: a non-empty HuaWeiAppId comes first, then a non-empty
 * onestorePid, and Google Play otherwise. The cancel button only cancels and posts event 505. Each
 * goto method first targets the store app's package directly and, if that throws, falls back to a
 * plain ACTION_VIEW of a web address.
 */
package com.ck.sdk.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.ck.sdk.CKSDK;
import com.ck.sdk.SDKParams;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

/**
 * AlertDialog 跳转到谷歌play、onestore、华为
 *
 */
public class GTGoogleDialog extends AlertDialog {

    /**
     * Kept so the click handlers can start the store activities.
     */
    private Context context;
    public GTGoogleDialog(Context context) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_goto_playstore");
        if (layoutId == 0){
            Log.e("test", "ck_goto_playstore为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        /**设置窗口的大小**/
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        // Width and height take the full default display size, for example 1080 by 1920.
        p.width =  d.getWidth();
        p.height = d.getHeight();
        // Neither back nor an outside touch closes the dialog, so only the buttons can.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        LogUtil.iT("width ",p.width);
        LogUtil.iT("height ",p.height);
        dialogWindow.setAttributes(p);

        Button bt_gotoStore_ok = (Button)findViewById(UniR.getViewID("bt_gotoStore_ok"));
        Button bt_gotoStore_feedback = (Button)findViewById(UniR.getViewID("bt_gotoStore_feedback"));
        Button bt_gotoStore_cancel = (Button)findViewById(UniR.getViewID("bt_gotostore_cancel"));
        // Each button is optional in the layout. A missing view leaves that action out instead of
        // throwing.
        if (bt_gotoStore_ok != null) {
            bt_gotoStore_ok.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The dialog is cancelled before the store is launched, so it is already gone
                    // when the store opens.
                    GTGoogleDialog.this.cancel();
                    CKUser.getInstance().postUserDefinedEvent(504,null);
                    SDKParams sdkParams = CKSDK.getInstance().getSDKParams();
                    String onestorePid = sdkParams.getString("onestorePid");
                    String HuaWeiAppId = sdkParams.getString("HuaWeiAppId");
                    // Huawei comes first. Its return skips the onestore and Play checks even when
                    // onestorePid is also set.
                    if(!TextUtils.isEmpty(HuaWeiAppId)){
                        gotoHuaWeiAppStore(context,HuaWeiAppId);
                        return;
                    }

                    // With HuaWeiAppId empty and onestorePid set, onestore opens. With both empty,
                    // Google Play opens.
                    if(!TextUtils.isEmpty(onestorePid)){
                        gotoOnestore(context,onestorePid);
                    }else{
                        goToGooglePlay(context);
                    }
                }
            });
        }
        if (bt_gotoStore_feedback != null) {
            // Same handling as the ok button, including event 504.
            bt_gotoStore_feedback.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTGoogleDialog.this.cancel();
                    CKUser.getInstance().postUserDefinedEvent(504,null);
                    SDKParams sdkParams = CKSDK.getInstance().getSDKParams();
                    String onestorePid = sdkParams.getString("onestorePid");
                    String HuaWeiAppId = sdkParams.getString("HuaWeiAppId");
                    if(!TextUtils.isEmpty(HuaWeiAppId)){
                        gotoHuaWeiAppStore(context,HuaWeiAppId);
                        return;
                    }

                    if(!TextUtils.isEmpty(onestorePid)){
                        gotoOnestore(context,onestorePid);
                    }else{
                        goToGooglePlay(context);
                    }
                }
            });
        }
        if(bt_gotoStore_cancel != null){
            bt_gotoStore_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GTGoogleDialog.this.cancel();
                    CKUser.getInstance().postUserDefinedEvent(505,null);
                }
            });
        }
    }

    protected void gotoHuaWeiAppStore(Context context,String huaWeiAppId){
        try {
            // This is an explicit intent to the Huawei market app carrying this package name. If
            // startActivity throws, the catch opens a web detail page whose path ends in /C
            // followed by huaWeiAppId.
            Intent intent = new Intent("com.huawei.appmarket.intent.action.AppDetail");
            intent.setPackage("com.huawei.appmarket");
            intent.putExtra("APP_PACKAGENAME", context.getPackageName());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Uri uri = Uri.parse("https://appgallery.cloud.huawei.com/uowap/index.html#/detailApp"+"/C"+huaWeiAppId);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(intent);
        }
    }

    public void goToGooglePlay(Context context){
        Uri uri;
        try {
            // getPackageInfo throws NameNotFoundException when the Play Store package is not
            // installed, which sends control to the web fallback.
            context.getPackageManager().getPackageInfo("com.android.vending",  0);
            uri = Uri.parse("market://details?id=" + context.getPackageName());//context.getPackageName() 获取包名
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setPackage("com.android.vending");
            // NEW_TASK lets the activity start even when the context is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            // The fallback intent names no package, so any app that handles the web address may
            // open it.
            uri = Uri.parse("http://play.google.com/store/apps/details?id=" + context.getPackageName());//context.getPackageName() 获取包名
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(intent);
        }
    }

    public void gotoOnestore(Context context,String pid){
        Uri uri;
        //跳商店有两种方式。一种是直接跳： onesto.re/ 直接跳转OneStore 另一种先尝试跳转 简称A跳。
        try {
            // This throws when the named store package is absent. Both branches open the same
            // address built from pid: the first is pinned to that package and the second goes to
            // any handler.
            context.getPackageManager().getPackageInfo("com.skt.skaf.A000Z00040", 0);
            uri = Uri.parse("https://onesto.re/"+ pid);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.setPackage("com.skt.skaf.A000Z00040");
            context.startActivity(intent);
        }catch (Exception e){
            e.printStackTrace();
            uri = Uri.parse("https://onesto.re/"+ pid);
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            context.startActivity(intent);
        }
    }
}
