package com.aq.sdk.plug;

import android.app.Activity;

import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.itfaces.UnReadServiceMessageListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Customer service by a channel's own service SDK. This version ships none, so the SDK's own
 * service page is used (see LoginFlowManager.showService). The count of unread service replies
 * (the red badges of the login screen and the account centre) is what such an SDK reports.
 */
public class AppService {
    private static final String TAG = "AppService";
    private static AppService instance;

    private final List<UnReadServiceMessageListener> unReadListeners = new ArrayList<>();
    private int unReadCount;

    private AppService() {
    }

    public static AppService getInstance() {
        if (instance == null) {
            instance = new AppService();
        }
        return instance;
    }

    public void init(Activity activity) {
        LogUtil.iT(TAG, "init: no service SDK");
    }

    public boolean supportService() {
        return false;
    }

    public void showService(Activity activity) {
        LogUtil.iT(TAG, "showService: no service SDK");
    }

    public void addUnReadServiceMessageListener(UnReadServiceMessageListener listener) {
        if (listener != null && !unReadListeners.contains(listener)) {
            unReadListeners.add(listener);
        }
    }

    public void removeUnReadServiceMessageListener(UnReadServiceMessageListener listener) {
        unReadListeners.remove(listener);
    }

    public int getUnReadServiceMessageCount() {
        return unReadCount;
    }

    /** The service SDK's count of unread replies; each listener hears it. */
    public void onUnreadServiceMessages(int count) {
        LogUtil.iT(TAG, "onUnreadServiceMessages:" + count);
        unReadCount = count;
        for (UnReadServiceMessageListener listener : new ArrayList<>(unReadListeners)) {
            listener.onUnreadServiceMessages(count);
        }
    }
}
