/*
 * Lua-callable function that opens a Facebook page for a page id, preferring the installed
 * Facebook app and falling back to the browser. invoke builds the https page URL from the id and
 * passes both to getFacebookPageURL. That method checks the app's version code to choose a
 * deep-link form, then starts the intent from the Corona activity.
 */
package com.torvoto.channel;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import com.ansca.corona.CoronaEnvironment;
import com.naef.jnlua.LuaState;
import com.naef.jnlua.NamedJavaFunction;
import com.torvoto.Constants;

public class jumpFacebook implements NamedJavaFunction {

    /**
     * 用Facebook客户端打开主页，未安装客户端时用浏览器打开
     */
    public void getFacebookPageURL(Context context, String facebookId, String pageUrl) {
        PackageManager packageManager = context.getPackageManager();
        try {
            int versionCode = packageManager.getPackageInfo("com.facebook.katana", 0).versionCode;
            Log.i(Constants.TAG,"新版本的Facebook:"+versionCode);
            if (versionCode >= 3002850) {
                Log.i(Constants.TAG,"新版本的Facebook:"+pageUrl);
                pageUrl = "fb://facewebmodal/f?href=" + pageUrl;
                 //新版本
            } else {
                Log.i(Constants.TAG,"旧版本的Facebook:"+facebookId);
                pageUrl = "fb://page/"+facebookId; //旧版本
            }

            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setPackage("com.facebook.katana");
            intent.setData(Uri.parse(pageUrl));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // If no activity in the app handles the deep link, the app's launch intent is used
            // instead, carrying the same URI as its data.
            if(intent.resolveActivity(packageManager) != null) {
                Log.i(Constants.TAG,"resolveActivity:"+intent);
            }else{
                intent = packageManager.getLaunchIntentForPackage("com.facebook.katana");
                intent.setData(Uri.parse(pageUrl));
                Log.i(Constants.TAG,"resolveActivity1:"+intent);
            }
            Log.i(Constants.TAG,"intent:"+intent);
            CoronaEnvironment.getCoronaActivity().startActivity(intent);

        } catch (PackageManager.NameNotFoundException e) {
            // This branch runs when the app is not installed. pageUrl is still the plain https URL
            // here, because it is only reassigned after getPackageInfo succeeds.
            Log.i(Constants.TAG,"没有安装:"+pageUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(pageUrl));
            CoronaEnvironment.getCoronaActivity().startActivity(intent);
        }
    }

    @Override
    public String getName() {
        //Lua中调用的函数名
        return "jumpFacebook";
    }

    @Override
    public int invoke(LuaState luaState) {
        //取得调用时传入的参数值
        String facebook_id = luaState.toString(1);
        String pageUrl = "https://www.facebook.com/"+facebook_id;
        getFacebookPageURL(CoronaEnvironment.getCoronaActivity(), facebook_id, pageUrl);
        return 0;//没有返回值
    }
}
