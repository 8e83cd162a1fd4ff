/*
 * Shows an in-game popup dialog at 90% of screen width and 80% of its height, with a web page
 * whose address comes from the SDK parameter "active_url" plus app, channel and language query
 * parameters built by getUrl. onCreate inflates the layout, sizes the window, wires the close and
 * back buttons, loads the page and installs the JavaScript bridge and navigation handler. Page
 * navigation, the back button and the Back key all share the WebView history. Page script can
 * close the dialog or record a per-day flag in shared preferences through the bridge object.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.Utils;

import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WebPopupDialog extends Dialog {
	public static final String TAG = WebPopupDialog.class.getSimpleName();
	private ImageView iv_operation_close,iv_operation_per;
	private BaseWebView webView;
	private String activityUrl ;
	/**
	 * Decides which value the next "close all day" call stores: starts true, so the first call
	 * stores 1, the second 0, and so on.
	 */
	boolean ischecked = true;
	/**
	 * Kept for the preference writes, activity launches and locale lookup below.
	 */
	private Context context;
	public WebPopupDialog(Context context) {
		super(context, UniR.getStyleId("Theme_Dialog_Custom"));
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = UniR.getLayoutId("ck_popup_dialog");
		// A zero id means the layout resource was not found, so the dialog stays empty and the
		// views below are never looked up.
		if (layoutId==0) {
			Log.e("test", "ck_operations_dialog为空，请检查资源"); 
			return;
		}
    	setContentView(layoutId);
    	
	    /**
	     * 设置窗口属性.Dialog有独自的LayoutParams，不影响调用者所在窗口的参数
	     */
    	WindowManager m = getWindow().getWindowManager();
        Display d = m.getDefaultDisplay();  //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        // For example, a 1080x1920 display gives a 972x1536 window, because the casts truncate the
        // products.
        p.width = (int) (d.getWidth() * 0.9);    //宽度设置为屏幕的0.9
        p.height = (int) (d.getHeight() * 0.8);   //高度设置为屏幕的0.8
        LogUtil.iT("width ", p.width);
        LogUtil.iT("height ", p.height);
        getWindow().setAttributes(p);     //设置生效
		iv_operation_close = (ImageView) findViewById(UniR.getViewID("iv_operation_close"));
		iv_operation_per = (ImageView) findViewById(UniR.getViewID("iv_operation_per"));
        webView = (BaseWebView) findViewById(UniR.getViewID("web_operation"));
		
		
		iv_operation_close.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});


		iv_operation_per.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Does nothing when there is no earlier page in the WebView history.
				if (webView.canGoBack()) {
					webView.goBack();
				}
			}
		});
		activityUrl = getUrl(CKSDK.getInstance().getSDKParams().getString("active_url"));
		webView.loadUrl(activityUrl);
		webView.clearHistory();
        webView.addJavascriptInterface(new AndroidToJs(), "activity_Popup");
        webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		// Returning true tells the WebView the URL was handled here and must not be loaded in the
		// page; returning false lets it load.
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Records the latest requested URL, including schemes that are sent to other apps.
				activityUrl = url;
				LogUtil.iT(TAG, "shouldOverrideUrlLoading view:" + view + ",url:" + url);
				try {
					if (url.startsWith("intent://")) {
						LogUtil.iT(TAG, "处理intent协议view:"+view+",url:"+url);
						try {
							Intent intent = Intent.parseUri(url,Intent.URI_INTENT_SCHEME);
							// The BROWSABLE category, with component and selector cleared, lets
							// only activities that accept browser links resolve the intent.
							intent.addCategory("android.intent.category.BROWSABLE");
							intent.setComponent(null);
							// setSelector exists only from API level 15.
							if (Build.VERSION.SDK_INT >= 15) {
								intent.setSelector(null);
							}
							List<ResolveInfo> resolves = context.getPackageManager().queryIntentActivities(intent, 0);
							if (resolves.size() > 0) {
								context.startActivity(intent);
							}
							return true;
						} catch (URISyntaxException e) {
							e.printStackTrace();
						}
					}
					// Any scheme not starting with "http" is handed to an ACTION_VIEW activity; a
					// failed start is only logged, and the URL is still consumed.
					if (!url.startsWith("http")) {
						LogUtil.iT(TAG, "shouldOverrideUrlLoading 处理自定义scheme-->" +url);
						try {
							Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
							// FLAG_ACTIVITY_NEW_TASK lets the start succeed when the context is
							// not an Activity.
							intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
							context.startActivity(intent);
						} catch (Exception e) {
							e.printStackTrace();
						}
						return true;
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				// http and https pages reach here and load inside the WebView.
				return super.shouldOverrideUrlLoading(view, url);
			}
		});


		// Downloads are only logged; no file is fetched.
		webView.setDownloadListener(new DownloadListener() {
			@Override
			public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
				LogUtil.iT(TAG,"onDownloadStart url"+url+",contentDisposition:"+contentDisposition+",mimetype:"+mimetype);
			}
		});
	}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		LogUtil.iT(TAG, "keycode:"+keycode+",event:"+event);
		// Back steps through the WebView history first; only with no history left does the default
		// dialog handling run.
		if (event.getAction() == KeyEvent.ACTION_DOWN && keycode == KeyEvent.KEYCODE_BACK) {
			if(webView.canGoBack()) {
				webView.goBack();
				return true;
			}
		}
		return super.onKeyDown(keycode, event);
	}

	/**
	 * Exposed to page script as "activity_Popup"; only the two methods marked JavascriptInterface
	 * can be called from it.
	 */
	class AndroidToJs{

		@JavascriptInterface
		public void SVDidClickCloseButton(){
			LogUtil.iT(TAG, "JS调用了Android的logout方法");
			dismiss();
		}
		@JavascriptInterface
		public void SVDidClickCloseAllDayButton(){
			LogUtil.iT(TAG, "JS调用了Android的closeCenter方法");
			// The preference key is today's date as an eight-digit year-month-day string, so each
			// calendar day has its own entry.
			Date dNow = new Date();
			SimpleDateFormat ft = new SimpleDateFormat("yyyyMMdd");
			String curDate = ft.format(dNow);
			if (ischecked){
				SPUtil.setInt(context,curDate,1);
			}else {
				SPUtil.setInt(context,curDate,0);
			}
			ischecked = !ischecked;
		}
	}


    /**
     * Returns "" when no address is configured, which then loads an empty URL. The result is url +
     * "?AppId=…&AppChildId=…&channelId=…&langu=…", each value URL-encoded.
     */
    private String  getUrl(String url){
		if (TextUtils.isEmpty(url)){
			LogUtil.iT(TAG,"请检查是否配置活动弹窗链接active_url");
			return "";
		}
		String country = DeviceUtil.getlanCountry(context);
		LogUtil.iT("","country:"+country);
		// A locale such as "zh_CN" becomes "zh-CN".
		boolean isContain = country.contains("_");
		if(isContain){
			country = country.replace("_", "-");
		}
		StringBuilder sb = new StringBuilder(url);
		sb.append("?").append("AppId").append("=").append(Utils.toURLEncoded(CKSDK.getInstance()
				.getCKAppID()+""));
		sb.append("&").append("AppChildId").append("=").append(Utils.toURLEncoded(CKSDK
				.getInstance().getSubCKAppId()+""));
		sb.append("&").append("channelId").append("=").append(Utils.toURLEncoded(CKSDK
				.getInstance().getCurrChannel()+""));
		sb.append("&").append("langu").append("=").append(Utils.toURLEncoded(country));
		LogUtil.iT(TAG,"sb:"+sb.toString());
    	return sb.toString();
	}


	
}
