/*
 * Shows the login platforms, choosing each row's layout from its LoginViewHolderType. PGS entries
 * inflate item_pgs with PgsViewHolder, and every other entry uses item_login with LoginViewHolder.
 * getItemViewType returns the enum ordinal and onCreateViewHolder compares it with the ordinal of
 * PGS, so the two must stay in step. Both kinds of holder get the hideRecent flag when they are
 * created.
 */
package com.aq.sdk.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aq.sdk.account.base.holder.BaseLoginHolder;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.constants.LoginViewHolderType;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.holder.LoginViewHolder;
import com.aq.sdk.account.holder.PgsViewHolder;
import com.aq.sdk.base.utils.ResUtil;

import java.util.List;

/**
 * The login ways as rows: Play Games ones in item_pgs, the others in item_login. hideRecent
 * hides the "recent" tag (switch account).
 */
public class LoginAdapter extends RecyclerView.Adapter<BaseLoginHolder<PlatformType>> {

    /**
     * Held by reference and must not be null, because getItemCount and getItemViewType read it
     * directly.
     */
    private final List<PlatformType> mPlatformTypes;
    private final boolean mHideRecent;
    private ItemCallback<PlatformType> mItemCallback;

    public LoginAdapter(List<PlatformType> platformTypes, boolean hideRecent) {
        mPlatformTypes = platformTypes;
        mHideRecent = hideRecent;
    }

    public void setItemCallback(ItemCallback<PlatformType> itemCallback) {
        mItemCallback = itemCallback;
    }

    @Override
    public int getItemViewType(int position) {
        return mPlatformTypes.get(position).mLoginViewHolderType.ordinal();
    }

    @Override
    public BaseLoginHolder<PlatformType> onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the ordinal of PGS, DEFAULT included, falls back to item_login.
        boolean pgs = viewType == LoginViewHolderType.PGS.ordinal();
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResUtil.getLayoutId(parent.getContext(), pgs ? "item_pgs" : "item_login"), parent, false);
        return pgs ? new PgsViewHolder(view, mHideRecent) : new LoginViewHolder(view, mHideRecent);
    }

    @Override
    public void onBindViewHolder(BaseLoginHolder<PlatformType> holder, int position) {
        // The callback is passed on each bind. setItemCallback does not call notify, so a callback
        // set later only reaches rows bound after that.
        holder.bind(mPlatformTypes.get(position), mItemCallback);
    }

    @Override
    public int getItemCount() {
        return mPlatformTypes.size();
    }
}
