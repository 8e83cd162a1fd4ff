/*
 * Shows a terms dialog with user-agreement and privacy links plus disagree and agree buttons. Link
 * URLs are resolved the same way as in registration: from string resources, then from init data
 * when its agreement switch is 1. Agree hands this dialog to the registered listener and cancels
 * it; disagree only cancels. Showing the dialog reports event 1120.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.bean.InitDataBean;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

public class TermsDialog extends BaseDialog {

    private Button bt_terms_user, bt_terms_privacy, bt_terms_disagree, bt_terms_agree;

    /**
     * When this is null the agree button does nothing, and the dialog stays open.
     */
    private OnAgreeClickListener onAgreeClickListener;
    private String service_url;
    private String privacy_url;
    private String TAG = TermsDialog.class.getSimpleName();

    public TermsDialog(Activity activity) {
        super(activity);

    }

    /**
     * initServicesUrl assigns both URL fields, so values passed through these setters before it
     * runs are replaced.
     */
    public String getService_url() {
        return service_url;
    }

    public void setService_url(String service_url) {
        this.service_url = service_url;
    }

    public String getPrivacy_url() {
        return privacy_url;
    }

    public void setPrivacy_url(String privacy_url) {
        this.privacy_url = privacy_url;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_user_agreement");
    }

    @Override
    public void show() {
        super.show();
        SubmitExtraDataUtil.submitOrSaveData(1120);
        LogUtil.iT(TAG, "show service_url:" + service_url);
        LogUtil.iT(TAG, "show privacy_url:" + privacy_url);
    }

    @Override
    protected void initView() {

        bt_terms_user = rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_user"));
        bt_terms_privacy = rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_privacy"));

        bt_terms_disagree = rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_disagree"));
        bt_terms_agree = rootView.findViewById(ResourceUtils.getId(mContext, "bt_terms_agree"));

        bt_terms_user.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "service_url:" + service_url);
                if (!TextUtils.isEmpty(service_url) && (service_url.startsWith("http://") || service_url.startsWith("https://"))) {
                    AppUtil.goBrowser(mContext, service_url);
                } else {
                    LogUtil.iT(TAG, "userAgreementUrl配置错误service_url:" + service_url);
                }
            }
        });

        bt_terms_privacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "privacy_url:" + privacy_url);
                if (!TextUtils.isEmpty(privacy_url) && (privacy_url.startsWith("http://") || privacy_url.startsWith("https://"))) {
                    AppUtil.goBrowser(mContext, privacy_url);
                } else {
                    LogUtil.iT(TAG, "privacyAgreementUrl配置错误privacy_url:" + privacy_url);
                }
            }
        });

        bt_terms_disagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancels without telling the listener, so callers see no decline event from this
                // dialog.
                cancel();
            }
        });

        bt_terms_agree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before cancel, so it receives the dialog while it is still
                // showing.
                if (onAgreeClickListener != null) {
                    onAgreeClickListener.onAgree(TermsDialog.this);
                    cancel();
                }
            }
        });
        // Called last, after both link buttons are found, because it sets their visibility.
        initServicesUrl();
    }

    private void initServicesUrl() {
        // Resource URLs apply first. An init-data agreement with switch 1 replaces both, and a
        // button is hidden whenever its final URL is null or empty.
        service_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "privacy_url"));
        LogUtil.iT(TAG, "service_url:" + service_url);
        LogUtil.iT(TAG, "privacy_url:" + privacy_url);
        bt_terms_user.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        bt_terms_privacy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);
        InitDataBean initDataBean = CKSDK.getInstance().getInitDataBean();
        if (initDataBean != null
                && initDataBean.data != null
                && initDataBean.data.agreement != null
                && initDataBean.data.agreement.agreementSwitch == 1
        ) {
            service_url = initDataBean.data.agreement.userAgreementUrl;
            privacy_url = initDataBean.data.agreement.privacyAgreementUrl;
            bt_terms_user.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
            bt_terms_privacy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);
        }
    }

    public void setOnAgreeClickListener(OnAgreeClickListener onAgreeClickListener) {
        this.onAgreeClickListener = onAgreeClickListener;
    }

    /**
     * The agree callback receives the dialog that raised it; TermsDialog cancels it right after
     * the callback returns.
     */
    public interface OnAgreeClickListener {
        void onAgree(Dialog dialog);
    }
}
