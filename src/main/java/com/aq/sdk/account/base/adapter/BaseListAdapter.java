/*
 * Base list adapter that serves items from a list given at construction. Subclasses must still
 * supply getView. Delete and empty events are passed on to an optional DeleteCallback set through
 * setOnDeleteListener.
 */
package com.aq.sdk.account.base.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.aq.sdk.account.callback.DeleteCallback;

import java.util.List;

public abstract class BaseListAdapter<T> extends BaseAdapter {

    private Activity mContext;
    private List<T> mListData;
    private DeleteCallback<T> mDeleteCallback;

    public void setOnDeleteListener(DeleteCallback<T> deleteCallback) {
        this.mDeleteCallback = deleteCallback;
    }

    /**
     * Silently does nothing until a callback has been registered. empty behaves the same way.
     */
    public void onDelete(T t) {
        if(mDeleteCallback != null) {
            mDeleteCallback.onDelete(t);
        }
    }

    public void empty() {
        if(mDeleteCallback != null) {
            mDeleteCallback.empty();
        }
    }

    public BaseListAdapter(Activity mContext, List<T> mListData) {
        this.mContext = mContext;
        this.mListData = mListData;
    }

    @Override
    public int getCount() {
        // A null list counts as zero rows. For a non-null list, an out-of-range position in
        // getItem throws from List.get.
        return mListData == null? 0: mListData.size();
    }

    @Override
    public T getItem(int position) {
        return mListData == null? null: mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list is reordered.
        return position;
    }
}
