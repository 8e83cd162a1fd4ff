/*
 * Runs account sign-up in a dialog: it checks the username, password, email and emailed code in a
 * fixed order, then sends a register request. On success it stores the session and credentials,
 * reports the bind state, logs the user in through the account center and asks for write
 * permission. A "get code" label sends a verification email and starts a countdown, driven by a
 * Handler runnable that reposts itself every second and shares the `time` field. Policy links come
 * from string resources and are replaced by init data when its agreement switch is 1. The
 * constructor installs an activity callback so that a granted permission with request code 2 saves
 * an image and then dismisses this dialog.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.RequiresApi;

import com.ck.sdk.ActivityCallbackAdapter;
import com.ck.sdk.CKSDK;
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.bean.InitDataBean;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.GameState;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import okhttp3.Call;

public class RegisterCKAccountDialog extends BaseDialog {

    protected static final String TAG = "RegisterDialog";
    private ImageView iv_register_ck_close;
    private EditText etUsername, etPassword, etEmail, etCode;
    private Button btnRegister;
    private CheckBox cbAgreeTerms;
    private String password;
    private TextView tv_register_getcode, tv_register_user_policy, tv_register_privacy_policy;
    /**
     * Seconds left on the code countdown. timeRunnable decrements it before displaying it, so the
     * first label shows 59, and it is set back to 60 when it reaches 0 so the next request starts
     * fresh.
     */
    private int time = 60;

    /**
     * The no-argument Handler binds to the looper of the thread that builds the dialog, and all
     * countdown ticks are posted here.
     */
    private Handler handler = new Handler();
    private Activity mActivity;
    private String service_url;
    private String privacy_url;


    public RegisterCKAccountDialog(Activity activity) {
        super(activity);
        mActivity = activity;
        // The callback is installed on the SDK singleton when the dialog is constructed. Only
        // request code 2 with a non-empty result array is handled: if granted, it saves the image
        // and then closes the dialog; if denied, it shows the permission explanation.
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
                if (requestCode == 2) {
                    // An empty grantResults array, which Android delivers when a request is
                    // interrupted, leaves the dialog untouched.
                    if (grantResults.length > 0) {
                        if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            LogUtil.iT(TAG, "设备信息 已经获取对应权限");
                            saveCurrentImage();
                            requestWritePermissionEnd();

                        } else {
                            LogUtil.iT(TAG, "设备信息 未获取到授权，弹出权限说明框");
                            showPermissionDes();
                        }

                    }
                }
            }
        });
    }

    @Override
    protected void requestWritePermissionEnd() {

        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "dismiss");

                dismiss();
            }
        }, 100L);


    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_register_ckaccount");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        this.dismiss();
        if (CKAccountLoginDialog.INSTANCE != null) {
            CKAccountLoginDialog.INSTANCE.show();
        } else {
            new CKAccountLoginDialog(mContext).show();
        }
    }


    @Override
    protected void initView() {
        GameState.gameLastState = "enroll";
        iv_register_ck_close = rootView.findViewById(ResourceUtils.getId(mContext, "iv_register_ck_close"));
        etUsername = rootView.findViewById(ResourceUtils.getId(mContext, "et_register_username"));
        etPassword = rootView.findViewById(ResourceUtils.getId(mContext, "et_register_password"));
        etEmail = rootView.findViewById(ResourceUtils.getId(mContext, "et_register_email"));
        etCode = rootView.findViewById(ResourceUtils.getId(mContext, "et_register_code"));
        tv_register_getcode = rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_getcode"));
        tv_register_user_policy = rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_user_policy"));
        tv_register_privacy_policy = rootView.findViewById(ResourceUtils.getId(mContext, "tv_register_privacy_policy"));
        // 密码输入框使用无衬线字体
        etPassword.setTypeface(Typeface.SANS_SERIF);
        cbAgreeTerms = rootView.findViewById(ResourceUtils.getId(mContext, "cb_register_terms"));
        btnRegister = rootView.findViewById(ResourceUtils.getId(mContext, "bt_register_ck_confirm"));

        initServiceUrl();

        //获取验证码
        tv_register_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The email is trimmed before it is checked here; an invalid address shows a toast
                // and sends nothing.
                String email = etEmail.getText().toString().trim();
                if (!AppUtil.checkEmail(email)) {
                    int emialForamtIncorrect = ResourceUtils.getStringId(mContext, "ck_account_center_emial_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(emialForamtIncorrect), Toast.LENGTH_SHORT).show();
                    return;
                }


                // The label is disabled before the request so it cannot be sent twice. An error
                // code or a transport failure enables it again; on success the countdown keeps it
                // disabled until time reaches 0.
                tv_register_getcode.setEnabled(false);
                //获取邮箱验证码接口请求
                ApiClient.getEmailVerificationCode(email, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        int code = response.result.code;
                        if (code == ApiClient.SUCCUSS_CODE) {
                            // post rather than postDelayed starts the countdown at once, so the
                            // label changes to 59 right after the server accepts.
                            handler.post(timeRunnable);
                        } else {
                            String errorMsg = ApiClient.getErrorMsg(mContext, code);
                            LogUtil.iT(TAG, errorMsg + "");
                            tv_register_getcode.setEnabled(true);

                            // The toast shows the server's own message; the mapped errorMsg only
                            // goes to the log.
                            Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
                        }

                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        tv_register_getcode.setEnabled(true);
                    }
                });
            }
        });


        iv_register_ck_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        btnRegister.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The checks run in this order: terms ticked, username non-empty, username format,
                // password non-empty, password format, email format, code non-empty. The first
                // failure shows its toast and stops, so only one problem is reported per tap.
                if (!cbAgreeTerms.isChecked()) {
                    int ckAgreeClause = ResourceUtils.getStringId(mContext, "ck_account_agree_clause");
                    Toast.makeText(mContext, mContext.getString(ckAgreeClause), Toast.LENGTH_SHORT).show();
                    return;
                }

                String username = etUsername.getText().toString();
                password = etPassword.getText().toString();
                String email = etEmail.getText().toString();
                String code = etCode.getText().toString();
                if (TextUtils.isEmpty(username)) {
                    int usernameEmpty = ResourceUtils.getStringId(mContext, "ck_account_username_empty");
                    Toast.makeText(mContext, mContext.getString(usernameEmpty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtil.checkUserName(username)) {
                    int registerUsernameHint = ResourceUtils.getStringId(mContext, "ck_account_register_username_hint1");
                    Toast.makeText(mContext, mContext.getString(registerUsernameHint), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(password)) {
                    int passwordEmpty = ResourceUtils.getStringId(mContext, "ck_account_modify_password_empty");
                    Toast.makeText(mContext, mContext.getString(passwordEmpty), Toast.LENGTH_SHORT).show();
                    return;
                }

                if (!AppUtil.checkPassword(password)) {
                    int passwordIncorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(passwordIncorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtil.checkEmail(email)) {
                    int emailHint = ResourceUtils.getStringId(mContext, "ck_account_enter_email");
                    Toast.makeText(mContext, mContext.getString(emailHint), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    int emailCodeHint = ResourceUtils.getStringId(mContext, "ck_account_modify_password_email_code_hint");
                    Toast.makeText(mContext, mContext.getString(emailCodeHint), Toast.LENGTH_SHORT).show();
                    return;
                }

                // The request is sent only when netWrokErrToast returns false.
                if (!netWrokErrToast()) {
                    RegisterCKAccount(username, password, email, code);
                }

            }
        });

        //用户协议
        tv_register_user_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(service_url) && (service_url.startsWith("http://") || service_url.startsWith("https://"))) {
                    AppUtil.goBrowser(mContext, service_url);
                } else {
                    LogUtil.iT(TAG, "userAgreementUrl配置错误service_url:" + service_url);
                }
            }
        });
        //隐私协议
        tv_register_privacy_policy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(privacy_url) && (privacy_url.startsWith("http://") || privacy_url.startsWith("https://"))) {
                    AppUtil.goBrowser(mContext, privacy_url);
                } else {
                    LogUtil.iT(TAG, "privacyAgreementUrl配置错误privacy_url:" + privacy_url);
                }
            }
        });

    }

    @Override
    public void show() {
        super.show();
    }

    /**
     * Reads both URLs from string resources, then replaces them with the init-data agreement URLs
     * when agreementSwitch is 1. Visibility is computed again after the replacement. For example,
     * a resource URL combined with an empty or null server URL hides that link, because
     * TextUtils.isEmpty treats null as empty.
     */
    private void initServiceUrl() {
        service_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "service_url"));
        privacy_url = mContext.getResources().getString(ResourceUtils.getStringId(mContext, "privacy_url"));
        tv_register_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
        tv_register_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);

        InitDataBean initDataBean = CKSDK.getInstance().getInitDataBean();
        if (initDataBean != null
                && initDataBean.data != null
                && initDataBean.data.agreement != null
                && initDataBean.data.agreement.agreementSwitch == 1
        ) {
            service_url = initDataBean.data.agreement.userAgreementUrl;
            privacy_url = initDataBean.data.agreement.privacyAgreementUrl;
            tv_register_user_policy.setVisibility(TextUtils.isEmpty(service_url) ? View.GONE : View.VISIBLE);
            tv_register_privacy_policy.setVisibility(TextUtils.isEmpty(privacy_url) ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * Reports event 110 before the request and sends the password as its MD5 hash. It then reports
     * 112 on success, or 114 with the result code and mapped message on a server error. A
     * transport failure also reports 114, with a network-error text and no code.
     */
    private void RegisterCKAccount(final String username, final String password, String email, String code) {
        SubmitExtraDataUtil.submitOrSaveData(110);
        //注册账号请求
        ApiClient.registerCKAccount(username, MD5.md5(password), email, code,
                new GsonCallback() {
                    @RequiresApi(api = 23)
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        int resultCode = response.result.code;
                        if (resultCode == ApiClient.SUCCUSS_CODE) {
                            SubmitExtraDataUtil.submitOrSaveData(112);
                            // The register event uses the username returned by the server, while
                            // local storage below uses the username as it was typed.
                            CKAppEvents.getInstance().register(response.user.username); //记录注册
                            AccountUtils.saveUsers(mContext, username, password); //保存用户名和密码
                            // The permission request is made before the session values are saved.
                            // If write permission is then granted with request code 2, the
                            // constructor's callback dismisses the dialog.
                            requestPermissionWrite();
                            //保存登录信息
                            SPAccountUtil.setString(mContext, response.user.loginUid, response.user.username);
                            SPAccountUtil.setUsername(mContext, username);
                            SPAccountUtil.setEmail(mContext, response.user.email);
                            SPAccountUtil.setToken(mContext, response.session.token);
                            SPAccountUtil.setPassword(mContext, password);
                            SPAccountUtil.setLoginUid(mActivity, response.user.loginUid);
                            SPAccountUtil.setLoginToken(mActivity, response.session.loginToken);
                            SPAccountUtil.setBindState(mActivity, response.user.bindState);

                            // The bind state is written twice, through SPAccountUtil and under the
                            // raw "bindstate" key of SPUtil, and is then passed to the SDK's bind
                            // callback.
                            SPUtil.setLong(mActivity, "bindstate", response.user.bindState);
                            CKSDK.getInstance().onBindResult(response.user.bindState);
                            //设置为false，一注册就登录了
                            SPUtil.setBoolean(mActivity, "isLogoutSucc", false);
                            // The result sent to the account center has code 0, and its username
                            // field carries the loginUid rather than the typed name.
                            UserResult userResult = new UserResult();
                            userResult.code = 0;
                            userResult.username = response.user.loginUid;
                            userResult.token = response.session.token;
                            userResult.number = response.user.number;
                            userResult.time = response.user.time;
                            LogUtil.iT(TAG, "userResult.username:" + userResult.username);
                            CKAppEvents.getInstance().login(userResult.username);//记录登录
                            CKAccountCenter.getInstance().senduserCallback(userResult);

                        } else {
                            String errorMsg = ApiClient.getErrorMsg(mContext, resultCode);
                            LogUtil.iT(TAG, "登陆错误信息：" + response.result.message);
                            SubmitExtraDataUtil.submitOrSaveData(null, 114, null, "" + resultCode, errorMsg, null);
                            Toast.makeText(mContext, response.result.message, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        SubmitExtraDataUtil.submitOrSaveData(null, 114, null, null, "网络异常", null);
                        showNetWrokErrToast();
                    }
                });
    }

    //计时器
    private Runnable timeRunnable = new Runnable() {
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                int getVerificationCode = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code");
                tv_register_getcode.setText(mContext.getString(getVerificationCode));
                tv_register_getcode.setEnabled(true);

            } else {
                int getVerificationCodeagain = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code_again");
                tv_register_getcode.setText(time + mContext.getString(getVerificationCodeagain));
                tv_register_getcode.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };


}
