/*
 * Binds one row of an account-binding list from a BindType: icon, background, platform label and
 * linked account text. Rows already bound get the bound label and colors and are disabled with no
 * new click handler; unbound rows get the bind label and pass clicks to the ItemCallback. For the
 * PGS platform, an unbound row also asks GooglePgsPlatform for the current account and overwrites
 * the account text from its callback, which can fire after bind has returned.
 */
package com.aq.sdk.account.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aq.sdk.account.base.holder.BaseLoginHolder;
import com.aq.sdk.account.bean.BindType;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.callback.PgsCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.platform.GooglePgsPlatform;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class BindViewHolder extends BaseLoginHolder<BindType> {
    private final static String TAG = LoginViewHolder.class.getSimpleName();

    private final TextView mTvBindItemPlatform;
    private final TextView mTvBoundAccount;
    private final Context mContext;
    public LinearLayout mLlBindItem;
    public ImageView mIvBindItemIcon;

    /**
     * Looks up each child view once by resource name through ResUtil, relative to this row's root
     * view, so bind only has to set values.
     */
    public BindViewHolder(View view) {
        super(view);
        this.mContext = view.getContext();
        mLlBindItem = (LinearLayout) ResUtil.getViewByRootView(view, mContext, "ll_bind_item");
        mIvBindItemIcon = (ImageView) ResUtil.getViewByRootView(view, mContext, "iv_bind_item_icon");
        mTvBindItemPlatform = (TextView) ResUtil.getViewByRootView(view, mContext, "tv_bind_item_platform");
        mTvBoundAccount = (TextView) ResUtil.getViewByRootView(view, mContext, "tv_bound_account");
    }

    @Override
    public void bind(BindType uiBean, ItemCallback<BindType> itemCallback) {
        final BindType bindType = uiBean;
        // The account line is hidden with GONE rather than left blank, so a row with a null or
        // empty account collapses that line.
        mTvBoundAccount.setText(bindType.getBoundAccount());
        mTvBoundAccount.setVisibility(TextUtils.isEmpty(bindType.getBoundAccount()) ? View.GONE : View.VISIBLE);
        mTvBindItemPlatform.setTextColor(getTextColor(mContext, bindType));
        mIvBindItemIcon.setImageResource(ResUtil.getDrawableId(mContext, bindType.getIconName()));
        PlatformType platFormType = bindType.getPlatFormType();
        mLlBindItem.setBackgroundResource(ResUtil.getDrawableId(mContext, platFormType.backgroundName));
        // A bound row stops here with no listener set. Disabling the row stops a listener left
        // from an earlier bind of a reused holder from reacting to taps.
        if (bindType.getBindStatus()) {
            mTvBindItemPlatform.setText(ResUtil.getStringValue(mContext, bindType.getBoundDesName()));
            mTvBoundAccount.setTextColor(mContext.getResources().getColor(ResUtil.getColorId(mContext, "account_color_text_bound")));
            mLlBindItem.setEnabled(false);
            return;
        }
        // Runs before the label is set; any account it reports replaces the account text taken
        // from the BindType above.
        refreshPgs(platFormType);
        mTvBindItemPlatform.setText(ResUtil.getStringValue(mContext, bindType.getBindDesName()));
        mTvBindItemPlatform.setTextColor(getTextColor(mContext, bindType));
        mLlBindItem.setEnabled(true);
        mLlBindItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "onClick: " + bindType.getPlatFormType());
                if (itemCallback != null) {
                    itemCallback.onItemClick(bindType);
                }
            }
        });
    }

    /**
     * Only PGS triggers a lookup, and the cast expects PlatformManager to return a
     * GooglePgsPlatform for that type. The callback writes the account in white and hides the line
     * when the account is null or empty.
     */
    private void refreshPgs(PlatformType platFormType) {
        if (platFormType == PlatformType.PGS) {
            final GooglePgsPlatform googlePgsPlatform = (GooglePgsPlatform) PlatformManager.getInstance().getLoginPlatform(platFormType);
            googlePgsPlatform.getAccount(new PgsCallback() {
                @Override
                public void onAccount(String account) {
                    mTvBoundAccount.setText(account);
                    mTvBoundAccount.setTextColor(mContext.getResources().getColor(ResUtil.getColorId(mContext, "account_color_text_white")));
                    mTvBoundAccount.setVisibility(TextUtils.isEmpty(account) ? View.GONE : View.VISIBLE);
                }
            });
        }
    }

    /**
     * Picks the label color in priority order: bound rows always use the bound color; otherwise
     * rows whose name matches GOOGLE or VK are gray and all others are white. Example: an unbound
     * VK row gets account_color_text_gray, but a bound VK row gets account_color_bound_text.
     */
    private int getTextColor(Context context, BindType bindType) {
        if (bindType.getBindStatus())
            return context.getResources().getColor(ResUtil.getColorId(context, "account_color_bound_text"));

        PlatformType platformType = bindType.getPlatFormType();
        if (PlatformType.GOOGLE.name.equals(platformType.name) || PlatformType.VK.name.equals(platformType.name))
            return context.getResources().getColor(ResUtil.getColorId(context, "account_color_text_gray"));
        else
            return context.getResources().getColor(ResUtil.getColorId(context, "account_color_text_white"));
    }
}
