/*
 * Shows saved GameAccount entries in a focusable popup list. setUsernamesPop builds the adapter
 * over the caller's list and wires row taps to the ItemCallback, after which the popup closes.
 * setItemCallback may be called before or after it, because the tap reads the field only at click
 * time. Deleting a row goes through the adapter, which removes the entry from that same shared
 * list, refreshes the rows and reports through the DeleteCallback.
 */
package com.aq.sdk.account.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aq.sdk.account.base.adapter.BaseListAdapter;
import com.aq.sdk.account.bean.GameAccount;
import com.aq.sdk.account.callback.DeleteCallback;
import com.aq.sdk.account.callback.ItemCallback;
import com.aq.sdk.account.utils.AccountTimesUtil;
import com.aq.sdk.base.utils.ResUtil;

import java.util.List;

/**
 * The saved accounts under an account field: a tap picks one, the delete icon removes one.
 */
public class AccountListPopup extends PopupWindow {

    private final ListView mListView;
    private ItemCallback<GameAccount> mItemCallback;

    public AccountListPopup(Activity activity, int width, int height) {
        // The content view is inflated without a parent, and the true flag makes the popup
        // focusable.
        super(LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "layout_account_list"), null),
                width, height, true);
        mListView = (ListView) ResUtil.getViewByRootView(getContentView(), activity, "lv_list");
        // A transparent background is set together with outside touch, so a tap outside the window
        // closes it.
        setBackgroundDrawable(new ColorDrawable(0));
        setOutsideTouchable(true);
    }

    public void setUsernamesPop(final Activity activity, final List<GameAccount> accounts, DeleteCallback<GameAccount> deleteCallback) {
        // The adapter and the click handler share the caller's list, so a delete in the adapter
        // also shrinks the list that taps index into.
        final AccountAdapter adapter = new AccountAdapter(activity, accounts);
        adapter.setOnDeleteListener(deleteCallback);
        mListView.setAdapter(adapter);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mItemCallback != null) {
                    // position indexes the same list the adapter shows, so it stays in step after
                    // deletions.
                    mItemCallback.onItemClick(accounts.get(position));
                }
                // Dismisses after every tap, whether or not a callback is set.
                dismiss();
            }
        });
    }

    public void setItemCallback(ItemCallback<GameAccount> itemCallback) {
        mItemCallback = itemCallback;
    }

    /** Rows of item_account: account, last login, delete icon. */
    private static class AccountAdapter extends BaseListAdapter<GameAccount> {
        private final Activity mActivity;
        /**
         * Kept so the delete handler can remove from the list that the popup's taps index.
         */
        private final List<GameAccount> mAccounts;

        AccountAdapter(Activity activity, List<GameAccount> accounts) {
            super(activity, accounts);
            mActivity = activity;
            mAccounts = accounts;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses convertView when one is given. The delete listener below is set again on each
            // bind, so a recycled row deletes its current account and not an earlier one.
            View view = convertView != null ? convertView : LayoutInflater.from(mActivity)
                    .inflate(ResUtil.getLayoutId(mActivity, "item_account"), parent, false);
            final GameAccount account = getItem(position);
            ((TextView) ResUtil.getViewByRootView(view, mActivity, "tv_item_account")).setText(account.getAccount());
            TextView time = (TextView) ResUtil.getViewByRootView(view, mActivity, "tv_item_time");
            // Rows without a last login time show an empty label instead of being formatted.
            time.setText(account.getLastLoginTime() == null ? ""
                    : AccountTimesUtil.formatTime(mActivity, account.getLastLoginTime()));
            ResUtil.getViewByRootView(view, mActivity, "iv_item_account").setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removes the entry by object, refreshes the rows and reports it through
                    // onDelete; empty is called only once the last entry is gone.
                    mAccounts.remove(account);
                    notifyDataSetChanged();
                    onDelete(account);
                    if (mAccounts.isEmpty()) {
                        empty();
                    }
                }
            });
            return view;
        }
    }
}
