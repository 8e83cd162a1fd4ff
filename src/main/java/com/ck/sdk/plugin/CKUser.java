/*
 * CKUser is a lazily created singleton that passes the game's account actions (login, logout, role
 * data, events, exit, forum, account center, OBB check, activities and web pages) to the user
 * plugin that init loads through PluginFactory. Most calls are posted to the main thread with
 * CKSDK.runOnMainThread, so their effects arrive after the call returns. init must run first.
 * While userPlugin is null, most methods return early, but login falls back to a local login built
 * from the AID, logout reports straight to CKSDK, and exit shows the listener's own exit. Role
 * data given to setEvent or submitExtraData is kept in extraData and also reported through
 * SubmitExtraDataUtil and CKAppEvents. Listeners for entering the game, activities and deeplinks
 * are held in fields and called by the matching callback methods.
 */
package com.ck.sdk.plugin;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.InitResult;
import com.ck.sdk.LoginResult;
import com.ck.sdk.PluginFactory;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.DeeplinkListener;
import com.ck.sdk.interfaces.ExitIAPListener;
import com.ck.sdk.interfaces.IUser;
import com.ck.sdk.interfaces.ObbResultListener;
import com.ck.sdk.utils.CommonUtil;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.ck.sdk.utils.obbtool.ObbDownLoad;
import com.ck.sdk.widget.OperatingDialog;
import com.ck.sdk.widget.WebViewDialog;

/**
 * 用户类<br>
 * 本类是操作用户类的主要集合入口<br>
 * 包含登录、注销、上传游戏角色信息等<br>
 * <br>
 */
public class CKUser {
    public static int ASYNACTION_TYPE0 = 0;
    public static final String USERFIRSTSTARTTIME = "userFirstStartTime";
    private static final String TAG = CKUser.class.getSimpleName();
    /**
     * Created on the first getInstance call and reused after that.
     */
    private static CKUser instance = null;
    /**
     * Last role data recorded by setEvent (only when its role ID is non-null), submitExtraData or
     * setExtraData; it stays null until one of these runs.
     */
    private UserExtraData extraData;
    /**
     * Set by operatingActivitiesByCallback and notified by onOpenAct and onCloseAct; a later plain
     * operatingActivities call does not clear it.
     */
    private OperatingDialog.OpenActListener actListener;
    private DeeplinkListener deeplinkListener;
    private EnterGameListener enterGameListener;
    /**
     * Assigned only in init; a null value selects the fallback or no-op path in almost every
     * method below.
     */
    private IUser userPlugin;

    private CKUser() {
    }

    /**
     * Loads the plugin through PluginFactory.initPlugin(1); the plugin is expected to report its
     * own init result.
     */
    public void init() {
        //用户插件加载
        userPlugin = (IUser) PluginFactory.getInstance().initPlugin(1);
        //如果用户插件为空
        if (userPlugin == null) {
            // With no plugin, nothing else would report init, so a default InitResult is sent at
            // once and the game's init flow can still finish.
            CKSDK.getInstance().onInitResult(new InitResult());
            //SDK测试提示
            Toast.makeText(CKSDK.getInstance().getContext(),
                    CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_init_tips")),
                    Toast.LENGTH_SHORT).show();
            return;
        }
    }

    /**
     * 获取CKUser的单例对象
     *
     * @return
     */
    public static CKUser getInstance() {
        if (instance == null) {
            instance = new CKUser();
        }
        return instance;
    }

    /**
     * 用户登录
     */
    public void login() {

        LogUtil.iT(TAG, "login called; userPlugin==" + userPlugin);
        // Repeated taps within the double-click window are dropped, and nothing is posted.
        if (CommonUtil.isDoubleClick()) {
            LogUtil.iT(TAG, "canClickLogin= false");
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (userPlugin != null) {
                    // Before delegating, event 205 is reported and the game state is marked
                    // "login", so later events are attributed to the login phase.
                    SubmitExtraDataUtil.submitOrSaveData(205);
                    GameState.gameLastState = "login";
                    userPlugin.login();
                } else {
                    // Local fallback: the AID is stored as USER_ID so getUserId returns it, and a
                    // LoginResult built from the AID, channel and app id (turned into strings by
                    // concatenating with "") goes straight to CKSDK.onLoginResult.
                    SPUtil.setString(CKSDK.getInstance().getContext(), "USER_ID", CKSDK.getInstance().getAID());
                    LoginResult loginResult = new LoginResult(CKSDK.getInstance().getAID(), CKSDK.getInstance().getCurrChannel() + "", CKSDK.getInstance().getAID(), CKSDK.getInstance().getCKAppID() + "");
                    CKSDK.getInstance().onLoginResult(loginResult);
                    Toast.makeText(CKSDK.getInstance().getContext(),
                            CKSDK.getInstance().getContext().getResources().getString(UniR.getStringId("ck_login_tips")),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
            }
        });
    }

    /**
     * 用户登录接口，参数自定义
     *
     * @param customData
     */
    public void login(String customData) {
        LogUtil.iT(TAG, "login called ");
        // Without a plugin this overload does nothing and produces no login result, unlike
        // login().
        if (userPlugin == null) {
            return;
        }
        // A final copy is needed because the anonymous Runnable can only capture final locals.
        final String tempCustomData = customData;
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.login(tempCustomData);
            }
        });
    }

    /**
     * 是否支持注销
     *
     * @return
     */
    public boolean isSupportLogout() {
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportLogout();
    }

    /**
     * 用户注销
     */
    public void logout() {
        LogUtil.iT(TAG, "logout called ");
        // Without a plugin the logout callback fires right away on the caller's thread, not on the
        // main thread.
        if (userPlugin == null) {
            CKSDK.getInstance().onLogout();
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.logout();
            }
        });
    }

    /**
     * 设置游戏事件
     *
     * @param type 315、101、1001、1101 时提交角色数据；
     *             >19&&<100 时提交 appid*100+type；
     *             其他 >=0 的值直接提交
     */
    public void setEvent(final int type, final String eventName, final UserExtraData extraData) {
        LogUtil.iT(TAG, "setEvent called ; type=" + type + " ;eventName= " + eventName);
        if (userPlugin == null) {
            LogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // Role data is handled only when both the object and its role ID are non-null.
                // callType is first set to the incoming type, so for types other than the four
                // below it stays equal to type. Each branch then overwrites it with the code
                // submitExtraData uses for the same event: 315→0, 101→3, 1001→2, 1101→1. The
                // caller's object is changed in place.
                if (extraData != null && extraData.getRoleID() != null) {
                    extraData.setCallType(type);
                    // Stored before the branches, so getExtraData sees it for any type.
                    CKUser.this.extraData = extraData;
                    if (type == 315) {
                        LogUtil.iT(TAG, "type = 315; extraData=" + extraData.toString());
                    }

                    if (type == 315) {
                        // Entering the game: reported with mode 2, state set to "play", callType
                        // reset to 0, and the enter-game listener is told.
                        SubmitExtraDataUtil.submitExtraData(extraData, 2);
                        GameState.gameLastState = "play";
                        extraData.setCallType(0);
                        if (enterGameListener != null) {
                            enterGameListener.enterGame(extraData);
                        }
                    } else if (type == 101) {
                        GameState.gameLastState = "play";
                        SubmitExtraDataUtil.submitExtraData(extraData, 1);
                        extraData.setCallType(3);
                    } else if (type == 1001) {
                        SubmitExtraDataUtil.submitExtraData(extraData, 10);
                        extraData.setCallType(2);
                    } else if (type == 1101) {
                        SubmitExtraDataUtil.submitExtraData(extraData, 11);
                        extraData.setCallType(1);
                    }
                    // Every accepted role object also goes to CKAppEvents and to the plugin,
                    // whatever its type.
                    CKAppEvents.getInstance().setEvent(extraData);
                    userPlugin.submitExtraData(extraData);

                }

                // This runs apart from the role data. Types 20–99 become app-scoped ids, for
                // example app id 12 with type 25 gives 1225, and they are skipped while getCKAppID
                // returns Integer.MIN_VALUE. Types 0–19 and 100 or more, including 315, 101, 1001
                // and 1101, are sent unchanged. Negative types send no numeric event.
                if (type > 19 && type < 100) {
                    if (CKSDK.getInstance().getCKAppID() != Integer.MIN_VALUE) {
                        SubmitExtraDataUtil.submitOrSaveData(null, CKSDK.getInstance().getCKAppID() * 100 + type, null, null, null, null);
                    }
                } else if (type >= 0) {
                    SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, null, null);
                }
                // The named event is sent separately whenever a name is given, even if no role
                // data was accepted.
                if (!TextUtils.isEmpty(eventName)) {
                    CKAppEvents.getInstance().setEvent(eventName);
                }
            }
        });
    }

    /**
     * 玩家数据上传
     *
     * @param extraData 按 extraData.callType 提交，0--进入游戏事件
     */
    @Deprecated
    public void submitExtraData(final UserExtraData extraData) {
        LogUtil.iT(TAG, "submitExtraData called");
        if (userPlugin == null) {
            LogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The plugin gets the data first, even when it is null.
                userPlugin.submitExtraData(extraData);
                if (extraData != null) {
                    CKUser.this.extraData = extraData;
                    LogUtil.iT(TAG, "CallType=" + extraData.getCallType());
                    // callType selects the event, the reverse of setEvent's mapping: 0 → enter
                    // game with mode 2 and no numeric id; 3 → id 101 with mode 1; 2 → id 1001 with
                    // mode 10; 1 → id 1101 with mode 11.
                    if (extraData.getCallType() == 0) {
                        SubmitExtraDataUtil.submitExtraData(extraData, 2);
                        GameState.gameLastState = "play";
                        if (enterGameListener != null) {
                            enterGameListener.enterGame(extraData);
                        }
                    } else if (extraData.getCallType() == 3) {
                        GameState.gameLastState = "play";
                        SubmitExtraDataUtil.submitOrSaveData(101);
                        SubmitExtraDataUtil.submitExtraData(extraData, 1);
                    } else if (extraData.getCallType() == 2) {
                        SubmitExtraDataUtil.submitOrSaveData(1001);
                        SubmitExtraDataUtil.submitExtraData(extraData, 10);
                    } else if (extraData.getCallType() == 1) {
                        SubmitExtraDataUtil.submitExtraData(extraData, 11);
                        SubmitExtraDataUtil.submitOrSaveData(1101);
                    }
                    CKAppEvents.getInstance().setEvent(extraData);
                } else {
                    LogUtil.iT(TAG, "extraData is null");
                }
            }
        });
    }

    /**
     * 添加事件接口
     *
     * @param type ：点的id
     */
    @Deprecated
    public void submitOlExtraEvent(final int type, final String errMsg) {
        LogUtil.iT(TAG, "submitOlExtraEvent called");
        if (userPlugin == null) {
            LogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        LogUtil.iT(TAG, "type=" + type);
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // type is sent unchanged, with no app-id scaling, and errMsg goes in the fifth
                // slot.
                SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, errMsg, null);
            }
        });
    }

    /**
     * 添加自定义事件，事件名会转为小写
     *
     * @param eventName ：事件名称
     */
    @Deprecated
    public void submitCustomEvent(final String eventName) {
        LogUtil.iT(TAG, "submitCustomEvent called");
        if (userPlugin == null) {
            LogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "eventName=" + eventName);
                if (eventName != null) {
                    // toLowerCase() uses the default locale; a null name is only logged.
                    CKAppEvents.getInstance().setEvent(eventName.toLowerCase());
                }
            }
        });
    }

    /**
     * 添加事件接口<br>
     * type>=100  直接传id<br>
     * type>9  且 <100 的点--appid*100+type<br>
     *
     * @param type     ：点的id
     * @param eventKey ：事件名称
     */
    @Deprecated
    public void postUserDefinedEvent(final int type, final String eventKey) {
        LogUtil.iT(TAG, "postUserDefinedEvent called type = " + type + "; eventName = " + eventKey);
        if (userPlugin == null) {
            LogUtil.iT(TAG, "userPlugin is null");
            return;
        }
        // Returns before posting anything when there is neither a positive id nor a name.
        if (type <= 0 && TextUtils.isEmpty(eventKey)) {
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // 100 or more is sent unchanged. 10–99 becomes appid*100+type, for example app id
                // 7 with type 10 gives 710; the lower bound here is 9, not setEvent's 19. 1–9
                // sends no numeric event, but the key is still sent.
                if (type >= 100) {
                    SubmitExtraDataUtil.submitOrSaveData(null, type, null, null, null, null);
                } else if (type > 9 && type < 100) {
                    if (CKSDK.getInstance().getCKAppID() != Integer.MIN_VALUE) {
                        SubmitExtraDataUtil.submitOrSaveData(null, CKSDK.getInstance().getCKAppID() * 100 + type, null, null, null, null);
                    }
                }
                if (!TextUtils.isEmpty(eventKey)) {
                    CKAppEvents.getInstance().setEvent(eventKey);
                }
            }
        });
    }

    /**
     * <p/>
     * name method exit
     * desc    退出方法，在游戏代码中调用
     *
     * @param exitIAPListener ExitIAPListener
     */
    public void exit(final ExitIAPListener exitIAPListener) {
        LogUtil.iT(TAG, "exit called ");
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // With no plugin the listener's showExit is called directly, so the listener must
                // be non-null in that case.
                if (userPlugin == null) {
                    exitIAPListener.showExit();
                    return;
                }
                userPlugin.exit(exitIAPListener);
            }
        });
    }

    /**
     * 设置游戏类型
     *
     * @param type int
     */
    @Deprecated
    public void setGameType(int type) {
        LogUtil.iT(TAG, "setGameType:这是废弃接口，请参考最新文档重新接入" + type);
        // Uses the SDK's stored context; the two-argument form writes the same "game_type" key
        // with a context the caller supplies.
        SPUtil.setInt(CKSDK.getInstance().getContext(), "game_type", type);
    }

    /**
     * 设置游戏类型
     *
     * @param type int
     */
    public void setGameType(int type, Context context) {
        LogUtil.iT(TAG, "setGameType:" + type);
        SPUtil.setInt(context, "game_type", type);
    }

    public void toOLStore() {
        LogUtil.iT(TAG, "toOLStore called ");
        // A plugin is required even though the work itself is done by CKAppEvents.
        if (userPlugin == null) {
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                CKAppEvents.getInstance().toOLStore();
            }
        });
    }

    /**
     * 绑定用户接口
     */
    public void bindAccount() {
        LogUtil.iT(TAG, "bindLogin called ");
        if (userPlugin == null) {
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                userPlugin.bindAccount();
            }
        });
    }

    /**
     * 获取最近保存的角色数据
     */
    public UserExtraData getExtraData() {
        // May be null before any role data is recorded.
        return extraData;
    }

    /**
     * 是否支持账号中心
     *
     * @return
     */
    public boolean isSupportAccountCenter() {
        LogUtil.iT(TAG, "isSupportAccountCenter called ");
        if (userPlugin == null) {
            return false;
        }
        return userPlugin.isSupportAccountCenter();
    }

    /**
     * 账号中心
     */
    public boolean showAccountCenter() {
        LogUtil.iT(TAG, "showAccount called ");
        if (userPlugin == null) {
            return false;
        }
        // Returns true as soon as the call is delegated; the result does not come from the plugin.
        userPlugin.showAccountCenter();
        return true;
    }

    /**
     * 获取用户id
     *
     * @return
     */
    public static String getUserId() {
        // Returns "un" until something stores USER_ID; in this class only the fallback login
        // writes it.
        return SPUtil.getString(CKSDK.getInstance().getContext(), "USER_ID", "un");
    }

    public void setExtraData(UserExtraData extraData) {
        // Replaces the stored data without reporting it anywhere.
        this.extraData = extraData;
    }

    /**
     * 论坛接口
     */
    public void showForum() {
        LogUtil.iT(TAG, "showForum called ");
        if (userPlugin == null) {
            return;
        }
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The open_popup int is turned into a string and compared with "1"; when it
                // matches, CommonUtil's popup forum is used instead of the plugin's.
                if (("" + CKSDK.getInstance().getSDKParams().getInt("open_popup")).equals("1")) {
                    CommonUtil.showForum();
                } else {
                    userPlugin.showForum();
                }
            }
        });

    }

    /**
     * 是否支持论坛
     *
     * @return
     */
    public boolean isSupportForum() {
        if (userPlugin == null) {
            return false;
        }
        // The same flag makes the forum count as supported whatever the plugin says, but a plugin
        // must still be present.
        if (("" + CKSDK.getInstance().getSDKParams().getInt("open_popup")).equals("1")) {
            return true;
        }
        return userPlugin.isSupportForum();
    }

    /**
     * @param obbResultListener ObbResultListener
     *                          <p/>
     *                          name method checkObb
     *                          desc    检测Obb下载
     */
    public void checkObb(final ObbResultListener obbResultListener) {
        if (userPlugin != null) {
            // The download check runs only when there is a plugin and Check_Obb equals 1.
            // Otherwise the listener is told onObbexist at once on the caller's thread, where a
            // null listener is tolerated.
            if (("" + CKSDK.getInstance().getSDKParams().getInt("Check_Obb")).equals("1")) {
                CKSDK.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ObbDownLoad.getInstance().initDownObb(obbResultListener, CKSDK.getInstance().getContext());
                    }
                });
                return;
            }
        }
        if (obbResultListener != null) {
            obbResultListener.onObbexist();
        }
    }

    /**
     * 引导用户到应用市场
     */
    public void goToAppMarket() {
        CommonUtil.goToAppMarket();
    }

    /**
     * 设置打开的活动
     * 本地没有该活动id时先请求活动列表，否则直接显示活动对话框
     *
     * @param id id
     */
    public void operatingActivities(final String id, final String roleId, final String serverId, final String grade) {
        LogUtil.iT(TAG, "operatingActivities");
        CKSDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {
                // The activity id is used as a preference key. An empty or missing value means the
                // activity is not known locally, so the list is requested with the same arguments;
                // otherwise the dialog is shown straight away.
                String mStatus = SPUtil.getString(CKSDK.getInstance().getContext(), id, "");
                if (TextUtils.isEmpty(mStatus)) {
                    LogUtil.iT(TAG, "没有这个活动id：" + id);
                    CKSDK.getInstance().initActivitiesList(true, id, roleId, serverId, grade);
                } else {
                    new OperatingDialog(CKSDK.getInstance().getContext(), id, roleId, serverId, grade).show();
                }
            }
        });
    }

    /**
     * 设置打开的活动，并设置活动打开、关闭的回调
     *
     * @param id  id
     * @param cb
     */
    public void operatingActivitiesByCallback(OperatingDialog.OpenActListener cb, String id, String roleId, String serverId, String grade) {
        // Stored before opening and kept for later opens; it replaces any earlier listener.
        actListener = cb;
        operatingActivities(id, roleId, serverId, grade);
    }

    public void onOpenAct() {
        LogUtil.iT(TAG, "onOpenAct actListener is null :" + (actListener == null));
        // Does nothing if no callback was registered through operatingActivitiesByCallback.
        if (actListener != null) {
            actListener.onOpenAct();
        }
    }

    public void onCloseAct() {
        LogUtil.iT(TAG, "onCloseAct");
        if (actListener != null) {
            actListener.onCloseAct();
        }
    }

    /**
     * 将打开app的deeplink信息转给监听
     *
     * @param meg
     */
    public void onInitIntent(String meg) {
        // Nothing is queued here, so a message that arrives before setDeeplinkListener is called
        // is dropped.
        if (deeplinkListener != null) {
            deeplinkListener.deeplinkContinueUserActivity(meg);
        }
    }

    public void setDeeplinkListener(DeeplinkListener deeplinkListener) {
        this.deeplinkListener = deeplinkListener;
    }

    /**
     * 设置进入游戏监听
     *
     * @param enterGameListener
     */
    public void setEnterGameListener(EnterGameListener enterGameListener) {
        this.enterGameListener = enterGameListener;
    }

    /**
     * 在WebView对话框中打开url
     *
     * @param url
     */
    public void showWV(final Activity activity, final String url) {
        LogUtil.iT(TAG, "showWV aa=" + url);
        // Needs both a plugin and an activity; the dialog is built on that activity's UI thread.
        if (userPlugin == null || activity == null) {
            LogUtil.iT(TAG, "userPlugin or activity is null");
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new WebViewDialog(activity, url).show();
            }
        });
    }

    /**
     * Called with the role data when setEvent gets type 315 or submitExtraData sees callType 0.
     */
    public interface EnterGameListener {
        void enterGame(UserExtraData userExtraData);
    }

}
