/*
 * Binds one row of the login-platform list directly from a PlatformType. The label, icon and
 * background come from the enum's resource names, and a click passes the same type to the
 * ItemCallback. A "recent" tag shows only on the row whose name matches the login type stored by
 * AccountDao. It is always hidden when the holder is built with hideRecent set.
 */
package com.aq.sdk.account.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aq.sdk.account.base.holder.BaseLoginHolder;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class LoginViewHolder extends BaseLoginHolder<PlatformType> {
    private final static String TAG = LoginViewHolder.class.getSimpleName();

    private TextView mTvLoginItem;
    private LinearLayout mLlLoginItem;
    private ImageView mIvLoginItem;
    private TextView mTvLoginItemRecent;
    private Context mContext;
    private final boolean mSwitchAccount;

    /**
     * hideRecent is stored as mSwitchAccount and fixed for the holder's lifetime, so every item
     * later bound to this holder follows the same rule.
     */
    public LoginViewHolder(View view, boolean hideRecent) {
        super(view);
        this.mSwitchAccount = hideRecent;

        mContext = view.getContext();
        mTvLoginItem = (TextView) ResUtil.getViewByRootView(view, mContext, "tv_login_item");
        mLlLoginItem = (LinearLayout) ResUtil.getViewByRootView(view, mContext, "ll_login_item");
        mIvLoginItem = (ImageView) ResUtil.getViewByRootView(view, mContext, "iv_login_item");
        mTvLoginItemRecent = (TextView) ResUtil.getViewByRootView(view, mContext, "tv_login_item_recent");
    }

    @Override
    public void bind(final PlatformType uiBean, final ItemCallback<PlatformType> itemCallback) {
        final PlatformType platformType = uiBean;
        mTvLoginItem.setText(ResUtil.getStringValue(mContext, platformType.desName));
        mTvLoginItem.setTextColor(getTextColor(mContext, platformType));
        mIvLoginItem.setImageResource(ResUtil.getDrawableId(mContext, platformType.iconName));
        mLlLoginItem.setBackgroundResource(ResUtil.getDrawableId(mContext, platformType.backgroundName));
        mTvLoginItemRecent.setVisibility(getRecentVisibility(platformType));
        // Each bind replaces the previous listener, so a reused holder reports the type of the
        // item it was bound to most recently.
        mLlLoginItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "onClick: " + platformType);
                if (itemCallback != null) {
                    itemCallback.onItemClick(platformType);
                }
            }
        });
    }

    /**
     * Returns INVISIBLE rather than GONE, which keeps the tag's space in the layout. Example: if
     * the stored login type equals the GOOGLE name, only the GOOGLE row shows the tag. A null
     * stored value makes equals return false, so no row is tagged.
     */
    private int getRecentVisibility(PlatformType platformType) {
        if (mSwitchAccount) return View.INVISIBLE;

        String loginType = AccountDao.getInstance().getLoginType(mContext);
        if (platformType.name.equals(loginType)) return View.VISIBLE;

        return View.INVISIBLE;
    }

    /**
     * Compares names as strings: rows named like GOOGLE or VK get the gray color, and every other
     * row gets white.
     */
    private int getTextColor(Context context, PlatformType platformType) {
        if (PlatformType.GOOGLE.name.equals(platformType.name) || PlatformType.VK.name.equals(platformType.name))
            return context.getResources().getColor(ResUtil.getColorId(context, "account_color_text_gray"));
        else
            return context.getResources().getColor(ResUtil.getColorId(context, "account_color_text_white"));
    }
}
