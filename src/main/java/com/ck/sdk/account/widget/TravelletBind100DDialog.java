/*
 * Shows a form that registers a new account and then binds that account's member number to the
 * user who is already logged in to the SDK. registerAccount checks the fields and posts them
 * through TRHttpAsyncTask. When the server reports success, it stores the credentials, calls
 * ApiClient.bindThirdAccount and saves the cached user list. bindRequestGsonCallback handles the
 * bind result: on success it asks for write permission, and the permission callback set in the
 * constructor then leads to requestWritePermissionEnd, which reports bindSuccess and closes the
 * dialog. The back actions and every failure report bindFail, and isFirstBind carries the
 * first-bind flag from the bind result to the final callback.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.LoginResult;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.IResponseListener;
import com.ck.sdk.account.constants.TrConstants;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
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

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelletBind100DDialog extends BaseDialog {

    private final static String TAG = TravelletBind100DDialog.class.getSimpleName();

    private Button bt_re_register;
    /**
     * These views are looked up in initView, and registerAccount reads each one as trimmed text,
     * so values with only spaces count as empty.
     */
    private EditText et_re_username, et_re_password, et_re_confirm_password, et_re_email, et_re_phone, et_re_fullname;
    private LoginResult loginResult;
    private TextView tv_re_back_login;
    private ImageView iv_tr_re_back;

    /**
     * These are fields, not locals, so the asynchronous success callback and saveUsers see the
     * values taken on the most recent register click.
     */
    private String username;
    private String password;

    /**
     * Maps each account name to its password. It is filled from preferences in initUsers and
     * written back in full by saveUsers. Hashtable rejects null keys and values, but optString and
     * the trimmed input never yield null.
     */
    private Hashtable<String, String> usersMap = new Hashtable<>();//缓存用户列表

    private BindAccountCallBack bindAccountCallBack;
    /**
     * Becomes true only in a successful bind where the server value is above 0 and the stored bind
     * state is still 0. It is cleared by the back actions and by bind failures, and
     * requestWritePermissionEnd passes it on to bindSuccess.
     */
    private boolean isFirstBind;

    public TravelletBind100DDialog(Activity activity, LoginResult loginResult) {
        super(activity);
        this.loginResult = loginResult;
        // Sends permission results from the hosting activity to this dialog so the bind flow can
        // finish once write access is answered.
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtil.iT(TAG,"requestCode:"+requestCode+",permissions:"+permissions+",grantResults:"+grantResults);

                // Only request code 2 is handled. The length check skips an empty grant array,
                // which would otherwise throw on grantResults[0].
                if(requestCode == 2 && grantResults.length > 0){
                    if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                        LogUtil.iT(TAG,"设备信息 已经获取对应权限");
                        // saveCurrentImage runs before requestWritePermissionEnd, so its work
                        // happens before the delayed success callback and dismiss.
                        saveCurrentImage();
                        requestWritePermissionEnd();
                    } else {
                        LogUtil.iT(TAG,"设备信息 未获取到授权，弹出权限说明框");
                        showPermissionDes();
                    }
                }
            }
        });
    }

    public BindAccountCallBack getBindAccountCallBack() {
        return bindAccountCallBack;
    }

    public void setBindAccountCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_100d_register");
    }

    @Override
    protected void initView() {
        LogUtil.iT(TAG, "initView");
        et_re_username = rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_username"));
        et_re_password = rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_password"));
        et_re_confirm_password = rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_confirm_password"));
        et_re_email = rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_email"));
        et_re_phone = rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_phone"));
        et_re_fullname = rootView.findViewById(UniR.getViewID(mContext, "et_tr_re_fullname"));

        bt_re_register = rootView.findViewById(UniR.getViewID(mContext, "bt_tr_re_register"));
        tv_re_back_login = rootView.findViewById(UniR.getViewID(mContext, "tv_tr_re_back_login"));
        iv_tr_re_back = rootView.findViewById(UniR.getViewID(mContext, "iv_tr_re_back"));

        // The shared register layout is reused here, and the button is relabelled for binding.
        bt_re_register.setText(mContext.getString(UniR.getStringId(mContext,"ck_account_bind_to_ckaccount")));

        bt_re_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });

        tv_re_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Leaving without binding clears the flag, so a later success report cannot carry
                // a stale first-bind value.
                isFirstBind = false;
                BackLogin();
            }
        });

        iv_tr_re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isFirstBind = false;
                BackLogin();
            }
        });
        // The cached list is loaded here, so saveUsers later rewrites the earlier accounts as well
        // as the new one.
        initUsers();
    }

    /**
     * Reports bindFail, then shows the existing BindAccountDialog.INSTANCE again, or builds a new
     * one with the same loginResult when none exists.
     */
    protected void BackLogin() {
        dismiss();
        if(bindAccountCallBack != null){
            bindAccountCallBack.bindFail();
        }
        if (BindAccountDialog.INSTANCE != null) {
            BindAccountDialog.INSTANCE.show();
        } else {
            new BindAccountDialog(mContext, loginResult).show();
        }
    }

    /**
     * The checks run in order, and the first one that fails shows a toast and stops. For example,
     * the password "12345" passes the empty check but fails the length check (5 < 6). Email is
     * checked last, and phone and full name are sent without any check.
     */
    protected void registerAccount() {
        username = et_re_username.getText().toString().trim();
        password = et_re_password.getText().toString().trim();
        String confirm_password = et_re_confirm_password.getText().toString().trim();
        String email = et_re_email.getText().toString().trim();
        String phone = et_re_phone.getText().toString().trim();
        String fullName = et_re_fullname.getText().toString().trim();

        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        } else if (!TravelletUtil.checkUserName(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("tr_account_register_username_tips")), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        } else if (password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        } else if (TextUtils.isEmpty(confirm_password)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("tr_account_input_pwd_again")), Toast.LENGTH_SHORT).show();
            return;
        } else if (confirm_password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        } else if (!password.equals(confirm_password)) {
            String ck_account_same_new_passwords = mContext.getResources().getString(UniR.getStringId("ck_account_same_new_passwords"));
            Toast.makeText(mContext, ck_account_same_new_passwords, Toast.LENGTH_SHORT).show();
            return;
        } else if (!TravelletUtil.checkEmail(email)) {
            int ck_account_email_incorrect = ResourceUtils.getStringId(mContext, "ck_account_email_incorrect");
            Toast.makeText(mContext, mContext.getString(ck_account_email_incorrect), Toast.LENGTH_SHORT).show();
            return;
        }

        // If a put throws, the exception is only printed, and the request still goes out with the
        // keys added so far.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginId", username);//帐号
            jsonObject.put("loginPwd", password);//密码
            jsonObject.put("fullName", fullName);// 会员姓名
            jsonObject.put("email", email);// 會員電郵
            jsonObject.put("telphone", phone);// 电话号码
            jsonObject.put("url", "https://auth.sample-account.example/member/reg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 1110 is submitted before the request, 1111 after a successful register, and 1112 on
        // both failure paths.
        SubmitExtraDataUtil.submitOrSaveData(1110);
        LogUtil.iT(TAG, "register loginId:" + username);
        TRHttpAsyncTask<JSONObject> registerAsy = (TRHttpAsyncTask) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject);
        registerAsy.setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject reply) {
                String resCode = reply.optString("resCode");
                //注册成功
                if (TrConstants.TR_SUCCESS.equals(resCode)) {
                    SubmitExtraDataUtil.submitOrSaveData(1111);
                    // The new credentials are stored before the bind is attempted, so they are
                    // kept even if the bind later fails.
                    SPVI100DAccountUtils.setTlUsername(mContext, username);
                    SPVI100DAccountUtils.setTlPassword(mContext, password);
                    JSONObject memberInfo = reply.optJSONObject("memberInfo");
                    // The memberNo from the reply is bound to the uid and token saved for the
                    // current login, using the VI100D platform index and an empty extra argument.
                    // The result arrives in bindRequestGsonCallback.
                    String memberNo = memberInfo.optString("memberNo");
                    String loginUid = SPAccountUtil.getLoginUid(mContext);
                    String loginToken = SPAccountUtil.getLoginToken(mContext);
                    ApiClient.bindThirdAccount(ThirdPlatFromType.VI100D.index, loginUid, loginToken, memberNo, "", bindRequestGsonCallback);
                    //保存用户列表
                    saveUsers();
                } else {
                    String resMsg = reply.optString("resMsg");
                    // The resCode is mapped to a local message. Both are shown in the toast, and
                    // the server's resMsg goes out with error code 1112.
                    String errorMsg = TravelletUtil.getErrorMsg(mContext,resCode);
                    //此處加上提交錯誤碼
                    SubmitExtraDataUtil.submitOrSaveData(null, 1112, null, resCode + "", resMsg, null);
                    Toast.makeText(mContext, "resCode:"+resCode+",errorMsg:"+errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void fail(String errorMsg) {
                // Transport failure: the generic network error is shown, and no bind is attempted.
                SubmitExtraDataUtil.submitOrSaveData(1112);
                String cksdkCommonNetworkErr = mContext.getResources().getString(UniR.getStringId("cksdk_common_network_err"));
                Toast.makeText(mContext, cksdkCommonNetworkErr, Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Handles the bind response. Success starts the permission step and records the bind state.
     * Failure or error reports bindFail and clears isFirstBind.
     */
    GsonCallback bindRequestGsonCallback = new GsonCallback() {

        @RequiresApi(api = Build.VERSION_CODES.M)
        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.a == ApiClient.SUCCUSS_CODE) {
                requestPermissionWrite();
                // This must run before setBindState below; once the state is stored, getBindState
                // would no longer return 0. Example: a stored state of 0 and a server value of 1
                // set isFirstBind and send First_BindAccount. A stored state of 1 leaves the flag
                // as it was.
                if(response.user.o > 0 && SPAccountUtil.getBindState(mContext) == 0){
                    isFirstBind = true;
                    CKAppEvents.getInstance().setEvent("First_BindAccount");
                }
                // Closes the bind choice dialog that opened this one, so that only this dialog's
                // final dismiss remains.
                if (BindAccountDialog.INSTANCE != null) {
                    BindAccountDialog.INSTANCE.dismiss();
                }
                // The server value is passed to CKSDK and then stored in two preference keys.
                // requestWritePermissionEnd reads it back through getBindState.
                CKSDK.getInstance().onBindResult(response.user.o);
                SPAccountUtil.setBindState(mContext,response.user.o);
                SPUtil.setLong(mContext,"bindstate",response.user.o);
                Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
            } else {
                // On a rejected bind the server message is shown and the dialog stays open, so the
                // user can change the input and try again.
                isFirstBind = false;
                if(bindAccountCallBack != null){
                    bindAccountCallBack.bindFail();
                }

                LogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.b);
                Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            isFirstBind = false;
            if(bindAccountCallBack != null){
                bindAccountCallBack.bindFail();
            }
        }
    };

    @Override
    protected void requestWritePermissionEnd() {
        // Runs on the main looper after 100 ms. It reports the stored bind state and isFirstBind
        // to the callback before dismissing.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG,"dismiss");
                if(bindAccountCallBack != null){
                    bindAccountCallBack.bindSuccess(SPAccountUtil.getBindState(mContext),isFirstBind);
                }
                dismiss();
            }
        }, 100);
    }

    /**
     * 初始化用户列表
     */
    private synchronized void initUsers() {
        // Expects a JSON array of objects with keys "a" (account) and "p" (password). An empty
        // string loads nothing. Malformed JSON stops the loop, and entries read before that point
        // are kept. A missing key becomes an empty string.
        String tlUserList = SPVI100DAccountUtils.getTlUserList(mContext);
        if (!TextUtils.isEmpty(tlUserList)) {
            try {
                JSONArray jsonArray = new JSONArray(tlUserList);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                    String account = jsonObject.optString("a");
                    String pwd = jsonObject.optString("p");
                    usersMap.put(account, pwd);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 保存用户
     */
    protected synchronized void saveUsers() {
        //保存用户列表
        if (!TextUtils.isEmpty(username)) {
            // Hashtable.put replaces the password of an account that is already present, so
            // registering the same name twice keeps one entry with the newest password.
            usersMap.put(username, password);
        }
        try {
            JSONArray jsonArray = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator = usersMap.entrySet().iterator();
            // The whole map is written out again on each save. Entries come out in Hashtable
            // iteration order, not in the order they were added.
            while (iterator.hasNext()) {
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a", key);
                jsonObject.put("p", value);
                jsonArray.put(jsonObject);
            }
            LogUtil.iT(TAG, "array size:" + jsonArray.length());
            SPVI100DAccountUtils.setTlUserList(mContext, jsonArray.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
