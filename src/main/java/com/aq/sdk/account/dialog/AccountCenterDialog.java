/*
 * Account center dialog. It shows the formatted user id, a copy button, a customer-service button
 * with an unread badge, and a list of center entries. The list adapter is rebuilt on every show
 * from the current parameters. An unread-message listener is registered on show and removed on
 * dismiss, so the badge tracks the SDK's count only while the dialog is visible. Tapping an entry
 * closes the dialog and hands off to AccountCenterManager.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.aq.sdk.account.adapter.CenterAdapter;
import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.widget.NoScrollLinearLayoutManager;
import com.aq.sdk.account.widget.SpacesItemDecoration;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.DensityUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.UnReadServiceMessageListener;

import java.util.Arrays;
import java.util.List;

public class AccountCenterDialog extends BaseAccountDialog implements View.OnClickListener, ItemCallback<CenterItem> {

    private static final String TAG = AccountCenterDialog.class.getSimpleName();

    private ImageView mIvCenterClose;
    private ImageView mIvCenterService;
    private ImageView mIvCenterServiceRed;
    private ImageView mIvCenterCopy;
    private TextView mTvCenterAccount;
    private RecyclerView mRvCenter;

    public AccountCenterDialog(Activity ctx) {
        super(ctx);
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_center";
    }

    @Override
    protected void initView() {
        mIvCenterClose = (ImageView) getView("iv_center_close");
        mIvCenterService = (ImageView) getView("iv_center_service");
        mIvCenterServiceRed = (ImageView) getView("iv_center_service_red");
        mIvCenterCopy = (ImageView) getView("iv_center_copy");
        mTvCenterAccount = (TextView) getView("tv_center_account");
        mRvCenter = (RecyclerView) getView("rv_center");

        mIvCenterClose.setOnClickListener(this);
        mIvCenterService.setOnClickListener(this);
        mIvCenterCopy.setOnClickListener(this);

        mRvCenter.setLayoutManager(new NoScrollLinearLayoutManager(mContext));
        mRvCenter.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext,6)));
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // Ids are resolved from resource names on each click rather than held as constants.
        if(id == getViewId("iv_center_close")) {
            dismiss();
        } else if(id == getViewId("iv_center_service")) {
            LogUtil.iT(TAG, "客服:");
            AccountEventManager.getInstance().submitEvent(622);
            LoginFlowManager.getInstance().showService(mContext);
        } else if(id == getViewId("iv_center_copy")) {
            LogUtil.iT(TAG, "复制账号:");
            // Copies an empty string when no user is logged in.
            CommonUtils.copy(mContext, getUserId());
            AccountEventManager.getInstance().submitEvent(629);
            CommonUtils.centerToast(mContext, ResUtil.getStringValue(mContext, "account_string_copy_suc"));
        }
    }

    @Override
    public void show() {
        // Must come first: the first show runs onCreate, which creates mRvCenter and
        // mTvCenterAccount.
        super.show();
        CenterAdapter adapter = new CenterAdapter(getCenterItems());
        adapter.setItemCallback(this);
        mRvCenter.setAdapter(adapter);
        mTvCenterAccount.setText(AccountUtil.formatAccount(getUserId()));
        // Seeds the badge with the current count before listening for changes.
        controlServiceRed(AbSdkImpl.getInstance().getUnReadServiceMessageCount());
        AbSdkImpl.getInstance().addUnReadServiceMessageListener(mUnReadServiceMessageListener);
    }

    UnReadServiceMessageListener mUnReadServiceMessageListener = new UnReadServiceMessageListener() {
        @Override
        public void onUnreadServiceMessages(int count) {
            controlServiceRed(count);
        }
    };

    private void controlServiceRed(int count) {
        // Guards against updates arriving before initView has looked up the badge view.
        if(mIvCenterServiceRed != null){
            // INVISIBLE rather than GONE keeps the badge's layout space when it is hidden.
            mIvCenterServiceRed.setVisibility(count > 0? View.VISIBLE: View.INVISIBLE);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        AbSdkImpl.getInstance().removeUnReadServiceMessageListener(mUnReadServiceMessageListener);
    }

    @Override
    public void onItemClick(CenterItem item) {
        // Dismisses first, which also unregisters the unread listener, before opening the next
        // screen.
        dismiss();
        if(item == CenterItem.BIND) {
            AccountCenterManager.getInstance().bindAccount(mContext, true);
        }else{
            AccountCenterManager.getInstance().openPage(mContext, item);
        }
    }

    private List<CenterItem> getCenterItems() {
        // MORE appears only when openCreatorCode is set. Otherwise the list has three entries.
        if(AccountManager.getInstance().getParameter().openCreatorCode) {
            return Arrays.asList(CenterItem.BIND, CenterItem.SWITCH, CenterItem.SECURITY, CenterItem.MORE);
        }
        return Arrays.asList(CenterItem.BIND, CenterItem.SWITCH, CenterItem.SECURITY);
    }

    private String getUserId() {
        // Returns an empty string when there is no user info, so callers never get null from this
        // path.
        if(getUserInfo() == null) {
            return "";
        }
        return getUserInfo().userId;
    }

    private UserInfo getUserInfo() {
        return AccountManager.getInstance().getUserInfo();
    }
}
