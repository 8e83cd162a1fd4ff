/*
 * Lets the logged-in user enter a creator code and bind it to their account. The rule text comes
 * from the CreatorCodeResponseData given to the constructor and is filled in on each show. Confirm
 * checks the trimmed input with CheckUtil, submits an event, and asks the presenter to bind it
 * using the current user id and token; the outcome arrives in success or fail. Both the close icon
 * and a successful bind return to the account center's MORE page.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.network.bean.CreatorCodeResponseData;
import com.aq.sdk.account.presenter.BindCreatorCodePresenter;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.utils.CheckUtil;
import com.aq.sdk.account.view.INormalView;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class BindCreatorCodeDialog extends BaseAccountLoginDialog<BindCreatorCodePresenter> implements View.OnClickListener, INormalView<String> {

    private static final String TAG = "BindCreatorCodeDialog";
    private Button mBtnBindCreatorConfirm;
    private TextView mTvBindCreatorCodeRule;
    private ImageView mIvBindCreatorClose;
    private EditText mEtBindCreator;
    /**
     * show reads ruleMessage from this object, so it must not be null by the time the dialog is
     * shown.
     */
    private final CreatorCodeResponseData data;

    public BindCreatorCodeDialog(Activity activity, CreatorCodeResponseData data) {
        super(activity);
        this.data = data;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_bind_creator_code";
    }

    @Override
    protected void initView() {
        mIvBindCreatorClose = (ImageView) getView("iv_bind_creator_close");
        mBtnBindCreatorConfirm = (Button) getView("btn_bind_creator_confirm");
        mTvBindCreatorCodeRule = (TextView) getView("tv_bind_creator_code_rule");
        mEtBindCreator = (EditText) getView("et_bind_creator");
        mIvBindCreatorClose.setOnClickListener(this);
        mBtnBindCreatorConfirm.setOnClickListener(this);
        // Lets long rule text scroll within its own TextView.
        mTvBindCreatorCodeRule.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void show() {
        super.show();
        mTvBindCreatorCodeRule.setText(data.ruleMessage);
    }

    @Override
    protected BindCreatorCodePresenter initPresenter() {
        return new BindCreatorCodePresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Closing does not return to the caller; it reopens the account center's MORE page.
        if (id == getViewId("iv_bind_creator_close")) {
            dismiss();
            AccountCenterManager.getInstance().openPage(mContext, CenterItem.MORE);
        } else if (id == getViewId("btn_bind_creator_confirm")) {
            bindCreatorCode();
        }
    }

    private void bindCreatorCode() {
        // An invalid code ends the flow here, with no event and no request sent.
        if (CheckUtil.checkCreatorCode(mContext, getCode())) {
            AccountEventManager.getInstance().submitEvent(625);
            presenter.bindCreatorCode(mContext, getUserId(), getToken(), getCode());
        }
    }

    /**
     * On success, both buttons are locked so the code cannot be submitted again or the dialog
     * closed during the delay; after the delay the dialog closes and the MORE page opens.
     */
    @Override
    public void success(String data) {
        LogUtil.iT(TAG, "绑定成功:");
        //toast显示绑定成功
        AccountUtil.showImageToast(mContext, ResUtil.getStringValue(mContext, "account_string_bind_suc"));
        //设置按钮不可点击
        setViewUnClickable();
        //事件打点
        AccountEventManager.getInstance().submitEvent(626);
        //延时操作
        AccountUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                //关闭弹窗
                dismiss();
                //跳转更多页面
                AccountCenterManager.getInstance().openPage(mContext, CenterItem.MORE);
            }
        });
    }

    private void setViewUnClickable() {
        mBtnBindCreatorConfirm.setClickable(false);
        mIvBindCreatorClose.setClickable(false);
    }

    @Override
    public void fail(String code, String message) {
        // On failure the dialog stays open with the buttons enabled, so the user can edit the code
        // and try again.
        LogUtil.iT(TAG, "code:" + code + ",message:" + message);
        showToast(code, message);
    }

    private String getUserId() {
        // Without user info, an empty id is sent, and getToken does the same for the token.
        if (getUserInfo() == null) return "";
        return getUserInfo().userId;
    }

    private String getToken() {
        if (getUserInfo() == null) return "";
        return getUserInfo().token;
    }

    private String getCode() {
        // The trimmed text is read again on each call, so the check and the request both use the
        // same trimmed code.
        return mEtBindCreator.getText().toString().trim();
    }

    private UserInfo getUserInfo() {
        return AccountManager.getInstance().getUserInfo();
    }
}
