package com.aq.sdk.callback;

// Members join with the push messaging module that calls it.
public interface IFirebaseMessageCallBack {
}
