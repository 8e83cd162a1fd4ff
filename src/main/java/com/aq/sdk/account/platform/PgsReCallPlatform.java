/*
 * Uses Google Play Games Services to sign the player in and obtain a Recall session id, which
 * PlatformManager receives as the account id with an empty token. Everything depends on the Play
 * Games app id read from manifest meta-data in init; when it is empty, init skips
 * PlayGamesSdk.initialize and login, bind and switchAccount return without any callback. pgsLogin
 * first checks whether the player is already authenticated and signs in interactively only if not,
 * then fetches the current player and requests Recall access. When a PgsCallback is supplied
 * through getAccount, the flow stops early and hands back just the display name or an empty
 * string, never prompting sign-in or reporting to PlatformManager.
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
import com.google.android.gms.games.RecallClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Objects;

public class PgsReCallPlatform extends PlatformAdapter {

    private static final String TAG = "PgsReCallPlatform";
    public static PlatformType TYPE = PlatformType.PGS_RECALL;

    /**
     * Manifest meta-data key holding the Play Games app id; it is read here to decide whether this
     * platform is configured at all.
     */
    public static final String GOOGLE_PGS_PROJECT_ID = "com.google.android.gms.games.APP_ID";

    private Activity mContext;

    private String mGoogleClientId;
    private String mProjectId;

    @Override
    public void init(Activity context, AccountParameter params) {
        this.mContext = context;

        this.mGoogleClientId = params.googleClientId;

        this.mProjectId = ConfigFileUtil.getMetaData(context, GOOGLE_PGS_PROJECT_ID);

        // Returning before initialize means login, bind and switchAccount must repeat this check,
        // which they do.
        if(paramIsEmpty()){
            return;
        }

        PlayGamesSdk.initialize(context);
    }

    @Override
    public void login() {
        if(paramIsEmpty()){
            return;
        }

        LogUtil.iT(TAG, "login:");
        AccountEventManager.getInstance().submitEvent(650);
        // A null callback selects the full path that ends in a PlatformManager success or failure
        // call.
        pgsLogin(null);
    }

    private void pgsLogin(PgsCallback callback) {
        GamesSignInClient gamesSignInClient = PlayGames.getGamesSignInClient(mContext);

        gamesSignInClient.isAuthenticated().addOnCompleteListener(new OnCompleteListener<AuthenticationResult>() {
            @Override
            public void onComplete(Task<AuthenticationResult> task) {
                // A failed authentication check counts as not authenticated rather than as an
                // error, so it falls through to the sign-in path.
                boolean isAuthenticated = (task.isSuccessful() && task.getResult().isAuthenticated());
                if (isAuthenticated) {
                    LogUtil.iT(TAG, "自动登录:");
                    getCurrentPlayer(callback);
                } else {
                    LogUtil.iT(TAG, "未授权过:");
                    // A caller only asking for the account gets an empty one instead of a sign-in prompt
                    if(onAccount(callback, "")){
                        return;
                    }
                    LogUtil.iT(TAG, "未自动登录，需调起登录:");
                    // The player lookup runs once signIn completes and decides success or
                    // failure.
                    gamesSignInClient.signIn().addOnCompleteListener(signInTask -> {
                        // Null is passed because a non-null callback already returned at onAccount
                        // above.
                        getCurrentPlayer(null);
                    });
                }

            }
        });
    }

    /**
     * Returns true when a callback consumed the result, telling the caller to stop; for example
     * getAccount with an unauthenticated player delivers "" and returns true, so no sign-in
     * starts.
     */
    private boolean onAccount(PgsCallback callback, String account) {
        if(callback != null){
            LogUtil.iT(TAG, "onAccount:" + account);
            callback.onAccount(account);
            return true;
        }
        return false;
    }

    private void getCurrentPlayer(PgsCallback callback) {
        PlayGames.getPlayersClient(mContext).getCurrentPlayer()
                .addOnCompleteListener(new OnCompleteListener<Player>() {
                            @Override
                            public void onComplete(Task<Player> task) {
                                if (task.isSuccessful()) {
                                    LogUtil.iT(TAG, "登录成功:");
                                    Player player = task.getResult();
                                    // With a callback the display name is handed back and Recall
                                    // access is never requested.
                                    if(onAccount(callback, player.getDisplayName())){
                                        return;
                                    }
                                    LogUtil.iT(TAG, "player:" + player);
                                    getSessionId();
                                } else {
                                    if(onAccount(callback, "")){
                                        return;
                                    }
                                    LogUtil.iT(TAG, "登录失败:");
                                    Exception e = task.getException();
                                    LogUtil.iT(TAG, "exception:" + e);
                                    // Objects.requireNonNull throws NullPointerException if the
                                    // failed task carries no exception; the message reaches only
                                    // the event, not PlatformManager.
                                    AccountEventManager.getInstance().submitEvent(652, "A0001", Objects.requireNonNull(e).getMessage());
                                    PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
                                }
                            }

                        }
                );
    }

    /**
     * On success, submits event 651 and reports the Recall session id as the PlatformBean id with
     * an empty token; on failure, submits event 652 and reports the generic "A0001" failure.
     */
    private void getSessionId() {
        RecallClient client = PlayGames.getRecallClient(mContext);

        client.requestRecallAccess()
                .addOnSuccessListener(recallAccess -> {
                    AccountEventManager.getInstance().submitEvent(651);
                    String sessionId = recallAccess.getSessionId();
                    PlatformManager.getInstance().authoriseSuccess(PlatformType.PGS_RECALL, new PlatformBean(sessionId, ""));
                })
                .addOnFailureListener(e -> {
                    AccountEventManager.getInstance().submitEvent(652, "A0001", Objects.requireNonNull(e).getMessage());
                    PlatformManager.getInstance().authoriseFail("A0001", ResUtil.getStringValue(mContext, "account_string_authorize_fail"));
                });
    }

    /**
     * Runs the same authentication check as login but hands the result to the callback; see
     * onAccount for where the flow stops.
     */
    public void getAccount(PgsCallback callback) {
        pgsLogin(callback);
    }

    @Override
    public void bind(boolean needReqBind) {
        if(paramIsEmpty()){
            return;
        }
        login();
    }

    @Override
    public void switchAccount() {
        if(paramIsEmpty()){
            return;
        }
        login();
    }

    /**
     * Only the project id is checked; when the meta-data key is absent or empty this returns true
     * and the platform stays inactive.
     */
    public boolean paramIsEmpty() {
        return TextUtils.isEmpty(mProjectId);
    }
}
