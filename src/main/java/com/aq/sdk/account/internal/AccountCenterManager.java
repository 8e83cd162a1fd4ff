/*
 * Routes account-center menu choices to the dialog or flow that handles each one, through a lazily
 * created singleton. openPage maps a CenterItem to a private handler, while logoff, creatorCode,
 * bindAccount, networkDetect and openAccountCenter are public and called directly. Most handlers
 * first submit a numeric tracking event through AccountEventManager, then build and show a dialog
 * on the given Activity. Several branches read the current UserInfo from AccountManager to choose
 * a dialog, so they rely on a user already being held there. The logoff and creator-code flows
 * also take the CenterItemsDialog that launched them and dismiss it when the next page opens.
 */
package com.aq.sdk.account.internal;

import android.app.Activity;
import android.text.TextUtils;

import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.callback.CreatorCodeCallback;
import com.aq.sdk.account.callback.DialogClickCallback;
import com.aq.sdk.account.constants.CenterItem;
import com.aq.sdk.account.constants.CenterItemType;
import com.aq.sdk.account.dialog.AccountCenterDialog;
import com.aq.sdk.account.dialog.AccountTipsDialog;
import com.aq.sdk.account.dialog.BindAccountDialog;
import com.aq.sdk.account.dialog.BindCreatorCodeDialog;
import com.aq.sdk.account.dialog.BindEmailDialog;
import com.aq.sdk.account.dialog.BindEmailTisDialog;
import com.aq.sdk.account.dialog.BoundCreatorCodeDialog;
import com.aq.sdk.account.dialog.CenterItemsDialog;
import com.aq.sdk.account.dialog.ChangePasswordByEmailDialog;
import com.aq.sdk.account.dialog.SwitchAccountDialog;
import com.aq.sdk.account.dialog.SwitchAccountTipsDialog;
import com.aq.sdk.account.network.bean.CreatorCodeResponseData;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.base.networkcheck.NetDetectUtil;
import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

/**
 * 账号中心服务
 */
public class AccountCenterManager {

    private static final String TAG = "AccountCenterManager";

    /**
     * Shared instance, created on the first getInstance call; the private constructor makes
     * getInstance the only way to get one.
     */
    private static AccountCenterManager manager = null;

    private AccountCenterManager() {
    }

    public static AccountCenterManager getInstance() {
        if (null == manager) {
            manager = new AccountCenterManager();
        }
        return manager;
    }

    /**
     * 打开对应的功能页面
     *
     * @param context
     * @param centerItem 账号中心具体的功能类型
     */
    public void openPage(Activity context, CenterItem centerItem) {
        LogUtil.iT(TAG, "openPage centerItem:" + centerItem);
        // Items without a case fall to default and do nothing; a null centerItem throws a
        // NullPointerException here, because a Java switch on an enum cannot take null.
        switch (centerItem) {
            case EMAIL:
                //绑定邮箱
                bindEmail(context);
                break;
            case SECURITY:
                //账号安全
                accountSecurity(context);
                break;
            case MORE:
                //更多功能
                moreFunction(context);
                break;
            case SWITCH:
                //切换账号
                switchAccount(context);
                break;
            // changePassword itself chooses between two dialogs, or none, based on the account and
            // email on file.
            case PASSWORD:
                changePassword(context);
                break;
            default:
                break;
        }
    }

    /**
     * 网路检测
     */
    public void networkDetect(Activity context) {
        AccountEventManager.getInstance().submitEvent(617);
        NetDetectUtil.showCheckView(context);
    }

    /**
     * 绑定邮箱
     */
    private void bindEmail(Activity context) {
        AccountEventManager.getInstance().submitEvent(614);
        BindEmailDialog emailDialog = new BindEmailDialog(context);
        emailDialog.show();
    }

    /**
     * Both lists reuse CenterItemsDialog, which is told by CenterItemType which set of entries to
     * show.
     */
    private void moreFunction(Activity context) {
        AccountEventManager.getInstance().submitEvent(623);
        new CenterItemsDialog(context, CenterItemType.MORE).show();
    }


    private void accountSecurity(Activity context) {
        AccountEventManager.getInstance().submitEvent(610);
        new CenterItemsDialog(context, CenterItemType.SECURITY).show();
    }

    /**
     * 注销
     */
    public void logoff(Activity context, CenterItemsDialog centerItemsDialog) {
        AccountEventManager.getInstance().submitEvent(618);
        // The warning text is the logoff heading and its detail string joined by a newline, both
        // looked up by resource name.
        StringBuffer contentStr = new StringBuffer();
        contentStr.append(ResUtil.getStringValue(context, "account_string_logoff_account_tips"))
                .append("\n")
                .append(ResUtil.getStringValue(context, "account_string_logoff_account_tips_content"));
        AccountTipsDialog accountTipsDialog = new AccountTipsDialog(context, contentStr.toString());
        // Event 619 is sent as soon as the dialog is shown, before any tap; 621 or 620 follows
        // depending on which button is pressed.
        AccountEventManager.getInstance().submitEvent(619);
        accountTipsDialog.show();
        // Left confirms: it opens the logoff page with the current user's id and token and closes
        // the security list. Right only records an event.
        accountTipsDialog.setClickCallback(new DialogClickCallback() {
            @Override
            public void left() {
                UserInfo userInfo = AccountManager.getInstance().getUserInfo();
                LoginFlowManager.getInstance().goLogoffPage(context, userInfo.userId, userInfo.token, false);
                centerItemsDialog.dismiss();
                AccountEventManager.getInstance().submitEvent(621);
            }

            @Override
            public void right() {
                AccountEventManager.getInstance().submitEvent(620);
            }
        });
        // The content colour is applied after show, using the colour resource name given.
        accountTipsDialog.setContentColor("account_color_tips_text_red");
    }

    /**
     * 绑定开发者码
     */
    public void creatorCode(Activity context, CenterItemsDialog centerItemsDialog) {
        AccountEventManager.getInstance().submitEvent(624);
        // The lookup is asynchronous, and CreatorCodeManager calls exactly one of the three
        // methods below for each reply or transport failure.
        CreatorCodeManager.getInstance().getCreatorCodeInfo(context, new CreatorCodeCallback() {
            @Override
            public void alreadyBound(CreatorCodeResponseData responseData) {
                LogUtil.iT(TAG, "alreadyBound:" + responseData);
                BoundCreatorCodeDialog boundDialog = new BoundCreatorCodeDialog(context, responseData);
                boundDialog.show();
                // centerItemsDialog may be null, so it is checked before dismissing.
                if (null != centerItemsDialog) {
                    centerItemsDialog.dismiss();
                }
            }

            @Override
            public void unBound(CreatorCodeResponseData responseData) {
                LogUtil.iT(TAG, "unBound:" + responseData);
                if (null != centerItemsDialog) {
                    centerItemsDialog.dismiss();
                }
                // When the response asks for a popup, its message is shown as a centred toast
                // before the bind dialog opens.
                if (responseData.needShowPopup()) {
                    LogUtil.iT(TAG, "弹窗:" + responseData.popupMessage);
                    CommonUtils.centerToast(context, responseData.popupMessage);
                }
                BindCreatorCodeDialog bindCreatorCodeDialog = new BindCreatorCodeDialog(context, responseData);
                bindCreatorCodeDialog.show();
            }

            @Override
            public void error(String code, String message) {
                LogUtil.iT(TAG, "error:" + code + "，message：" + message);
                // On error the calling dialog stays open and a toast is built from the code and
                // message. For a transport failure these are the fixed code 1A0001 and the generic
                // network text from CreatorCodeManager.
                CommonUtils.centerToast(context, AccountUtil.formatTips(code, message));
            }
        });
    }

    /**
     * 绑定账号
     */
    public void bindAccount(Activity context, boolean forceBind) {
        // forceBind is passed to the dialog unchanged; no event is submitted on this path.
        BindAccountDialog bindAccountDialog = new BindAccountDialog(context, forceBind);
        bindAccountDialog.show();
    }

    /**
     * 切换账号
     */
    private void switchAccount(Activity context) {
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        LogUtil.iT(TAG, "switchAccount:" + userInfo);
        // Guest accounts get a tips dialog instead of the account switch dialog.
        if (userInfo.guest()) {
            new SwitchAccountTipsDialog(context).show();
        } else {
            new SwitchAccountDialog(context).show();
        }
    }

    public void openAccountCenter(Activity activity) {
        new AccountCenterDialog(activity).show();
    }

    /**
     * 修改密码
     */
    private void changePassword(Activity context) {
        AccountEventManager.getInstance().submitEvent(611);
        UserInfo userInfo = AccountManager.getInstance().getUserInfo();
        String account = userInfo.getAccount();
        String email = userInfo.getEmail();
        LogUtil.iT(TAG, "account:" + account + "，email：" + email);
        // Account and email both set opens the email-based password change. An account with an
        // empty email asks the user to bind an email first. An empty account, whatever the email,
        // is only logged.
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(email)) {
            new ChangePasswordByEmailDialog(context).show();
        } else if (!TextUtils.isEmpty(account) && TextUtils.isEmpty(email)) {
            new BindEmailTisDialog(context).show();
        } else {
            //游客账号
            LogUtil.iT(TAG, "游客账号 account:" + account + "，email：" + email);
        }
    }
}
