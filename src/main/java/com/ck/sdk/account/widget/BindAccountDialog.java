/*
 * Shows the account-binding dialog, one row per sign-in platform, and starts a bind when a row is
 * tapped. Each row's visibility comes from flags in the InitParam fetched at construction, and
 * whether it is enabled and which label it shows comes from the stored bind state. Facebook,
 * Google and VK binds go through BindThirdAccountUtil. The own-account and 100D rows open their
 * own dialogs, and Twitter uses its login button; all of them report back through the shared
 * bindAccountCallBack. The bindType field, set on each tap, decides which result codes
 * SubmitBindState sends, and every closing path hands any held LoginResult to CKSDK before
 * dismissing.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.InitParam;
import com.ck.sdk.account.thirdlogin.BindThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.TwitterLoginSDK;
import com.ck.sdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;
import com.twitter.sdk.android.core.identity.TwitterLoginButton;

/**
 * 绑定页面
 */
public class BindAccountDialog extends BaseDialog implements View.OnClickListener{

    /**
     * Each constructor overwrites this, so it points at the most recently created bind dialog
     * until that dialog is dismissed.
     */
    protected static final String TAG = BindAccountDialog.class.getSimpleName();
    public static BindAccountDialog INSTANCE;

    private LinearLayout ll_bind_fblogin;
    private LinearLayout ll_bind_twlogin;
    private LinearLayout ll_bind_gglogin;
    private LinearLayout ll_bind_100d_account;
    private LinearLayout ll_bind_vklogin;

    private LinearLayout ll_bind_ckaccount;
    private TwitterLoginButton bt_bind_twlogin;
    private ImageView iv_bind_close;

    private TextView tv_bind_fblogin;
    private TextView tv_bind_100d_account;
    private TextView tv_bind_vklogin;

    private TextView tv_bind_gglogin;
    private TextView tv_bind_ckaccount;
    private TextView tv_bind_tips_success;
    /**
     * Taken from CKAccountCenter when the dialog is built; its flags decide which rows show and
     * whether bind rewards apply.
     */
    private InitParam initParam;

    /**
     * Null when the one-argument constructor is used, in which case closing the dialog forwards no
     * login result; otherwise it is passed on to the sub-dialogs and delivered on close.
     */
    LoginResult loginResult ;
    public BindAccountDialog(Activity context) {
        super(context);
        INSTANCE = this;
        initParam = CKAccountCenter.getInstance().getInitParam();
        // Calls TwitterLoginSDK.getInstance with the host activity, the same step the other
        // constructor takes.
        TwitterLoginSDK.getInstance(context);
    }

    public BindAccountDialog(Activity context ,LoginResult loginResult) {
        super(context);
        INSTANCE = this;
        this.loginResult = loginResult;
        initParam = CKAccountCenter.getInstance().getInitParam();
        TwitterLoginSDK.getInstance(context);
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext,"dialog_ck_account_bind_account");
    }

    @Override
    protected void initView() {
        ll_bind_fblogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_bind_fblogin"));
        ll_bind_twlogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_bind_twlogin"));
        ll_bind_gglogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_bind_gglogin"));
        ll_bind_ckaccount = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_bind_ckaccount"));
        ll_bind_100d_account = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_bind_100d_account"));
        ll_bind_vklogin = (LinearLayout) rootView.findViewById(ResourceUtils.getId(mContext,"ll_bind_vklogin"));
        bt_bind_twlogin = (TwitterLoginButton) rootView.findViewById(ResourceUtils.getId(mContext,"bt_bind_twlogin"));
        iv_bind_close = (ImageView) rootView.findViewById(ResourceUtils.getId(mContext,"iv_bind_close"));

        tv_bind_fblogin = (TextView) rootView.findViewById(ResourceUtils.getId(mContext,"tv_bind_fblogin"));
        tv_bind_gglogin = (TextView) rootView.findViewById(ResourceUtils.getId(mContext,"tv_bind_gglogin"));
        tv_bind_ckaccount = (TextView) rootView.findViewById(ResourceUtils.getId(mContext,"tv_bind_ckaccount"));
        tv_bind_100d_account = (TextView) rootView.findViewById(ResourceUtils.getId(mContext,"tv_bind_100d_account"));

        tv_bind_tips_success = (TextView) rootView.findViewById(ResourceUtils.getId(mContext,"tv_bind_tips_success"));
        tv_bind_vklogin = (TextView) rootView.findViewById(ResourceUtils.getId(mContext,"tv_bind_vklogin"));

        iv_bind_close.setOnClickListener(this);
        ll_bind_fblogin.setOnClickListener(this);
        ll_bind_gglogin.setOnClickListener(this);
        ll_bind_ckaccount.setOnClickListener(this);
        bt_bind_twlogin.setOnClickListener(this);
        ll_bind_100d_account.setOnClickListener(this);
        ll_bind_vklogin.setOnClickListener(this);

        // The reward tip depends on the same openBindReward flag that enables the reward branch in
        // bindSuccess.
        tv_bind_tips_success.setVisibility(initParam.openBindReward == 1 ? View.VISIBLE : View.GONE);
        initThirdLogin();
        twitterLogin();
    }

    private  void initThirdLogin(){
        // Each platform row is shown only when its open flag equals exactly 1; any other value
        // hides it.
        ll_bind_fblogin.setVisibility(initParam.getOpenFBLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_bind_gglogin.setVisibility(initParam.getOpenGoogleLogin() == 1 ? View.VISIBLE : View.GONE);
        ll_bind_twlogin.setVisibility(initParam.getOpenTwitterLogin() == 1 ? View.VISIBLE : View.GONE);
        // Inverted flag: the own-account row is visible unless closeRegisterOwnAccount is 1.
        ll_bind_ckaccount.setVisibility(initParam.closeRegisterOwnAccount == 1 ? View.GONE : View.VISIBLE);
        ll_bind_100d_account.setVisibility(initParam.open100DAccount == 1 ? View.VISIBLE : View.GONE);
        ll_bind_vklogin.setVisibility(initParam.openVkAccount == 1 ? View.VISIBLE : View.GONE);

        // A single stored value holds the bind state of every platform; each AppUtil predicate
        // tests one platform in it, so an already-bound row is disabled and shows its "bound"
        // label.
        long bindState = SPAccountUtil.getBindState(mContext);
        ll_bind_ckaccount.setEnabled(!AppUtil.isBindCK(bindState));
        ll_bind_fblogin.setEnabled(!AppUtil.isBindFB(bindState));
        ll_bind_gglogin.setEnabled(!AppUtil.isBindGoogle(bindState));
        ll_bind_100d_account.setEnabled(!AppUtil.isBind100D(bindState));
        ll_bind_vklogin.setEnabled(!AppUtil.isBindKv(bindState));
        ll_bind_twlogin.setEnabled(!AppUtil.isBindTW(bindState));
        // The Twitter button is disabled as well as its row, because the button handles its own
        // clicks.
        bt_bind_twlogin.setEnabled(!AppUtil.isBindTW(bindState));
        String ck_account_bind_fb = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_fb"));
        String ck_account_bind_twitter = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_twitter"));
        String ck_account_bind_google = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_google"));
        String ck_account_bind_ckaccount = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_ckaccount"));
        String ck_account_bound_fb = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_fb"));
        String ck_account_bound_tw = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_tw"));
        String ck_account_bound_google = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_google"));
        String ck_account_bound_ck = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bound_ck"));

        String string_bind_100d_account = mContext.getString(ResourceUtils.getStringId(mContext, "tr_account_bind_100d_account"));
        String string_bound_100d_account = mContext.getString(ResourceUtils.getStringId(mContext, "tr_account_bound_100d_account"));

        tv_bind_ckaccount.setText(AppUtil.isBindCK(bindState) ? ck_account_bound_ck : ck_account_bind_ckaccount);
        tv_bind_fblogin.setText(AppUtil.isBindFB(bindState) ? ck_account_bound_fb : ck_account_bind_fb);
        tv_bind_gglogin.setText(AppUtil.isBindGoogle(bindState) ? ck_account_bound_google : ck_account_bind_google);
        bt_bind_twlogin.setText(AppUtil.isBindTW(bindState) ? ck_account_bound_tw : ck_account_bind_twitter);
        tv_bind_100d_account.setText(AppUtil.isBind100D(bindState) ? string_bound_100d_account : string_bind_100d_account);
        // The VK labels are literal strings, not string resources, so they do not change with the
        // app language.
        tv_bind_vklogin.setText(AppUtil.isBindKv(bindState) ? "Данный аккаунт уже привязан к VK" : "Привязать VK");
    }

    /**
     * Every closing path goes through here so the deferred login result reaches CKSDK once before
     * the dialog closes.
     */
    private void diaogDismiss(){
        if(loginResult != null){
            CKSDK.getInstance().onLoginResult(loginResult);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clears the static reference only when it still points at this dialog, so dismissing an
        // older dialog does not clear a newer one.
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }

    /**
     * Picks a failure or success code by the platform recorded in bindType; only the FB, Google
     * and Twitter indices are matched, and any other value submits nothing.
     */
    private void SubmitBindState(boolean isSuc){
        LogUtil.iT(TAG,"bindType:"+bindType);
        if(bindType == ThirdPlatFromType.FB.index ){
            SubmitExtraDataUtil.submitOrSaveData(isSuc ? 534 : 533);
        }else if( bindType == ThirdPlatFromType.Google.index ){
            SubmitExtraDataUtil.submitOrSaveData(isSuc ? 536 : 535);
        }else if( bindType == ThirdPlatFromType.Twitter.index ){
            SubmitExtraDataUtil.submitOrSaveData(isSuc ? 538 : 537);
        }

    }





    //当前选择绑定的平台类型（ThirdPlatFromType.index）
    private int bindType = -1;

    /**
     * Shared by the third-party bind util and both sub-dialogs, so each bind result arrives here
     * whichever path started it.
     */
    BindAccountCallBack bindAccountCallBack = new BindAccountCallBack() {
        @Override
        public void bindSuccess(long bindState, boolean isFirstBind) {
            LogUtil.iT(TAG, "bindState:" + bindState);
            SubmitBindState(true);
            // The bind dialog is dismissed, and the login result forwarded, before any reward is
            // granted or shown.
            diaogDismiss();
            if(initParam.openBindReward == 1){
                // The gift is requested only when the current user has extra data with a non-empty
                // role ID; for example, a null extra data or an empty role ID skips bindGift.
                boolean bind = CKUser.getInstance().getExtraData() == null || TextUtils.isEmpty(CKUser.getInstance().getExtraData().getRoleID())  ? false : true;
                if(bind){
                    CKAccountCenter.getInstance().bindGift();
                }
                // The reward dialog appears only on a platform's first bind, and only when rewards
                // are enabled.
                if (isFirstBind){
                    BindSuccessToRewardDialog rewardDialog = new BindSuccessToRewardDialog(mContext);
                    rewardDialog.show();
                }
            }

        }

        @Override
        public void bindFail() {
            LogUtil.iT(TAG, "bindFail:");
            // A failure records the failure code but leaves the dialog open so the user can retry.
            SubmitBindState(false);
        }
    };


    private void twitterLogin() {
        LogUtil.iT(TAG, "twitterLogin:");
        // Sets the label from the stored bind state and then restyles the button to a normal
        // typeface and the SDK text size.
        bt_bind_twlogin.setText(mContext.getString(ResourceUtils.getStringId(mContext, AppUtil.isBindTW(SPAccountUtil.getBindState(mContext)) ? "ck_account_bound_tw" : "ck_account_bind_twitter")));
        bt_bind_twlogin.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        bt_bind_twlogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, mContext.getResources().getDimensionPixelSize(UniR.getDimenId("ck_account_text_size")));
        // The callback is registered before the Twitter button is initialised, so a Twitter bind
        // result already has a receiver.
        BindThirdAccountUtil.getInstance(mContext).setBindCallBack(bindAccountCallBack);
        BindThirdAccountUtil.getInstance(mContext).initBindTwitterLoginButton(bt_bind_twlogin);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Resource IDs are looked up by name at runtime, so the branches are an if/else chain
        // rather than a switch.
        if(id == ResourceUtils.getId(mContext,"ll_bind_fblogin") ) {
            bindType = ThirdPlatFromType.FB.index;
            LogUtil.iT(TAG, "fb登录");
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.FB.index);
        }else if(id == ResourceUtils.getId(mContext,"ll_bind_gglogin") ) {
            LogUtil.iT(TAG, "谷歌登录");
            bindType = ThirdPlatFromType.Google.index;
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.Google.index);
        }else if(id == ResourceUtils.getId(mContext,"ll_bind_vklogin") ) {
            LogUtil.iT(TAG, "Vk登录");
            bindType = ThirdPlatFromType.vk.index;
            BindThirdAccountUtil.getInstance(mContext).bindAccount(ThirdPlatFromType.vk.index);
        }else if(id ==  ResourceUtils.getId(mContext,"ll_bind_ckaccount") ) {
            LogUtil.iT(TAG, "创酷账号绑定");
            bindType = ThirdPlatFromType.CK.index;
            // Hides rather than dismisses this dialog, so the login result is not forwarded yet
            // and INSTANCE keeps pointing here while the sub-dialog runs.
            BindCKAccountDialog bindCKAccountDialog = new BindCKAccountDialog(mContext,loginResult);
            bindCKAccountDialog.setBindAccountCallBack(bindAccountCallBack);
            bindCKAccountDialog.show();
            hide();
        }else if(id == ResourceUtils.getId(mContext,"iv_bind_close") ) {
            diaogDismiss();
        }else if(id == ResourceUtils.getId(mContext,"bt_bind_twlogin") ) {
            LogUtil.iT(TAG, "bt_bind_twlogin");
            bindType = ThirdPlatFromType.Twitter.index;
            // The Twitter click only records bindType and submits an event; the login itself is
            // handled through the button that initBindTwitterLoginButton set up.
            SubmitExtraDataUtil.submitOrSaveData(136);
        }else if(id == ResourceUtils.getId(mContext,"ll_bind_100d_account") ) {
            LogUtil.iT(TAG, "ll_bind_100d_account");
            bindType = ThirdPlatFromType.VI100D.index;
            // Like the own-account branch, it shares the callback and the login result and hides
            // this dialog instead of dismissing it.
            TravelletBind100DDialog travelletRegisterDialog = new TravelletBind100DDialog(mContext,loginResult);
            travelletRegisterDialog.setBindAccountCallBack(bindAccountCallBack);
            travelletRegisterDialog.show();
            hide();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Forwards the held login result after the default back handling.
        diaogDismiss();
    }
}
