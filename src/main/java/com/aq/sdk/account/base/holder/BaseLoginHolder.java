package com.aq.sdk.account.base.holder;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.aq.sdk.account.callback.ItemCallback;

/**
 * A row of the account lists; bind fills it and reports taps to the callback.
 */
public abstract class BaseLoginHolder<T> extends RecyclerView.ViewHolder {

    public BaseLoginHolder(View view) {
        super(view);
    }

    public abstract void bind(T data, ItemCallback<T> itemCallback);
}
