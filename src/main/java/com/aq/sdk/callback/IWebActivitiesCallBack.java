package com.aq.sdk.callback;

// Members join with the web pages module that calls it.
public interface IWebActivitiesCallBack {
}
