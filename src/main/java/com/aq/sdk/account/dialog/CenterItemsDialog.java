/*
 * Lists the account-center entries of one category, SECURITY or MORE, in a RecyclerView and routes
 * taps on them. The entry lists are built once in initView from the current login state. LOGOFF,
 * NETWORK and CREATOR are handed to AccountCenterManager while this dialog stays open; LOGOFF and
 * CREATOR also receive the dialog itself. Any other entry dismisses the dialog and opens that
 * entry's page. The close icon dismisses the dialog and reopens the main account center.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.aq.sdk.account.adapter.CenterAdapter;
import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.constants.CenterItemType;
import com.aq.sdk.account.internal.AccountCenterManager;
import com.aq.sdk.account.internal.AccountManager;
import com.aq.sdk.account.widget.NoScrollLinearLayoutManager;
import com.aq.sdk.account.widget.SpacesItemDecoration;
import com.aq.sdk.base.utils.DensityUtil;
import com.aq.sdk.base.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

public class CenterItemsDialog extends BaseAccountDialog implements ItemCallback<CenterItem>, View.OnClickListener {
    private static final String TAG = CenterItemsDialog.class.getSimpleName();

    private List<CenterItem> securityCenterItems;
    private List<CenterItem> moreCenterItems;
    /**
     * Fixed at construction; picks which of the two lists the adapter receives.
     */
    private final CenterItemType mCenterItemType;

    private RecyclerView mRvCenterItems;

    public CenterItemsDialog(Activity context, CenterItemType centerItemType) {
        super(context);
        this.mCenterItemType = centerItemType;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_center_items";
    }

    @Override
    protected void initView() {
        ImageView ivClose = (ImageView) getView("iv_center_items_close");
        mRvCenterItems = (RecyclerView) getView("rv_center_items");

        mRvCenterItems.setLayoutManager(new NoScrollLinearLayoutManager(mContext));
        // Converts 6 dp of item spacing to pixels for the current screen density.
        mRvCenterItems.addItemDecoration(new SpacesItemDecoration(DensityUtil.dip2px(mContext,6f)));

        // Both lists must be built before getCenterItemTypes() runs, because that method only
        // returns these fields.
        securityCenterItems = getSecurityCenterItems();
        moreCenterItems = getMoreCenterItems();

        CenterAdapter centerAdapter = new CenterAdapter(getCenterItemTypes());
        centerAdapter.setItemCallback(this);
        mRvCenterItems.setAdapter(centerAdapter);

        ivClose.setOnClickListener(this);
    }

    @Override
    public void onItemClick(CenterItem item) {
        LogUtil.iT(TAG,"点击:" + item);
        // These three entries return early without dismissing, so this dialog stays on screen
        // while the manager handles them.
        if (item == CenterItem.LOGOFF){
            AccountCenterManager.getInstance().logoff(mContext,this);
            return;
        }
        if (item == CenterItem.NETWORK){
            AccountCenterManager.getInstance().networkDetect(mContext);
            return;
        }
        if (item == CenterItem.CREATOR){
            AccountCenterManager.getInstance().creatorCode(mContext,this);
            return;
        }

        dismiss();
        AccountCenterManager.getInstance().openPage(mContext,item);
    }

    private List<CenterItem> getCenterItemTypes() {
        if (mCenterItemType == CenterItemType.SECURITY) {
            return securityCenterItems;
        } else if (mCenterItemType == CenterItemType.MORE) {
            return moreCenterItems;
        }
        // For any category other than SECURITY or MORE, the adapter receives a null list.
        return null;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == getViewId("iv_center_items_close")){
            dismiss();
            AccountCenterManager.getInstance().openAccountCenter(mContext);
        }
    }

    private List<CenterItem> getSecurityCenterItems(){
        // 游客状态为 网络检测，销毁账号
        if (getUserInfo() == null || TextUtils.isEmpty(getUserInfo().getAccount())){
            return Arrays.asList(CenterItem.NETWORK,CenterItem.LOGOFF);
        }
        // 正常帐号状态为 账号密码，邮箱安全，网络检测，销毁账号
        return Arrays.asList(CenterItem.PASSWORD, CenterItem.EMAIL, CenterItem.NETWORK, CenterItem.LOGOFF);
    }

    private List<CenterItem> getMoreCenterItems(){
        // Arrays.asList returns a fixed-size list; the MORE category holds only the creator-code
        // entry.
        return Arrays.asList(CenterItem.CREATOR);
    }

    private UserInfo getUserInfo(){
        return AccountManager.getInstance().getUserInfo();
    }
}
