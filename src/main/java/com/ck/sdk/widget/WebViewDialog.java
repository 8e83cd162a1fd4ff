/*
 * Shows a web page in a dialog that fills the whole default display. The URL is given to the
 * constructor and loaded in onCreate. The close button dismisses the dialog and then notifies the
 * optional listener, which must be set with setiDialogListener before the click to be called.
 */
package com.ck.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;

public class WebViewDialog extends Dialog {
	private ImageButton close;
	private BaseWebView webView;
	private String url;
	IWebViewDialogListener iDialogListener;
	public WebViewDialog(Context context, String url) {
		super(context, UniR.getStyleId("Theme_Dialog_Custom"));
		this.url = url;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		int layoutId = UniR.getLayoutId("ck_operations_dialog");
		// A zero id means the layout resource is missing; the dialog then stays empty with no
		// close button.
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
        p.width = d.getWidth();    //宽度设置为屏幕的1.0
        p.height = d.getHeight();   //高度设置为屏幕的1.0
        LogUtil.iT("width ", p.width);
        LogUtil.iT("height ", p.height);
        getWindow().setAttributes(p);     //设置生效
        close = (ImageButton) findViewById(UniR.getViewID("iv_operation_close"));
        webView = (BaseWebView) findViewById(UniR.getViewID("web_operation"));
        close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
				// The listener is optional, so a dialog without one just closes.
				if (iDialogListener!=null) {
					iDialogListener.clickClose();
				}
			}
		});

		webView.loadUrl(url);
	}
	
	public interface IWebViewDialogListener{
		void clickClose();
	}
	
	public void setiDialogListener(IWebViewDialogListener iDialogListener) {
		this.iDialogListener = iDialogListener;
	}
}
