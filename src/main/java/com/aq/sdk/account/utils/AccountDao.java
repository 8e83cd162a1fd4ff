/*
 * Persists account state in one private SharedPreferences file through a lazily created singleton.
 * Simple values sit under fixed keys, and the last login is a UserInfo serialized to JSON. The two
 * saved-account lists, game and TTH, are JSON arrays of GameAccount; each change reads the whole
 * array, edits it and writes it back. Every write uses apply, so the new value is visible to later
 * reads of the same preferences at once, while the disk write happens in the background. Missing
 * string keys read as empty strings, which the login-info and list readers treat as absent.
 */
package com.aq.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.aq.sdk.account.bean.GameAccount;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.base.utils.gson.GsonFactory;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The account state kept on the device (preferences "sp_ckaccount", the file the earlier SDK
 * kept its login in): the last login, its type, the logout flag, typed credentials and the saved
 * account lists of the login screens.
 */
public class AccountDao {

    private static final String SP_NAME = "sp_ckaccount";
    private static final String KEY_LOGIN_INFO = "login_info";
    private static final String KEY_LOGIN_TYPE = "login_type";
    private static final String KEY_LOGOUT = "logout";
    private static final String KEY_GUEST_LOGIN_TIME = "guest_login_time";
    // the earlier SDK's login, exchanged once by deviceAdjust
    private static final String KEY_ORIGINAL_USER_ID = "login_uid";
    private static final String KEY_ORIGINAL_TOKEN = "login_token";
    private static final String KEY_UPDATE_TO_NEW = "update_to_new";
    private static final String KEY_ACCOUNT = "account";
    private static final String KEY_PASSWORD = "password";
    private static final String KEY_GAME_ACCOUNTS = "game_accounts";
    private static final String KEY_TTH_ACCOUNT = "tth_account";
    private static final String KEY_TTH_PASSWORD = "tth_password";
    private static final String KEY_TTH_ACCOUNTS = "tth_accounts";

    /**
     * Created by the first getInstance call and reused afterwards; the instance holds no Context
     * of its own.
     */
    private static AccountDao instance;

    private AccountDao() {
    }

    /**
     * Every caller gets the same instance, but each method still takes a Context to reach the
     * preferences.
     */
    public static AccountDao getInstance() {
        if (instance == null) {
            instance = new AccountDao();
        }
        return instance;
    }

    /**
     * Looks the preferences up from the given context on each call, so any Context of the app
     * works.
     */
    private SharedPreferences sp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * An absent key yields an empty string rather than null, so callers test the result with
     * TextUtils.isEmpty.
     */
    private String getString(Context context, String key) {
        return sp(context).getString(key, "");
    }

    private void putString(Context context, String key, String value) {
        // apply makes the value readable at once through these preferences and writes it to disk
        // in the background.
        sp(context).edit().putString(key, value).apply();
    }

    public UserInfo getLoginInfo(Context context) {
        // Returns null when nothing has been saved; otherwise it parses back the JSON that
        // setLoginInfo wrote.
        String json = getString(context, KEY_LOGIN_INFO);
        return TextUtils.isEmpty(json) ? null : GsonFactory.getSingletonGson().fromJson(json, UserInfo.class);
    }

    public void setLoginInfo(Context context, UserInfo userInfo) {
        putString(context, KEY_LOGIN_INFO, GsonFactory.getSingletonGson().toJson(userInfo));
    }

    /** Puts the user's last login time on its saved accounts. */
    public void refreshLoginTime(Context context, UserInfo userInfo) {
        // Walks both saved lists and matches entries by userId. Entries with a null userId are
        // skipped, and each list is rewritten even when nothing matched.
        for (String key : new String[]{KEY_GAME_ACCOUNTS, KEY_TTH_ACCOUNTS}) {
            List<GameAccount> accounts = getAccounts(context, key);
            for (GameAccount account : accounts) {
                if (account.getUserId() != null && account.getUserId().equals(userInfo.userId)) {
                    account.setLastLoginTime(userInfo.lastLoginTime);
                }
            }
            setAccounts(context, key, accounts);
        }
    }

    public String getLoginType(Context context) {
        // Returns the name stored by setLoginType, or an empty string before any login.
        return getString(context, KEY_LOGIN_TYPE);
    }

    public void setLoginType(Activity activity, PlatformType platformType) {
        // Stores platformType.name, the string that getLoginType later returns.
        putString(activity, KEY_LOGIN_TYPE, platformType.name);
    }

    public boolean getLogout(Context context) {
        // Reads false until setLogout stores another value.
        return sp(context).getBoolean(KEY_LOGOUT, false);
    }

    /**
     * Written with apply like the string values.
     */
    public void setLogout(Context context, boolean logout) {
        sp(context).edit().putBoolean(KEY_LOGOUT, logout).apply();
    }

    /** The day (yyyy/MM/dd) of the last guest login, "" before the first. */
    public String getGuestLoginTime(Context context) {
        return getString(context, KEY_GUEST_LOGIN_TIME);
    }

    public void setGuestLoginTime(Context context, String time) {
        putString(context, KEY_GUEST_LOGIN_TIME, time);
    }

    public String getOriginalUserId(Context context) {
        // No method here writes this key; an empty string means there is no earlier login to
        // exchange.
        return getString(context, KEY_ORIGINAL_USER_ID);
    }

    /**
     * Read together with getOriginalUserId as the pair sent to deviceAdjust.
     */
    public String getOriginalToken(Context context) {
        return getString(context, KEY_ORIGINAL_TOKEN);
    }

    /** True until a deviceAdjust reply came. */
    public boolean getUpdateToNew(Context context) {
        // Defaults to true when the key was never written, so a fresh install also reads true.
        return sp(context).getBoolean(KEY_UPDATE_TO_NEW, true);
    }

    public void setUpdateToNew(Context context, boolean updateToNew) {
        sp(context).edit().putBoolean(KEY_UPDATE_TO_NEW, updateToNew).apply();
    }

    public String getAccount(Context context) {
        return getString(context, KEY_ACCOUNT);
    }

    /**
     * Stored as given; getAccount returns an empty string until this is called.
     */
    public void setAccount(Context context, String account) {
        putString(context, KEY_ACCOUNT, account);
    }

    public String getPassword(Context context) {
        return getString(context, KEY_PASSWORD);
    }

    public void setPassword(Context context, String password) {
        putString(context, KEY_PASSWORD, password);
    }

    public List<GameAccount> getGameAccountList(Context context) {
        return getAccounts(context, KEY_GAME_ACCOUNTS);
    }

    /**
     * Delegates to saveAccount, which moves the account to the front of the list.
     */
    public void saveGameAccount(Context context, GameAccount gameAccount) {
        saveAccount(context, KEY_GAME_ACCOUNTS, gameAccount);
    }

    public void deleteGameAccount(Context context, GameAccount gameAccount) {
        deleteAccount(context, KEY_GAME_ACCOUNTS, gameAccount);
    }

    /** A changed password replaces the saved one of that account, and the typed one. */
    public void resetPassword(Activity activity, String account, String password) {
        // Every saved game account whose account string matches gets the new password, and then
        // the whole list is written back.
        List<GameAccount> accounts = getGameAccountList(activity);
        for (GameAccount gameAccount : accounts) {
            if (TextUtils.equals(gameAccount.getAccount(), account)) {
                gameAccount.setPassword(password);
            }
        }
        setAccounts(activity, KEY_GAME_ACCOUNTS, accounts);
        // The typed credential is replaced only when it belongs to the same account; a null
        // account leaves it unchanged.
        if (account != null && account.equals(getAccount(activity))) {
            setPassword(activity, password);
        }
    }

    public String getTthAccount(Context context) {
        // TTH credentials use their own keys, apart from the game-account fields.
        return getString(context, KEY_TTH_ACCOUNT);
    }

    public void setTthAccount(Context context, String account) {
        putString(context, KEY_TTH_ACCOUNT, account);
    }

    public String getTthPassword(Context context) {
        return getString(context, KEY_TTH_PASSWORD);
    }

    public void setTthPassword(Context context, String password) {
        putString(context, KEY_TTH_PASSWORD, password);
    }

    public List<GameAccount> getTthAccounts(Context context) {
        return getAccounts(context, KEY_TTH_ACCOUNTS);
    }

    /**
     * Same front-insert and de-duplication as saveGameAccount, on the TTH list.
     */
    public void saveTthAccount(Context context, GameAccount gameAccount) {
        saveAccount(context, KEY_TTH_ACCOUNTS, gameAccount);
    }

    /**
     * Removes every TTH entry with the same account string.
     */
    public void deleteTthAccount(Context context, GameAccount gameAccount) {
        deleteAccount(context, KEY_TTH_ACCOUNTS, gameAccount);
    }

    private List<GameAccount> getAccounts(Context context, String key) {
        String json = getString(context, key);
        // The TypeToken keeps the element type, so the array parses into GameAccount objects
        // rather than maps.
        List<GameAccount> accounts = TextUtils.isEmpty(json) ? null
                : GsonFactory.getSingletonGson().<List<GameAccount>>fromJson(json, new TypeToken<List<GameAccount>>() {
        }.getType());
        // Never returns null: an empty stored value, or JSON that parses to null, gives a new
        // mutable list that callers may add to.
        return accounts == null ? new ArrayList<GameAccount>() : accounts;
    }

    private void setAccounts(Context context, String key, List<GameAccount> accounts) {
        // Replaces the whole stored array; there is no update for a single item.
        putString(context, key, GsonFactory.getSingletonGson().toJson(accounts));
    }

    /** The latest login goes first; an account is kept once. */
    private void saveAccount(Context context, String key, GameAccount gameAccount) {
        List<GameAccount> accounts = getAccounts(context, key);
        // Removing by account string before inserting at index 0 keeps one entry per account and
        // moves a repeat login to the front. For example, saved [b, a] plus saving a gives [a, b].
        remove(accounts, gameAccount.getAccount());
        accounts.add(0, gameAccount);
        setAccounts(context, key, accounts);
    }

    private void deleteAccount(Context context, String key, GameAccount gameAccount) {
        List<GameAccount> accounts = getAccounts(context, key);
        // Matches by account string only, so every entry with that string is removed even if its
        // other fields differ.
        remove(accounts, gameAccount.getAccount());
        setAccounts(context, key, accounts);
    }

    private void remove(List<GameAccount> accounts, String account) {
        // Uses the iterator's remove so that deleting during the walk does not throw
        // ConcurrentModificationException. TextUtils.equals treats two nulls as equal, so a null
        // account removes entries whose account is null.
        Iterator<GameAccount> iterator = accounts.iterator();
        while (iterator.hasNext()) {
            if (TextUtils.equals(iterator.next().getAccount(), account)) {
                iterator.remove();
            }
        }
    }
}
