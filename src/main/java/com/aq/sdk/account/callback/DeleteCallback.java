package com.aq.sdk.account.callback;

/**
 * A row deleted from a list; empty() once the list has no rows left.
 */
public interface DeleteCallback<T> {
    void onDelete(T data);

    void empty();
}
