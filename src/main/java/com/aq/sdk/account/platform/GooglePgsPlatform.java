/*
 * Signs players in through Google Play Games Services and hands PlatformManager the player id with
 * a server-side access token. init reads the project id from manifest meta-data and the web client
 * id from the parameters, and login, bind and switchAccount return early when the project id is
 * empty. pgsLogin checks for an existing authentication, otherwise opens sign-in; getCurrentPlayer
 * then loads the player and getServerAuthToken requests server access, ending in authoriseSuccess
 * or authoriseFail. When a PgsCallback is passed, the chain stops early and gives the callback the
 * display name or an empty string.
 */
package com.aq.sdk.account.platform;

import android.app.Activity;
import android.text.TextUtils;

import com.aq.sdk.account.bean.AccountParameter;
import com.aq.sdk.account.bean.PlatformBean;
import com.aq.sdk.account.callback.PgsCallback;
import com.aq.sdk.account.constants.PlatformType;
import com.aq.sdk.account.internal.AccountEventManager;
import com.aq.sdk.account.internal.PlatformManager;
import com.aq.sdk.account.platform.adapter.PlatformAdapter;
import com.aq.sdk.base.utils.ConfigFileUtil;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.google.android.gms.games.AuthenticationResult;
import com.google.android.gms.games.GamesSignInClient;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.games.PlayGamesSdk;
import com.google.android.gms.games.Player;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

public class GooglePgsPlatform extends PlatformAdapter {
    /**
     * Manifest meta-data key read in init; its value is the project id that gates login, bind and
     * switchAccount.
     */
    public static final String GOOGLE_PGS_PROJECT_ID = "com.google.android.gms.games.APP_ID";
    private static final String TAG = "GooglePgsPlatform";
    public static PlatformType TYPE = PlatformType.PGS;

    private Activity mContext;
    private String mProjectId,//项目id
            mGoogleClientId;//网页端client_id

    @Override
    public void init(Activity context, AccountParameter parameter) {
        mContext = context;
        mGoogleClientId = parameter.googleClientId;
        // If the meta-data is missing, PlayGamesSdk is never initialised and login, bind and
        // switchAccount return without doing anything.
        mProjectId = ConfigFileUtil.getMetaData(context, GOOGLE_PGS_PROJECT_ID);
        if (paramIsEmpty()) {
            return;
        }
        PlayGamesSdk.initialize(context);
    }

    /**
     * Checks only the project id; an empty googleClientId still passes and reaches
     * requestServerSideAccess.
     */
    public boolean paramIsEmpty() {
        return TextUtils.isEmpty(mProjectId);
    }

    @Override
    public void login() {
        if (paramIsEmpty()) {
            return;
        }
        AccountEventManager.getInstance().submitEvent(650);
        // A null callback selects the full flow that ends in authoriseSuccess or authoriseFail.
        pgsLogin(null);
    }

    /**
     * 直接登录Google Games服务
     */
    private void pgsLogin(PgsCallback callBack) {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(mContext);
        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> isAuthenticatedTask) {
                // A failed check counts as not authenticated rather than as an error.
                boolean isAuthenticated =
                        isAuthenticatedTask.isSuccessful() && isAuthenticatedTask.getResult().isAuthenticated();
                if (isAuthenticated) {
                    // Continue with Play Games Services
                    LogUtil.iT(TAG, "自动登录:");
                    getCurrentPlayer(callBack);
                } else {
                    LogUtil.iT(TAG, "未授权过:");
                    // With a callback, an unauthenticated player is reported as an empty account
                    // and no sign-in screen is shown.
                    if (onAccount(callBack, "")) {
                        return;
                    }
                    LogUtil.iT(TAG, "未自动登录，需调起登录:");
                    // Explicit sign-in runs only on the no-callback path; its own result is not
                    // inspected, and the player lookup that follows decides success or failure.
                    gamesSignInClient.signIn().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
                        @Override
                        public void onComplete(Task<AuthenticationResult> signInTask) {
                            getCurrentPlayer(null);
                        }
                    });
                }
            }
        });
    }

    /**
     * Returns true after delivering the account, telling the caller to stop; false means there is
     * no callback and the normal flow continues.
     */
    private boolean onAccount(PgsCallback callBack, String account) {
        if (callBack != null) {
            LogUtil.iT(TAG, "onAccount:" + account);
            callBack.onAccount(account);
            return true;
        }
        return false;
    }

    private void getCurrentPlayer(PgsCallback callBack) {
        PlayGames.getPlayersClient(mContext).getCurrentPlayer().addOnCompleteListener(new OnCompleteListener<Player>() {
            @Override
            public void onComplete(Task<Player> task) {
                if (task.isSuccessful()) {
                    // Play Games Services account is signed in.
                    // Continue with Play Games Services.
                    LogUtil.iT(TAG, "登录成功:");
                    Player player = task.getResult();
                    // In callback mode the chain ends here with the display name, and no token is
                    // requested.
                    if (onAccount(callBack, player.getDisplayName())) {
                        return;
                    }
                    LogUtil.iT(TAG, "player:" + player);
                    getServerAuthToken(player);
                } else {
                    if (onAccount(callBack, "")) {
                        return;
                    }
                    LogUtil.iT(TAG, "登录失败:");
                    Exception exception = task.getException();
                    LogUtil.iT(TAG, "exception:" + exception);
                    AccountEventManager.getInstance().submitEvent(652, "A0001", Objects.requireNonNull(exception).getMessage());
                    PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
                }
            }
        });
    }

    /**
     * Unlike login, this does not check paramIsEmpty or submit the start event. Its callback gets
     * one onAccount call, with the display name on success or an empty string otherwise.
     */
    public void getAccount(PgsCallback callBack) {
        pgsLogin(callBack);
    }

    /**
     * 用于Google Games 服务内请求的身份验证的服务器端访问权限。
     */
    private void getServerAuthToken(Player player) {
        // Identify the server-side application by passing in the server's client ID.
        LogUtil.iT(TAG, "获取token mGoogleClientId:" + mGoogleClientId);
        PlayGames.getGamesSignInClient(mContext).requestServerSideAccess(
                // Your server's client ID, not your Android client ID.
                mGoogleClientId,
                /* forceRefreshToken= */ false).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                if (task.isSuccessful()) {
                    String token = task.getResult();
                    // playerId is taken from the player loaded in getCurrentPlayer, so the bean
                    // pairs the id and the token from the same sign-in.
                    String playerId = player.getPlayerId();
                    LogUtil.iT(TAG, "playerId:" + playerId);
                    LogUtil.iT(TAG, "token获取成功:" + (TextUtils.isEmpty(token) ? "empty" : "***"));
                    AccountEventManager.getInstance().submitEvent(651);
                    PlatformManager.getInstance().authoriseSuccess(PlatformType.PGS, new PlatformBean(playerId, token));
                } else {
                    Exception exception = task.getException();
                    LogUtil.iT(TAG, "exception:" + exception);
                    AccountEventManager.getInstance().submitEvent(652, "A0001", Objects.requireNonNull(exception).getMessage());
                    PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));

                }
            }
        });
    }

    /**
     * 调起账号直接登录
     */
    @Override
    public void bind(boolean isLogout) {
        // isLogout is ignored; with a project id this behaves exactly like login.
        if (paramIsEmpty()) {
            return;
        }
        login();
    }

    @Override
    public void switchAccount() {
        // login repeats the same check, so without a project id nothing runs either way.
        if (paramIsEmpty()) {
            return;
        }
        login();
    }
}
