/*
 * First page of the network check: the user either starts a default check or enters an address for
 * a custom one, and either way this dialog closes and a CheckWaitingPage opens. The custom button
 * starts disabled and grey, and a text watcher on the address field enables it and turns it blue
 * once the field is non-empty. Both start buttons ignore rapid repeat taps, and each path records
 * its own analytics event.
 */
package com.lq.dialog;

import android.app.Activity;
import android.content.res.ColorStateList;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aq.sdk.base.analytics.AnalyticsDataApi;
import com.lq.NetCheckUtil;
import com.lq.util.ToastUtil;
import com.un.sdk.util.UNUtil;

import java.net.MalformedURLException;
import java.net.URL;

public class CheckMainPage extends AbstractCommonDialog {
    private static final String TAG = CheckMainPage.class.getSimpleName();

    private TextView tvCustomCheck;
    private EditText edAddress;

    public CheckMainPage(Activity context) {
        super(context);
    }


    @Override
    protected int getLayoutId() {
       return UNUtil.getLayoutId(mContext, "dialog_net_check_main");
    }

    @Override
    protected void initView() {
        TextView tvStart = (TextView) getView("tv_net_check_start_check");
        tvCustomCheck = (TextView) getView("tv_net_check_custom_check");
        LinearLayout llBack = (LinearLayout) getView("ll_back");
        edAddress = (EditText) getView("et_net_address");
        // Repeat taps are dropped before the event is recorded, so 641 is submitted only for
        // accepted taps.
        tvStart.setOnClickListener(v -> {
            if (NetCheckUtil.isDoubleClick()) {
                NetCheckUtil.iT(TAG,"点击太频繁");
                return;
            }
            AnalyticsDataApi.submitEvent(641);
            startCheck();
        });

        // Tapping while the button is disabled does nothing, because setClickable(false) blocks
        // the listener.
        tvCustomCheck.setOnClickListener(v -> {
            if (NetCheckUtil.isDoubleClick()) {
                NetCheckUtil.iT(TAG,"点击太频繁");
                return;
            }
            startCustomCheck();
        });
        llBack.setOnClickListener(v -> {
            dismiss();
        });
        inputListener();
        // Must follow setOnClickListener, which makes a view clickable again, so the custom button
        // starts disabled until text is entered.
        tvCustomCheck.setClickable(false);
    }

    /**
     * 地址输入监听
     */
    private void inputListener() {
        edAddress.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                NetCheckUtil.iT(TAG,"beforeTextChanged: 输入前"+s.toString());
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                NetCheckUtil.iT(TAG,"beforeTextChanged: 输入中"+s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
                NetCheckUtil.iT(TAG,"beforeTextChanged: 输入后"+s.toString());
                // Checks the raw text, so whitespace alone enables the button; startCustomCheck
                // trims it and rejects that case with a toast.
                if (TextUtils.isEmpty(s.toString())) {
                    changeStyle(false);
                } else {
                    changeStyle(true);
                }
            }
        });
    }

    /**
     * 点击按钮变色
     */
    private void changeStyle(boolean showColor) {
        // Clickability and colours change together, so the button only looks active while it can
        // be tapped.
        tvCustomCheck.setClickable(showColor);
        if (showColor) {
            int bgId =UNUtil.getDrawableId(mContext,"net_check_blue_bg");
            int colorId =UNUtil.getColorId(mContext,"net_check_color_white");
            tvCustomCheck.setBackgroundResource(bgId);

            // Resolves the colour resource as a state list, so any per-state colours it defines
            // still apply.
            ColorStateList colorStateList = mContext.getResources().getColorStateList(colorId);
            tvCustomCheck.setTextColor(colorStateList);
        } else {
            int bgId =UNUtil.getDrawableId(mContext,"net_check_dark_bg");
            int colorId =UNUtil.getColorId(mContext,"net_check_text_color_gray");
            tvCustomCheck.setBackgroundResource(bgId);

            ColorStateList colorStateList = mContext.getResources().getColorStateList(colorId);
            tvCustomCheck.setTextColor(colorStateList);
        }
    }

    /**
     * 点击自定义检测 按钮处理
     */
    private void startCustomCheck() {
        String address = edAddress.getText().toString().trim();
        if (TextUtils.isEmpty(address)) {
            String tips = UNUtil.getStringValue(mContext,"net_check_ip_format_err_tips");
            ToastUtil.getInstance(mContext).showPosition(tips);
            return;
        }
        try {
            URL url = new URL(address);
            // Dismisses and records event 640 only after the address has parsed, so invalid input
            // leaves this page open for correction.
            dismiss();
            AnalyticsDataApi.submitEvent(640);
            new CheckWaitingPage(mContext, url).show();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            String tips = UNUtil.getStringValue(mContext,"net_check_ip_format_err_tips");
            ToastUtil.getInstance(mContext).showPosition(tips);
        }
    }


    /**
     * 启动检测
     */
    private void startCheck() {
        dismiss();
        // A null URL tells CheckWaitingPage to run the default detection instead of a custom one.
        new CheckWaitingPage(mContext, null).show();
    }
}
