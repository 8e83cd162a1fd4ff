package com.aq.sdk.account.base.presenter;

/**
 * A screen's requests; results go to mView, the screen.
 */
public class BasePresenter<V> {
    protected V mView;

    public void attachView(V view) {
        mView = view;
    }
}
