/*
 * Builds one sign-in adapter per configured login way that has an adapter class, and routes login,
 * switch, bind and logout calls either to those adapters or to the module's own dialogs. Adapters
 * report back through authoriseSuccess and authoriseFail, which post to the UI thread, and through
 * bindAccountSuccess and bindAccountFail. Those calls go to whatever callbacks were set last. init
 * must run before the routing and bind-list methods, since they read the stored activity,
 * parameter and adapter map. getBindTypes turns the config's login list and the user's bind status
 * into the rows and resource names of the bind screens.
 */
package com.aq.sdk.account.internal;

import android.app.Activity;
import android.content.Intent;

import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.BindType;
import com.aq.sdk.account.bean.LoginPlatform;
import com.aq.sdk.account.bean.PlatformAccount;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.BindAccountCallback;
import com.aq.sdk.account.callback.PlatformCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.dialog.BindGameAccountVerifyEmailDialog;
import com.aq.sdk.account.dialog.TthLoginDialog;
import com.aq.sdk.account.platform.FaceBookPlatform;
import com.aq.sdk.account.platform.GooglePgsPlatform;
import com.aq.sdk.account.platform.GooglePlatform;
import com.aq.sdk.account.platform.LinePlatform;
import com.aq.sdk.account.platform.PgsReCallPlatform;
import com.aq.sdk.account.platform.VkPlatForm;
import com.aq.sdk.account.platform.adapter.PlatformAdapter;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.internal.AbSdkImpl;
import com.aq.sdk.itfaces.IActivityCallback;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The login ways of the config and their sign-in adapters. A sign-in's result goes to the screen
 * that set the callback last, on the UI thread; account and TTH open their own login screens.
 */
public class PlatformManager {

    private static final String TAG = "PlatformManager";

    private static PlatformManager manager;

    private Activity mActivity;
    private AccountParameter mParameter;
    /**
     * Insertion order follows the config order, so logout and onActivityResult visit adapters in
     * loginTypes order.
     */
    private final Map<PlatformType, PlatformAdapter> mAdapters = new LinkedHashMap<>();
    /**
     * Only one screen at a time hears sign-in results; setting a new callback replaces the old
     * one.
     */
    private PlatformCallback mCallback;
    private BindAccountCallback mBindAccountCallback;

    private PlatformManager() {
    }

    public static PlatformManager getInstance() {
        if (manager == null) {
            manager = new PlatformManager();
        }
        return manager;
    }

    public void init(Activity activity, AccountParameter parameter) {
        mActivity = activity;
        mParameter = parameter;
        // Clearing first means a second init rebuilds the map from the new config instead of
        // mixing in old adapters.
        mAdapters.clear();
        for (PlatformType type : getLoginPlatForms()) {
            PlatformAdapter adapter = newAdapter(type);
            // Types without an adapter class come back null and are left out of the map; ACCOUNT
            // and TTH are instead handled directly by login and switchAccount.
            if (adapter != null) {
                adapter.init(activity, parameter);
                mAdapters.put(type, adapter);
            }
        }
        // Registers the forwarder so that activity results reach the adapters; a later init
        // registers the same field object again.
        AbSdkImpl.getInstance().setActivityCallback(mActivityCallback);
        LogUtil.iT(TAG, "init:" + mAdapters.keySet());
    }

    private PlatformAdapter newAdapter(PlatformType type) {
        // Compares the type by identity with each platform's TYPE constant; a type matching none
        // of them yields null.
        if (type == FaceBookPlatform.TYPE) {
            return new FaceBookPlatform();
        } else if (type == GooglePlatform.TYPE) {
            return new GooglePlatform();
        } else if (type == GooglePgsPlatform.TYPE) {
            return new GooglePgsPlatform();
        } else if (type == PgsReCallPlatform.TYPE) {
            return new PgsReCallPlatform();
        } else if (type == LinePlatform.TYPE) {
            return new LinePlatform();
        } else if (type == VkPlatForm.TYPE) {
            return new VkPlatForm();
        }
        return null;
    }

    public void setCallback(PlatformCallback callback) {
        mCallback = callback;
    }

    public void setBindAccountCallback(BindAccountCallback callback) {
        mBindAccountCallback = callback;
    }

    public void login(PlatformType type) {
        if (type == PlatformType.ACCOUNT) {
            // false marks a first login; switchAccount passes true for the same screen.
            LoginFlowManager.getInstance().passwordLogin(mActivity, false);
        } else if (type == PlatformType.TTH) {
            new TthLoginDialog(mActivity, false).show();
        } else if (mAdapters.containsKey(type)) {
            // A type that is neither ACCOUNT, TTH nor an adapter key is ignored without any
            // callback.
            mAdapters.get(type).login();
        }
    }

    public void switchAccount(PlatformType type) {
        if (type == PlatformType.ACCOUNT) {
            LoginFlowManager.getInstance().passwordLogin(mActivity, true);
        } else if (type == PlatformType.TTH) {
            new TthLoginDialog(mActivity, true).show();
        } else if (mAdapters.containsKey(type)) {
            mAdapters.get(type).switchAccount();
        }
    }

    /** An email account is bound by its own screens (email, then password); the others sign in first. */
    public void bind(PlatformType type, boolean fromCenter) {
        if (type == PlatformType.ACCOUNT) {
            // Opens the first step of the email bind; its close and success paths carry fromCenter
            // onward.
            new BindGameAccountVerifyEmailDialog(mActivity, fromCenter).show();
        } else if (mAdapters.containsKey(type)) {
            // Other types go to their adapter, which signs in and then binds; a type without an
            // adapter does nothing.
            mAdapters.get(type).bind(fromCenter);
        }
    }

    public void logout() {
        // Every configured adapter signs out, whether or not the user signed in with it.
        for (PlatformAdapter adapter : mAdapters.values()) {
            adapter.logout();
        }
    }

    /** Hands the results of the platforms' sign-in screens (Facebook, LINE) to the adapters. */
    private final IActivityCallback mActivityCallback = new IActivityCallback() {
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Each result is passed to every adapter, not only to the one that started the
            // request.
            for (PlatformAdapter adapter : mAdapters.values()) {
                adapter.onActivityResult(requestCode, resultCode, data);
            }
        }
    };

    public void authoriseSuccess(final PlatformType type, final PlatformBean platformBean) {
        LogUtil.iT(TAG, "authoriseSuccess:" + type);
        // mCallback is read when the Runnable runs, not when it is posted, so a callback set in
        // between receives the result.
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // With no callback set, the result is dropped after logging.
                if (mCallback != null) {
                    mCallback.success(type, platformBean);
                }
            }
        });
    }

    public void authoriseFail(final String code, final String message) {
        LogUtil.iT(TAG, "authoriseFail:" + code + "," + message);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mCallback != null) {
                    mCallback.fail(code, message);
                }
            }
        });
    }

    /**
     * Unlike the authorise results, bind results are not posted to the UI thread; they run on the
     * caller's thread.
     */
    public void bindAccountSuccess(List<PlatformAccount> accountList) {
        if (mBindAccountCallback != null) {
            mBindAccountCallback.bindSuccess(accountList);
        }
    }

    public void bindAccountFail() {
        if (mBindAccountCallback != null) {
            mBindAccountCallback.bindFail();
        }
    }

    /** The config's login ways, in its order; unknown names are left out. */
    public List<PlatformType> getLoginPlatForms() {
        List<PlatformType> types = new ArrayList<>();
        // Before init, or with no login list, the result is an empty list.
        if (mParameter != null && mParameter.loginTypeList != null) {
            for (LoginPlatform platform : mParameter.loginTypeList) {
                // Names must match a PlatformType name exactly; AccountManager trims each entry
                // before it is stored.
                PlatformType type = toType(platform.type);
                if (type != null) {
                    types.add(type);
                }
            }
        }
        return types;
    }

    public PlatformAdapter getLoginPlatform(PlatformType type) {
        // Returns null for types that got no adapter.
        return mAdapters.get(type);
    }

    public List<BindType> getOnePageBindPlatform(Activity activity, List<LoginPlatform> platforms, UserInfo userInfo) {
        // The first page lists the entries whose more flag is false; the sub page lists those
        // whose flag is true.
        return getBindTypes(platforms, userInfo, false);
    }

    public List<BindType> getSubPageBindPlatform(Activity activity, List<LoginPlatform> platforms, UserInfo userInfo) {
        return getBindTypes(platforms, userInfo, true);
    }

    /** A TTH account is not bound here: the server has no bind for it. */
    private List<BindType> getBindTypes(List<LoginPlatform> platforms, UserInfo userInfo, boolean more) {
        List<BindType> bindTypes = new ArrayList<>();
        if (platforms == null) {
            return bindTypes;
        }
        for (LoginPlatform platform : platforms) {
            PlatformType type = toType(platform.type);
            // mParameter is dereferenced for ACCOUNT entries, so init must have run. Entries that
            // are unknown, TTH, on the other page, or an ACCOUNT entry when closeBindGameAccount
            // is set are skipped.
            if (type == null || type == PlatformType.TTH || platform.more != more
                    || (type == PlatformType.ACCOUNT && mParameter.closeBindGameAccount)) {
                continue;
            }
            // A null user shows every row as unbound.
            boolean bound = userInfo != null && userInfo.getBindStatus(type);
            String res = resName(type);
            // For example, a bound PGS row gets "account_string_continue_pgs",
            // "account_string_bound_pgs" and icon "account_pgs_bound_icon", and an unbound ACCOUNT
            // row gets icon "account_game_icon".
            BindType bindType = new BindType(type, "account_string_continue_" + res, "account_string_bound_" + res,
                    bound ? "account_" + res + "_bound_icon" : "account_" + res + "_icon", bound);
            if (bound && userInfo.accountList != null) {
                for (PlatformAccount account : userInfo.accountList) {
                    // Accounts are matched by the type's name; if several match, the last one's
                    // account is shown.
                    if (type.name.equals(account.getType())) {
                        bindType.setBoundAccount(account.getAccount());
                    }
                }
            }
            bindTypes.add(bindType);
        }
        return bindTypes;
    }

    /** The part of the resource names that stands for the platform, e.g. account_pgs_icon. */
    private String resName(PlatformType type) {
        if (type == PlatformType.ACCOUNT) {
            // PGS and PGS_RECALL share the "pgs" resources; every other type uses its own name.
            return "game";
        } else if (type == PlatformType.PGS || type == PlatformType.PGS_RECALL) {
            return "pgs";
        }
        return type.name;
    }

    private PlatformType toType(String name) {
        // Linear scan over the enum; a null or unknown name matches nothing and returns null.
        for (PlatformType type : PlatformType.values()) {
            if (type.name.equals(name)) {
                return type;
            }
        }
        return null;
    }
}
