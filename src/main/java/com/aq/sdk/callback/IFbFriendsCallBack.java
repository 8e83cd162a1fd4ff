package com.aq.sdk.callback;

// Members join with the Facebook friends module that calls it.
public interface IFbFriendsCallBack {
}
