package com.aq.sdk.account.base.dialog;

import android.app.Activity;

import com.aq.sdk.account.base.presenter.BasePresenter;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.base.utils.CommonUtils;

/**
 * An account dialog with a presenter for its requests; the dialog is the presenter's view.
 */
public abstract class BaseAccountLoginDialog<P extends BasePresenter> extends BaseAccountDialog {

    protected P presenter;

    @SuppressWarnings("unchecked")
    public BaseAccountLoginDialog(Activity activity) {
        super(activity);
        presenter = initPresenter();
        presenter.attachView(this);
    }

    protected abstract P initPresenter();

    public void showToast(String message) {
        CommonUtils.showToast(mContext, message);
    }

    /** A failure shows as "message(code)". */
    public void showToast(String code, String message) {
        showToast(AccountUtil.formatTips(code, message));
    }
}
