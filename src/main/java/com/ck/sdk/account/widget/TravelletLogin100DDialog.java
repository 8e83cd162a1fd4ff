/*
 * Shows a login dialog for a partner account, keeps a list of saved credentials, and turns a
 * successful partner login into an SDK account switch. A login tap checks both fields and posts
 * them through TRHttpAsyncTask. On the success resCode it stores the credentials, closes the
 * dialog and calls ApiClient.switchAccount with the returned memberNo. gsonCallback then writes
 * the session into preferences and hands a UserResult to CKAccountCenter. usersMap is loaded from
 * preferences in initView, edited by the drop-down account picker, and written back as a JSON
 * array by saveUsers.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.bean.TrAccountListAdapter;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.IResponseListener;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.TrConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.SwitchThirdAccountUtil;
import com.ck.sdk.account.thirdlogin.interfaces.SwitchAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.account.utils.SPVI100DAccountUtils;
import com.ck.sdk.account.utils.TRHttpAsyncTask;
import com.ck.sdk.account.utils.TravelletUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends BaseDialog, which supplies the mContext, rootView and progressDialog used below; all
 * layouts, views and strings are looked up by name at runtime through UniR or ResourceUtils.
 */
public class TravelletLogin100DDialog extends BaseDialog implements View.OnClickListener {

    private EditText et_tr_username;
    private EditText et_tr_password;
    private Button bt_tr_login;
    private TextView tv_tr_register;
    private TextView tv_tr_forget_pw;
    private ImageView iv_tr_login_select;
    private ImageView iv_tr_login_back;
    /**
     * username and password are captured, trimmed, when login is pressed, so the async success
     * callback saves the values that were actually sent even if the fields change meanwhile.
     */
    private String username;
    private String password;
    /**
     * A new popup is built on every selectAccount call; the field lets the adapter callback close
     * the current one.
     */
    private PopupWindow mSelectWindow;
    private RelativeLayout rl_tr_login_username;

    private String TAG = TravelletLogin100DDialog.class.getSimpleName();
    // saved accounts: username -> password
    private Hashtable<String, String> usersMap = new Hashtable<>();
    /**
     * submitLogInEvent compares this with ThirdPlatFromType indexes to pick an event code; a value
     * matching none of FB, Google or Twitter sends nothing.
     */
    private int loginType;

    public TravelletLogin100DDialog(Activity context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_100d_login");
    }

    @Override
    protected void initView() {
        et_tr_username = (EditText) rootView.findViewById(UniR.getViewID(mContext,"et_tr_login_username"));
        et_tr_password = (EditText) rootView.findViewById(UniR.getViewID(mContext,"et_tr_login_password"));
        bt_tr_login = (Button) rootView.findViewById(UniR.getViewID(mContext,"bt_tr_login"));
        tv_tr_register = (TextView) rootView.findViewById(UniR.getViewID(mContext,"tv_tr_register"));
        tv_tr_forget_pw = (TextView) rootView.findViewById(UniR.getViewID(mContext,"tv_tr_forget_pw"));
        iv_tr_login_select = (ImageView) rootView.findViewById(UniR.getViewID(mContext,"iv_tr_login_select"));
        iv_tr_login_back = (ImageView) rootView.findViewById(UniR.getViewID(mContext,"iv_tr_login_back"));
        rl_tr_login_username = (RelativeLayout) rootView.findViewById(UniR.getViewID(mContext,"rl_tr_login_username"));
        // Password input types default to a monospace face on Android, and setting SANS_SERIF
        // overrides that.
        et_tr_password.setTypeface(Typeface.SANS_SERIF);

        bt_tr_login.setOnClickListener(this);
        tv_tr_register.setOnClickListener(this);
        tv_tr_forget_pw.setOnClickListener(this);
        iv_tr_login_select.setOnClickListener(this);
        iv_tr_login_back.setOnClickListener(this);
        bt_tr_login.setText(mContext.getString(UniR.getStringId(mContext,"ck_account_login")));
        // Registers this dialog's callback on the shared SwitchThirdAccountUtil instance, so
        // third-party switch results reach the dialog that registered last.
        SwitchThirdAccountUtil.getInstance(mContext).setSwitchAccountCallBack(switchAccountCallBack);
        // Saved accounts are read each time initView runs, not on later show calls.
        initUsers();
    }

    /**
     * On success the event is reported and the dialog closes; on failure it stays open so the user
     * can retry.
     */
    SwitchAccountCallBack switchAccountCallBack = new SwitchAccountCallBack() {
        @Override
        public void switchSuccess() {
            LogUtil.iT(TAG,"switchSuccess");
            submitLogInEvent(true);
            TravelletLogin100DDialog.this.dismiss();
        }

        @Override
        public void switchFail() {
            LogUtil.iT(TAG,"switchFail");
            submitLogInEvent(false);
        }

    };

    /**
     * Picks one of two codes per platform from loginType and the outcome, e.g. a Google index with
     * suc false submits 235.
     */
    protected void submitLogInEvent(boolean suc) {
        if (ThirdPlatFromType.FB.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(suc ? 232 : 234);
        } else if (ThirdPlatFromType.Google.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(suc ? 233 : 235);
        } else if (ThirdPlatFromType.Twitter.index == loginType) {
            SubmitExtraDataUtil.submitOrSaveData(suc ? 237 : 238);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Clearing INSTANCE after the superclass dismiss means any later check of
        // TravelletLogin100DDialog.INSTANCE sees null.
        INSTANCE = null;
    }

    protected void registerTravellet() {
        // The register dialog is shown before this one closes; dismiss also clears INSTANCE.
        TravelletRegister100DDialog registerDialog = new TravelletRegister100DDialog(mContext);
        registerDialog.show();
        dismiss();
    }


    protected void loginTravellet() {
        username = et_tr_username.getText().toString().trim();
        password = et_tr_password.getText().toString().trim();
        // The checks run in order, so only the first empty field gets a toast and nothing is sent.
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginId",username);
            jsonObject.put("loginPwd",password);
            // The target url travels inside the same JSON object handed to the task, next to the
            // credentials.
            jsonObject.put("url", "https://auth.partner-account.example/member/login");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        SubmitExtraDataUtil.submitOrSaveData(1113);
        // execute returns the base task type, hence the cast back to TRHttpAsyncTask so
        // setListener can be called.
        TRHttpAsyncTask<JSONObject> loginAsy = (TRHttpAsyncTask<JSONObject>) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject);
        loginAsy.setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                // optString yields an empty string when resCode is absent, which fails the
                // comparison below and takes the error branch.
                String resCode = result.optString("resCode");
                // resCode of a successful partner login
                if(TrConstants.TR_SUCCESS.equals(resCode)){
                    // Credentials are remembered and merged into the saved list only after a
                    // partner success, before the dialog closes; the SDK switch then continues in
                    // gsonCallback with the memberNo and the VI100D platform index.
                    SPVI100DAccountUtils.setTlUsername(mContext,username);
                    SPVI100DAccountUtils.setTlPassword(mContext,password);
                    saveUsers();
                    dismiss();
                    String memberNo = result.optJSONObject("memberInfo").optString("memberNo");
                    ApiClient.switchAccount(memberNo, ThirdPlatFromType.VI100D.index, "","", gsonCallback);
                    SubmitExtraDataUtil.submitOrSaveData(1114);
                }else {
                    String resMsg = result.optString("resMsg");
                    // The event carries resCode and resMsg, but the toast shows resCode with a
                    // message looked up locally by TravelletUtil rather than the server's resMsg.
                    SubmitExtraDataUtil.submitOrSaveData(null,1115,null,""+resCode,resMsg,null);
                    String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                    Toast.makeText(mContext,"resCode:"+resCode+",errorMsg:"+errorMsg,Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String msg) {
                // Transport failures send the same event code as a rejected login, but with no
                // code or message.
                SubmitExtraDataUtil.submitOrSaveData(1115);
                Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("cksdk_common_network_err")), Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * This class never assigns INSTANCE; it only clears it in dismiss.
     */
    public static TravelletLogin100DDialog INSTANCE ;
    /**
     * Handles the reply to ApiClient.switchAccount; onBefore and onAfter show and hide
     * progressDialog for the whole request.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;
            // Only ApiClient.SUCCUSS_CODE counts as success; any other code is turned into a
            // message by ApiClient.getErrorMsg, reported with event 214 and toasted.
            if (code == ApiClient.SUCCUSS_CODE) {
                TravelletLogin100DDialog.this.dismiss();
                // First_BindAccount fires only when the new value is positive and the stored bind
                // state is still 0, so this check must stay before setBindState overwrites that
                // state below.
                if(response.user.o > 0 && SPAccountUtil.getBindState(mContext) == 0){
                    CKAppEvents.getInstance().setEvent("First_BindAccount");
                }
                SPUtil.setString(mContext,TrConstants.TravelletLoginIdKey,"");
                SPAccountUtil.setEmail(mContext, response.user.d);
                SPAccountUtil.setToken(mContext, response.session.a);
                SPAccountUtil.setLoginUid(mContext, response.user.n);
                SPAccountUtil.setLoginToken(mContext, response.session.d);
                SPAccountUtil.setBindState(mContext,response.user.o);
                SPUtil.setLong(mContext, "bindstate", response.user.o);
                CKSDK.getInstance().onBindResult(response.user.o);
                SPUtil.setBoolean(mContext, "isLogoutSucc", false);
                // code 0 marks the result as a success; username and token reuse the values just
                // written to preferences.
                UserResult userResult = new UserResult();
                userResult.code = 0;
                userResult.username = response.user.n;
                userResult.token = response.session.a;
                userResult.number = response.user.q;
                userResult.time = response.user.r;
                LogUtil.iT(TAG, "userResult.username:" + userResult.username);
                CKAppEvents.getInstance().login(userResult.username);
                CKAccountCenter.getInstance().senduserCallback(userResult);
            } else {
                String errorMsg = ApiClient.getErrorMsg(mContext,code);
                LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                SubmitExtraDataUtil.submitOrSaveData(null,214,null,""+code,errorMsg,null);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            // Network errors report event 214 with no code, unlike server rejections, which carry
            // the code.
            SubmitExtraDataUtil.submitOrSaveData(null,214,null,null,"网络异常",null);
            showNetWrokErrToast();
        }

        @Override
        public void onBefore(Request request, int id) {
            super.onBefore(request, id);
            progressDialog.show();
        }

        @Override
        public void onAfter(int id) {
            super.onAfter(id);
            progressDialog.dismiss();
        }
    };

    @Override
    public void show() {
        super.show();
        // The null checks guard against show running before the fields are bound; once they are,
        // the last credentials from a successful login are filled in on every show.
        if(et_tr_username != null){
            et_tr_username.setText(SPVI100DAccountUtils.getTlUsername(mContext));
        }if(et_tr_password != null){
            et_tr_password.setText(SPVI100DAccountUtils.getTlPassword(mContext));
        }
    }

    /**
     * An empty preference leaves usersMap as it is. A name seen twice keeps its last password. A
     * malformed entry ends the loop at that index, keeping the entries already read, and an
     * unparsable array loads nothing.
     */
    private synchronized void initUsers() {
        String users = SPVI100DAccountUtils.getTlUserList(mContext);
        if (!TextUtils.isEmpty(users)) {
            try {
                JSONArray array = new JSONArray(users);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    // "a" = account name, "p" = password
                    String accountName = object.optString("a");
                    String savedPassword = object.optString("p");
                    usersMap.put(accountName, savedPassword);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The current fields are merged in first, replacing any saved password for the same name; an
     * empty username skips the merge but the map is still written out, which is how deletions from
     * the picker are stored. Hashtable order is unspecified, so the saved array order can change
     * between saves.
     */
    protected synchronized void saveUsers() {
        if (!TextUtils.isEmpty(et_tr_username.getText().toString().trim())) {
            usersMap.put(et_tr_username.getText().toString().trim(), et_tr_password.getText().toString().trim());
        }
        LogUtil.iT(TAG, "saveUsers:" + usersMap.keySet());
        try {
            JSONArray array = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator = usersMap.entrySet().iterator();
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a", key);
                jsonObject.put("p", value);
                array.put(jsonObject);
            }
            LogUtil.iT(TAG, "array:" + array.length());
            SPVI100DAccountUtils.setTlUserList(mContext, array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Each id is resolved by name and compared in turn, because these ids come from runtime
        // lookups and not compile-time constants.
        if(id == UniR.getViewID(mContext,"bt_tr_login")){
            LogUtil.iT(TAG,"登陆Travellet");
            loginTravellet();
        }else if(id == UniR.getViewID(mContext,"tv_tr_register")){
            LogUtil.iT(TAG,"注册Travellet");
            registerTravellet();
        }else if(id == UniR.getViewID(mContext,"tv_tr_forget_pw")){
            LogUtil.iT(TAG,"忘记密码Travellet");
            AppUtil.goBrowser(mContext, "https://id.partner-portal.example/forgetpassword");
        }else if(id == UniR.getViewID(mContext,"iv_tr_login_select")){
            selectAccount();
        }else if(id == UniR.getViewID(mContext,"iv_tr_login_back")){
            // Dismissing first clears INSTANCE; then the existing LoginDialog is reused if still
            // held, otherwise a new one is built.
            dismiss();
            if(LoginDialog.INSTANCE != null){
                LoginDialog.INSTANCE.show();
            }else {
                LoginDialog loginDialog=new LoginDialog(mContext);
                loginDialog.show();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // The explicit dismiss makes sure INSTANCE is cleared whatever the superclass did, before
        // returning to LoginDialog just like the back icon.
        dismiss();
        if(LoginDialog.INSTANCE != null){
            LoginDialog.INSTANCE.show();
        }else {
            LoginDialog loginDialog=new LoginDialog(mContext);
            loginDialog.show();
        }
    }

    private void selectAccount() {
        LogUtil.iT(TAG,"选择账号弹窗");
        View view = View.inflate(mContext, ResourceUtils.getLayoutId(mContext, "dialog_ck_account_list"), null);
        ListView listView = (ListView) view.findViewById(ResourceUtils.getId(mContext, "lv_account_list"));
        LinearLayout contentview = (LinearLayout) view.findViewById(ResourceUtils.getId(mContext, "ll_ck_account_list"));
        // The popup width follows the measured width of the username row so it lines up beneath
        // it; that row must already be laid out, or the width is 0. The last argument makes the
        // popup focusable.
        mSelectWindow = new PopupWindow(contentview, rl_tr_login_username.getMeasuredWidth(), ViewGroup.LayoutParams.WRAP_CONTENT, true);
        TrAccountListAdapter adapter = new TrAccountListAdapter(mContext, usersMap);
        listView.setAdapter(adapter);

        adapter.setiListener(new TrAccountListAdapter.ITrAccountSelectListener() {
            @Override
            public void onSelected(View v, String username, String password) {
                et_tr_username.setText(username);
                et_tr_password.setText(password);
                saveUsers();
                mSelectWindow.dismiss();
            }

            @Override
            public void onDeleted(String username) {
                String tempUsername = et_tr_username.getText().toString().trim();
                // If the deleted account is the one in the field, the fields and the remembered
                // credentials are cleared, so a later show does not refill it.
                if (tempUsername.equals(username)) {
                    et_tr_username.setText("");
                    et_tr_password.setText("");
                    SPVI100DAccountUtils.setTlUsername(mContext,"");
                    SPVI100DAccountUtils.setTlPassword(mContext,"");
                }
                LogUtil.iT(TAG,"删除前usersMap:"+String.valueOf(usersMap.keySet()));
                // Removal only changes the map in memory; it reaches preferences when saveUsers
                // runs, such as when the popup closes.
                usersMap.remove(username);
                LogUtil.iT(TAG,"删除后usersMap:"+String.valueOf(usersMap.keySet()));
            }
        });
        mSelectWindow.setOutsideTouchable(true);
        // A non-null background is what lets an outside tap close a PopupWindow on older Android
        // versions.
        mSelectWindow.setBackgroundDrawable(new BitmapDrawable());
        mSelectWindow.setFocusable(true);

        mSelectWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                LogUtil.iT(TAG,"关闭popuWindow");
                // Saving on every close keeps deletions made in the list even when no entry is
                // picked.
                saveUsers();
            }
        });

        mSelectWindow.showAsDropDown(rl_tr_login_username, 0, 0);
    }
}
