/*
 * Keeps its own copy of the bind-screen rows and shows each one as an item_bind row through
 * BindViewHolder. refreshData(List) replaces the whole list, and refreshData(PlatformType,
 * UserInfo) updates it in place after a bind succeeds. Both of these, and setItemCallback, call
 * notifyDataSetChanged, so the visible rows are bound again with the current data and callback.
 */
package com.aq.sdk.account.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.aq.sdk.account.base.holder.BaseLoginHolder;
import com.aq.sdk.account.bean.BindType;
import com.aq.sdk.account.bean.PlatformAccount;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.holder.BindViewHolder;
import com.aq.sdk.base.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The bind screen's platforms as item_bind rows; bound ones show their account.
 */
public class BindAdapter extends RecyclerView.Adapter<BaseLoginHolder<BindType>> {

    /**
     * Filled with copies of the caller's entries, so adding or removing rows in the caller's list
     * does not reach the adapter until refreshData.
     */
    private final List<BindType> mBindTypes = new ArrayList<>();
    private ItemCallback<BindType> mItemCallback;

    public BindAdapter(List<BindType> bindTypes) {
        mBindTypes.addAll(bindTypes);
    }

    /** The rows get the callback when they are bound, so bound rows are bound again. */
    public void setItemCallback(ItemCallback<BindType> itemCallback) {
        mItemCallback = itemCallback;
        notifyDataSetChanged();
    }

    public void refreshData(List<BindType> bindTypes) {
        mBindTypes.clear();
        mBindTypes.addAll(bindTypes);
        notifyDataSetChanged();
    }

    /** Marks the platform just bound with the account the server gave back. */
    public void refreshData(PlatformType platformType, UserInfo userInfo) {
        for (BindType bindType : mBindTypes) {
            // Only rows of the given platform change, and only when the server sent an account
            // list whose entry type equals platformType.name. That row becomes bound and shows
            // that entry's account. A null accountList leaves every row as it was, but the list is
            // still redrawn. Rows are never set back to unbound here.
            if (bindType.getPlatFormType() == platformType && userInfo.accountList != null) {
                for (PlatformAccount account : userInfo.accountList) {
                    if (platformType.name.equals(account.getType())) {
                        bindType.setBindStatus(true);
                        bindType.setBoundAccount(account.getAccount());
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public BaseLoginHolder<BindType> onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(ResUtil.getLayoutId(parent.getContext(), "item_bind"), parent, false);
        return new BindViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BaseLoginHolder<BindType> holder, int position) {
        // The callback is still null if setItemCallback has not run yet; the holder gets it as it
        // is.
        holder.bind(mBindTypes.get(position), mItemCallback);
    }

    @Override
    public int getItemCount() {
        return mBindTypes.size();
    }
}
