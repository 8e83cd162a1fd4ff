package com.aq.sdk.account.callback;

/**
 * A tap on one row of a list.
 */
public interface ItemCallback<T> {
    void onItemClick(T data);
}
