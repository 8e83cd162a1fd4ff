/*
 * AppShareAll implements this, passing the ShareInfo's title, link and image on to ShareManager.
 */
package com.aq.sdk.itfaces;

import android.app.Activity;

import com.aq.sdk.callback.IShareCallBack;
import com.aq.sdk.model.ShareInfo;

/**
 * Share plugin, type 4 of PluginFactory.
 */
public interface IPluginShare {
    void share(Activity activity, ShareInfo shareInfo, IShareCallBack shareCallBack);
}
