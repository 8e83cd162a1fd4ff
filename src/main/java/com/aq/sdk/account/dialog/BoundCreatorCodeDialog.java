/*
 * Shows the creator code bound to the signed-in account, with its unbind date, auto-unbind date
 * and rule text, and lets the user unbind it. Tapping unbind opens a confirmation tips dialog. Its
 * left callback sends the unbind request through the presenter, using the user's id and token and
 * the code read back from the on-screen text. The presenter answers through success or fail. On
 * success both clickable views are disabled, and after a delay the dialog closes and the MORE page
 * of the account center reopens. The close icon also returns to the MORE page.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.DialogClickCallback;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.network.bean.CreatorCodeResponseData;
import com.aq.sdk.account.presenter.BoundCreatorCodePresenter;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.view.INormalView;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class BoundCreatorCodeDialog extends BaseAccountLoginDialog<BoundCreatorCodePresenter> implements View.OnClickListener, INormalView<String> {
    private static final String TAG = BoundCreatorCodeDialog.class.getSimpleName();

    /**
     * Server data read in show(); it also decides whether the unbind button appears at all.
     */
    private final CreatorCodeResponseData data;

    private ImageView mIvBoundCreatorClose;
    private TextView mTvBoundCreatorCode;
    private Button mBtnBoundCreatorUnbound;
    private TextView mTvUnboundCreatorTime;
    private TextView mTvAutoUnboundCreatorTime;
    private TextView mTvBoundCreatorRule;

    public BoundCreatorCodeDialog(Activity context, CreatorCodeResponseData data) {
        super(context);
        this.data = data;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_bound_creator_code";
    }

    @Override
    protected void initView() {
        mIvBoundCreatorClose = (ImageView) getView("iv_bound_creator_close");
        mTvBoundCreatorCode = (TextView) getView("tv_bound_creator_code");
        mBtnBoundCreatorUnbound = (Button) getView("btn_bound_creator_unbound");
        mTvUnboundCreatorTime = (TextView) getView("tv_unbound_creator_time");
        mTvAutoUnboundCreatorTime = (TextView) getView("tv_auto_unbound_creator_time");
        mTvBoundCreatorRule = (TextView) getView("tv_bound_creator_rule");

        mBtnBoundCreatorUnbound.setOnClickListener(this);
        mIvBoundCreatorClose.setOnClickListener(this);

        // Lets the rule text scroll inside its TextView when it is longer than the view.
        mTvBoundCreatorRule.setMovementMethod(ScrollingMovementMethod.getInstance());
    }

    @Override
    public void show() {
        super.show();

        // The views are filled on every show() from the same data object, so reopening the dialog
        // displays the same values.
        mTvBoundCreatorCode.setText(data.creatorCode);
        mTvUnboundCreatorTime.setText(data.allowUnbindDate);
        mTvAutoUnboundCreatorTime.setText(data.autoUnbindDate);
        mTvBoundCreatorRule.setText(data.ruleMessage);
        // The unbind button is visible only when data.unbundled() returns true; otherwise it is
        // GONE and takes no layout space.
        mBtnBoundCreatorUnbound.setVisibility(getUnBindBtVisibility());
    }

    private int getUnBindBtVisibility() {
        return data.unbundled() ? View.VISIBLE : View.GONE;
    }

    @Override
    protected BoundCreatorCodePresenter initPresenter() {
        return new BoundCreatorCodePresenter();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // View ids are looked up from resource names at click time and compared with the clicked
        // view's id; any other id is ignored.
        if (id == getViewId("iv_bound_creator_close")) {
            dismiss();
            AccountCenterManager.getInstance().openPage(mContext, CenterItem.MORE);

        } else if (id == getViewId("btn_bound_creator_unbound")) {
            unBindCreatorCode();

        }
    }

    private void unBindCreatorCode() {
        AccountTipsDialog dialog = new AccountTipsDialog(mContext, ResUtil.getStringValue(mContext, "account_string_confirm_to_unbind"));
        dialog.setClickCallback(new DialogClickCallback() {
            @Override
            public void left() {
                AccountEventManager.getInstance().submitEvent(627);
                // getCode() returns the trimmed text of the code view, which holds the creatorCode
                // that show() placed there.
                presenter.unBindCreatorCode(mContext, getUserId(), getToken(), getCode());
            }

            @Override
            public void right() {

            }
        });
        dialog.show();
    }

    @Override
    public void success(String result) {
        LogUtil.iT(TAG, "解绑成功result:" + result);
        AccountUtil.showImageToast(mContext, ResUtil.getStringValue(mContext, "account_string_unbind_success"));
        AccountEventManager.getInstance().submitEvent(628);

        // Both close and unbind stop taking clicks, so no second request and no manual close can
        // happen while the delayed transition is pending.
        setViewUnClickable();

        AccountUtil.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismiss();
                AccountCenterManager.getInstance().openPage(mContext, CenterItem.MORE);
            }
        });
    }

    private void setViewUnClickable() {
        mBtnBoundCreatorUnbound.setClickable(false);
        mIvBoundCreatorClose.setClickable(false);
    }

    @Override
    public void fail(String code, String message) {
        // On failure the views stay clickable, so the user can confirm an unbind again.
        showToast(code, message);
        LogUtil.iT(TAG, "解绑失败code:" + code + ",message:" + message);
    }

    private String getUserId() {
        // Returns an empty string when AccountManager holds no user info, and the request is still
        // sent with that value.
        return getUserInfo() == null ? "" : getUserInfo().userId;
    }

    private String getToken() {
        return getUserInfo() == null ? "" : getUserInfo().token;
    }

    private String getCode() {
        return mTvBoundCreatorCode.getText().toString().trim();
    }

    private UserInfo getUserInfo() {
        return AccountManager.getInstance().getUserInfo();
    }
}
