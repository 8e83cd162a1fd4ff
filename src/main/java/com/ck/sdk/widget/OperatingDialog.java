/*
 * Full-screen dialog that loads an activity page into a BaseWebView. The constructor stores the
 * activity key and the role, server and area values, then calls CKUser.onOpenAct. The close image
 * button dismisses the dialog and calls onCloseAct. onCreate reads a JSON string saved in SPUtil
 * under the id key and takes its activityUrl; getUrl appends app, channel, user, role, server,
 * area and language as URL-encoded query parameters before the page is loaded. When the role id or
 * server id is missing, it shows a toast and loads nothing.
 */
package com.ck.sdk.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.Utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  运营活动 dialog
 *
 */
public class OperatingDialog extends Dialog {
    private static final String TAG = "OperatingDialog";
    private Context context;
    private ImageButton close;
    private BaseWebView webView;
    /**
     * Key of the SPUtil entry that holds the activity JSON.
     */
    private String id;
    private String errorHtml;
    String roleId = "";
    String serverId = "";
    String fromArea = "";
    public OperatingDialog(Activity context, String id, String roleId,String serverId,String formArea) {
        super(context, UniR.getStyleId("Theme_Dialog_Custom"));
        this.context = context;
        this.id = id;
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = formArea;
        // onOpenAct fires at construction, even if onCreate later returns early. onCloseAct fires
        // only from the close button, so a dialog dismissed any other way skips it.
        CKUser.getInstance().onOpenAct();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layoutId = UniR.getLayoutId("ck_operations_dialog");
        if (layoutId == 0){
            Log.e("test", "ck_operations_dialog为空，请检查资源");
            return;
        }
        setContentView(layoutId);
        /**设置窗口的大小**/
        Window dialogWindow = getWindow();
        WindowManager m = dialogWindow.getWindowManager();
        Display d = m.getDefaultDisplay();
        WindowManager.LayoutParams p = dialogWindow.getAttributes();
        p.width =  d.getWidth();
        p.height = d.getHeight();
        LogUtil.iT("width ",p.width);
        LogUtil.iT("height ",p.height);
        dialogWindow.setAttributes(p);

        close = (ImageButton)findViewById(UniR.getViewID("iv_operation_close"));
        webView = (BaseWebView)findViewById(UniR.getViewID("web_operation"));
        // The close listener is set before the role and server check, so the dialog can still be
        // closed after that early return.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OperatingDialog.this.dismiss();
                CKUser.getInstance().onCloseAct();
            }
        });
        LogUtil.iT(TAG,"roleId:"+roleId);
        LogUtil.iT(TAG,"serverID:"+serverId);
        LogUtil.iT(TAG,"fromArea:"+fromArea);
        // If either value is empty, a toast shows the ck_abnormal_event string and the method
        // stops here, leaving the web view blank.
        if(TextUtils.isEmpty(roleId)||TextUtils.isEmpty(serverId)){
            String abnormal_event = context.getString(UniR.getStringId(context, "ck_abnormal_event"));
            Toast.makeText(context,""+abnormal_event,Toast.LENGTH_SHORT).show();
            return;
        }
        errorHtml = "<html><body><h1>Page not find！</h1></body></html>";
        // A missing entry yields an empty string. JSONObject rejects it with a JSONException,
        // which is caught, so nothing loads.
        String operations = SPUtil.getString(context, id, "");
        try {
            JSONObject object = new JSONObject(operations);
            object.optString("activityId");
            // A missing activityUrl gives an empty string, so the loaded address would be only the
            // query part.
            String activityUrl = object.optString("activityUrl");
            object.optString("activityName");
            object.optString("styleId");
            String url = getUrl(activityUrl);
            webView.loadUrl(url);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private String getUrl(String url){
        String country = DeviceUtil.getlanCountry(context);
        LogUtil.iT("","country:"+country);
        // Converts the underscore locale form to the dash form for the language parameter. For
        // example, zh_CN becomes zh-CN.
        boolean contains = country.contains("_");
        if(contains){
            country = country.replace("_","-");
        }
        // The query is appended after a ?, giving
        // url?appId=..&subAppId=..&channelId=..&userId=..&roleId=..&serverId=..&fromArea=..&language=..,
        // with each value URL-encoded.
        StringBuilder sb = new StringBuilder(url);
        sb.append("?");
        sb.append("appId");
        sb.append("=");
        // Concatenating with an empty string turns each SDK value into a string before it is
        // encoded.
        sb.append(Utils.toURLEncoded(""+CKSDK.getInstance().getCKAppID()));
        sb.append("&");
        sb.append("subAppId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(""+CKSDK.getInstance().getSubCKAppId()));
        sb.append("&");
        sb.append("channelId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(""+CKSDK.getInstance().getCurrChannel()));
        sb.append("&");
        sb.append("userId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(CKUser.getUserId()));

        sb.append("&");
        sb.append("roleId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(roleId));
        sb.append("&");
        sb.append("serverId");
        sb.append("=");
        sb.append(Utils.toURLEncoded(serverId));
        sb.append("&");
        sb.append("fromArea");
        sb.append("=");
        // An empty or null fromArea is sent as an empty value rather than left out.
        sb.append(Utils.toURLEncoded(TextUtils.isEmpty(this.fromArea)?"":this.fromArea));

        sb.append("&");
        sb.append("language");
        sb.append("=");
        sb.append(Utils.toURLEncoded(country));

        LogUtil.iT(TAG,"sb:"+sb.toString());
        return sb.toString();
    }

    public interface OpenActListener{

        void onOpenAct();
        void onCloseAct();
    }
}
