/*
 * Binds a row for the two Play Games types, PGS and PGS_RECALL, using LoginViewHolder's
 * constructor but its own pgs views and its own copy of the "recent" rule. Any other type makes
 * bind return without touching the row. The row builds an unbound BindType to supply the icon name
 * and color argument. It requests the account from the platform object that matches the type and
 * shows it in the callback. A click sends the original PlatformType to the ItemCallback.
 */
package com.aq.sdk.account.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aq.sdk.account.bean.BindType;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.callback.PgsCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.platform.GooglePgsPlatform;
import com.aq.sdk.account.platform.PgsReCallPlatform;
import com.aq.sdk.account.utils.AccountDao;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

public class PgsViewHolder extends LoginViewHolder{
    private final static String TAG = LoginViewHolder.class.getSimpleName();

    private final TextView mTvPgsItemPlatform;
    private final TextView mTvPgsAccount;
    private final TextView mTvPgsItemRecent;
    private final Context mContext;
    /**
     * Kept here as well because the parent's copy of this flag is private.
     */
    private final boolean mSwitchAccount;
    public LinearLayout mLlPgsItem;
    public ImageView mIvPgsItemIcon;

    /**
     * The parent constructor runs first and looks up its login views by name; this one then
     * resolves the pgs views from the same root view.
     */
    public PgsViewHolder(View view, boolean hideRecent) {
        super(view, hideRecent);
        this.mSwitchAccount = hideRecent;
        this.mContext = view.getContext();
        mLlPgsItem = (LinearLayout) ResUtil.getViewByRootView(view, mContext, "ll_pgs_item");
        mIvPgsItemIcon = (ImageView) ResUtil.getViewByRootView(view, mContext, "iv_pgs_item_icon");
        mTvPgsItemPlatform = (TextView) ResUtil.getViewByRootView(view, mContext, "tv_pgs_item_platform");
        mTvPgsAccount = (TextView) ResUtil.getViewByRootView(view, mContext, "tv_pgs_account");
        mTvPgsItemRecent = (TextView) ResUtil.getViewByRootView(view, mContext, "tv_pgs_item_recent");
    }

    @Override
    public void bind(PlatformType uiBean, final ItemCallback<PlatformType> itemCallback) {
        PlatformType platformType = uiBean;
        // An early return keeps whatever an earlier bind put in the row. For the two handled
        // types, the BindType is built with its bind flag set to false, so it describes an unbound
        // row.
        if (platformType != PlatformType.PGS && platformType != PlatformType.PGS_RECALL) return;
        //转换为绑定对象
        final BindType bindType = new BindType(platformType, "account_string_continue_pgs",
                "account_string_bound_pgs", "account_game_bound_icon", false);

        // Each type uses its own platform class, and the casts expect PlatformManager to return a
        // GooglePgsPlatform for PGS and a PgsReCallPlatform for PGS_RECALL. Both callbacks hide
        // the account line when the reported account is null or empty.
        if (platformType == PlatformType.PGS) {
            final GooglePgsPlatform googlePgsPlatform = (GooglePgsPlatform) PlatformManager.getInstance().getLoginPlatform(platformType);
            googlePgsPlatform.getAccount(new PgsCallback() {
                @Override
                public void onAccount(String account) {
                    mTvPgsAccount.setText(account);
                    mTvPgsAccount.setTextColor(getTextColor(mContext, bindType));
                    mTvPgsAccount.setVisibility(TextUtils.isEmpty(account) ? View.GONE : View.VISIBLE);
                }
            });
        }
        if (platformType == PlatformType.PGS_RECALL) {
            final PgsReCallPlatform reCallPlatform = (PgsReCallPlatform) PlatformManager.getInstance().getLoginPlatform(platformType);
            reCallPlatform.getAccount(new PgsCallback() {
                @Override
                public void onAccount(String account) {
                    mTvPgsAccount.setText(account);
                    mTvPgsAccount.setTextColor(getTextColor(mContext, bindType));
                    mTvPgsAccount.setVisibility(TextUtils.isEmpty(account) ? View.GONE : View.VISIBLE);
                }
            });
        }
        //从绑定对象获取颜色
        mTvPgsItemPlatform.setTextColor(getTextColor(mContext, bindType));

        mIvPgsItemIcon.setImageResource(ResUtil.getDrawableId(mContext, bindType.getIconName()));

        // The background and label come from the enum itself, not from the BindType.
        mLlPgsItem.setBackgroundResource(ResUtil.getDrawableId(mContext, platformType.backgroundName));

        mTvPgsItemPlatform.setText(ResUtil.getStringValue(mContext, platformType.desName));
        // Sets a normal typeface on every bind, whatever style the view had before.
        mTvPgsItemPlatform.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        mTvPgsItemPlatform.setTextColor(getTextColor(mContext, bindType));
        mLlPgsItem.setEnabled(true);
        mTvPgsItemRecent.setVisibility(getRecentVisibility(platformType));
        // The click reports the PlatformType, not the BindType, just as LoginViewHolder's rows do.
        final PlatformType finalPlatformType = platformType;
        mLlPgsItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.iT(TAG, "onClick: " + bindType);
                if (itemCallback != null) {
                    itemCallback.onItemClick(finalPlatformType);
                }
            }
        });
    }

    /**
     * Same rule as the parent's private method: hidden when hideRecent was set, otherwise shown
     * only if this type's name equals the login type stored by AccountDao. Example: a stored
     * PGS_RECALL name tags only the PGS_RECALL row.
     */
    private int getRecentVisibility(PlatformType platformType) {
        if (mSwitchAccount) return View.INVISIBLE;

        String loginType = AccountDao.getInstance().getLoginType(mContext);
        if (platformType.name.equals(loginType)) return View.VISIBLE;

        return View.INVISIBLE;
    }

    /**
     * The BindType argument is not read, so every call in this class gets
     * account_color_text_white.
     */
    private int getTextColor(Context context, BindType bindType) {
        return context.getResources().getColor(ResUtil.getColorId(context, "account_color_text_white"));
    }
}
