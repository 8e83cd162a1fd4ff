/*
 * Shows a form that binds the logged-in account to a username, password and email, confirmed by an
 * emailed code. The get-code button checks the email, requests a code and runs a 60-second
 * countdown on the dialog's handler. The confirm button checks every field and sends the bind
 * request. On success it stores the returned account data locally and asks for write permission.
 * The permission result arrives through the activity callback registered in the constructors,
 * saves the current image and closes the dialog 100 ms later, reporting through
 * BindAccountCallBack. The close button also reports through bindSuccess, but with isFirstBind
 * cleared, while a back press re-shows BindAccountDialog.INSTANCE instead.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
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
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.BindAccountCallBack;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.plugin.CKAppEvents;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.SubmitExtraDataUtil;

import okhttp3.Call;

/**
 * Description :绑定ck账号弹窗
 */
public class BindCKAccountDialog extends BaseDialog {

    private EditText et_bind_cK_account, et_bind_ck_password, et_bind_ck_email, et_bind_ck_code;
    private TextView bt_bind_ck_getcode;
    private Button bt_bind_ck_confirm;
    private ImageView iv_bind_ck_close;
    private LoginResult loginResult;
    private String TAG = BindCKAccountDialog.class.getSimpleName();

    //绑定成功回调
    private BindAccountCallBack bindAccountCallBack;
    /**
     * Set only when a successful bind returns a positive user.o while the stored bind state is
     * still 0. It is cleared on failure, on error and on close, and is passed to bindSuccess.
     */
    private Boolean isFirstBind = false;

    public BindAccountCallBack getBindAccountCallBack() {
        return bindAccountCallBack;
    }

    public void setBindAccountCallBack(BindAccountCallBack bindAccountCallBack) {
        this.bindAccountCallBack = bindAccountCallBack;
    }

    public BindCKAccountDialog(Activity context) {
        super(context);
        // Registering with the SDK singleton here routes the result of the write-permission
        // request, made after a successful bind, into this dialog.
        setActivityCallBack();
    }

    public BindCKAccountDialog(Activity context, LoginResult loginResult) {
        super(context);
        this.loginResult = loginResult;
        setActivityCallBack();
    }

    private void setActivityCallBack() {
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
                // Only request code 2, the write-storage request, is handled; any other code is
                // ignored.
                switch (requestCode) {
                    case 2:
                        //写存储权限请求结果
                        if (grantResults.length > 0) {
                            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                //已获取对应权限
                                LogUtil.iT("RegisterDialog", "\u8bbe\u5907\u4fe1\u606f \u5df2\u7ecf\u83b7\u53d6\u5bf9\u5e94\u6743\u9650");
                                // saveCurrentImage runs first, then requestWritePermissionEnd
                                // schedules the close and the bindSuccess report.
                                saveCurrentImage();
                                requestWritePermissionEnd();
                            } else {
                                //未获取到授权，提示说明框
                                LogUtil.iT("RegisterDialog", "\u8bbe\u5907\u4fe1\u606f \u672a\u83b7\u53d6\u5230\u6388\u6743\uff0c\u5f39\u51fa\u6743\u9650\u8bf4\u660e\u6846");
                                // On denial the dialog stays open and only showPermissionDes runs;
                                // no bind callback fires on this branch.
                                showPermissionDes();
                            }
                        }
                        break;
                    default:
                        break;
                }
            }
        });
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_bind_ckaccount");
    }

    @Override
    protected void initView() {
        iv_bind_ck_close = rootView.findViewById(ResourceUtils.getId(mContext, "iv_bind_ck_close"));
        et_bind_cK_account = rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_cK_account"));
        et_bind_ck_password = rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_password"));
        et_bind_ck_email = rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_email"));
        et_bind_ck_code = rootView.findViewById(ResourceUtils.getId(mContext, "et_bind_ck_code"));
        bt_bind_ck_getcode = rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_ck_getcode"));
        bt_bind_ck_confirm = rootView.findViewById(ResourceUtils.getId(mContext, "bt_bind_ck_confirm"));

        // Password input types otherwise render in a monospace face, so this keeps the field
        // matching the others.
        et_bind_ck_password.setTypeface(Typeface.SANS_SERIF);
        bt_bind_ck_getcode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //获取邮箱验证码
                String email = et_bind_ck_email.getText().toString().trim();
                // This is the same email check the confirm path uses, so a code is never requested
                // for an address confirm would reject.
                if (!AppUtil.checkEmail(email)) {
                    int emailForamtIncorrect = ResourceUtils.getStringId(mContext, "ck_account_email_incorrect");
                    Toast.makeText(mContext, mContext.getString(emailForamtIncorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // The button is disabled before the request so repeated taps can't send several
                // codes. It is enabled again on any failure, or by the countdown when it ends.
                bt_bind_ck_getcode.setEnabled(false);
                ApiClient.getEmailVerificationCode(email, new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        // result.a is compared with ApiClient.SUCCUSS_CODE. On a mismatch,
                        // result.b is shown as the toast text.
                        int code = response.result.a;
                        if (code == ApiClient.SUCCUSS_CODE) {
                            String sendcode = mContext.getString(ResourceUtils.getStringId(mContext,
                                    "ck_account_send_email_code_success"));
                            Toast.makeText(mContext, sendcode, Toast.LENGTH_SHORT).show();
                            //倒计时
                            handler.post(timeRunnable);
                        } else {
                            ApiClient.getErrorMsg(mContext, code);
                            bt_bind_ck_getcode.setEnabled(true);
                            Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        bt_bind_ck_getcode.setEnabled(true);
                    }
                });
            }
        });
        bt_bind_ck_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //确定绑定
                String uid = SPAccountUtil.getLoginUid(mContext);
                String token = SPAccountUtil.getLoginToken(mContext);
                String userName = et_bind_cK_account.getText().toString().trim();
                String pwd = et_bind_ck_password.getText().toString().trim();
                String email = et_bind_ck_email.getText().toString().trim();
                String emailCode = et_bind_ck_code.getText().toString();
                // Checks run in field order and stop at the first failure, so each tap shows at
                // most one toast: empty username, username format, empty password, password
                // format, email format, then empty code.
                if (TextUtils.isEmpty(userName)) {
                    int empty = ResourceUtils.getStringId(mContext, "ck_account_username_empty");
                    Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtil.checkUserName(userName)) {
                    int account = ResourceUtils.getStringId(mContext, "ck_account_register_username_hint1");
                    Toast.makeText(mContext, mContext.getString(account), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(pwd)) {
                    int empty = ResourceUtils.getStringId(mContext, "ck_account_modify_password_empty");
                    Toast.makeText(mContext, mContext.getString(empty), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtil.checkPassword(pwd)) {
                    int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
                    Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (!AppUtil.checkEmail(email)) {
                    int incorrect = ResourceUtils.getStringId(mContext, "ck_account_enter_email");
                    Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (TextUtils.isEmpty(emailCode)) {
                    int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_email_code_hint");
                    Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
                    return;
                }
                // Only the MD5 hash of the password is sent; the plain value is kept for the local
                // saves on success.
                ApiClient.bindCKAccount(uid, token, userName, MD5.md5(pwd), email, emailCode, new GsonCallback() {
                    @RequiresApi(api = Build.VERSION_CODES.M)
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        //绑定成功
                        if (response.result.a == ApiClient.SUCCUSS_CODE) {
                            LogUtil.iT(TAG, "\u7ed1\u5b9a\u6210\u529f");
                            // This must run before setBindState below, while storage still holds
                            // the pre-bind value. For example, stored 0 with user.o 1 marks a
                            // first bind, but stored 1 with user.o 1 does not.
                            if (response.user.o > 0 && SPAccountUtil.getBindState(mContext) == 0) {
                                //首次绑定
                                isFirstBind = true;
                                CKAppEvents.getInstance().setEvent("First_BindAccount"); //首次绑定的事件
                            }
                            // The SDK is notified with the same user.o value that is then stored
                            // as the bind state.
                            CKSDK.getInstance().onBindResult(response.user.o);
                            AccountUtils.saveUsers(mContext, response.user.a, pwd);
                            // Stores user.a using the login uid as its key.
                            SPAccountUtil.setString(mContext, uid, response.user.a);
                            //绑定邮箱
                            SPAccountUtil.setEmail(mContext, response.user.d);
                            //设置绑定状态
                            SPAccountUtil.setBindState(mContext, response.user.o);
                            //保存绑定状态到SP
                            SPUtil.setLong(mContext, "bindstate", response.user.o);

                            SPAccountUtil.setUsername(mContext, response.user.a);
                            SPAccountUtil.setPassword(mContext, pwd);
                            String bindSuccess = mContext.getString(ResourceUtils.getStringId(mContext, "ck_account_bind_success"));
                            Toast.makeText(mContext, bindSuccess, Toast.LENGTH_SHORT).show();
                            // Sends a broadcast with this action and no extras after the local
                            // saves are done.
                            Intent intnet = new Intent("com.ck.android.bindck");
                            mContext.sendBroadcast(intnet);
                            //请求保存图片的权限
                            requestPermissionWrite();
                            //提交绑定结果
                            SubmitExtraDataUtil.submitOrSaveData(532);
                        } else {
                            // Server-side failure and onError both submit the same result code and
                            // call bindFail, and the dialog stays open for another attempt.
                            isFirstBind = false;
                            //绑定失败回调
                            if (bindAccountCallBack != null) {
                                bindAccountCallBack.bindFail();
                            }
                            Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
                            //提交绑定结果
                            SubmitExtraDataUtil.submitOrSaveData(531);
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        //提交绑定结果
                        SubmitExtraDataUtil.submitOrSaveData(531);
                        // Unlike a server-side failure, a transport error shows no toast.
                        isFirstBind = false;
                        if (bindAccountCallBack != null) {
                            bindAccountCallBack.bindFail();
                        }
                    }
                });
            }
        });
        iv_bind_ck_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //退出
                isFirstBind = false;
                // Closing still reports through bindSuccess, with isFirstBind cleared first and
                // whatever bind state is currently stored.
                dialogDismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Dismisses, then returns to the shared BindAccountDialog instance if one exists, without
        // calling either bind callback.
        super.onBackPressed();
        dismiss();
        if (BindAccountDialog.INSTANCE != null) {
            BindAccountDialog.INSTANCE.show();
        }
    }

    private void dialogDismiss() {
        // the login result is passed on by BindAccountDialog when bindSuccess closes it
        dismiss();
        // The bind state is read from storage, which after a successful bind holds the user.o
        // value saved in the confirm handler.
        if (bindAccountCallBack != null) {
            bindAccountCallBack.bindSuccess(SPAccountUtil.getBindState(mContext), isFirstBind);
        }
    }

    @Override
    public void dismiss() {
        // Removing the countdown first stops it from rescheduling itself and updating the button
        // after the dialog is gone.
        handler.removeCallbacks(timeRunnable);
        super.dismiss();
    }

    /**
     * Countdown seconds. The counter resets to 60 when it reaches 0, so the next send starts a
     * full minute again.
     */
    private int time = 60;
    private Handler handler = new Handler();
    /**
     * Each run decrements before checking. The first run after a send shows 59, and the label then
     * drops by one each second down to 1. The 60th run, 59 seconds after the first, reaches 0,
     * restores the label and enables the button without reposting.
     */
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            time--;
            if (time == 0) {
                time = 60;
                int getCode = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code");
                bt_bind_ck_getcode.setText(mContext.getString(getCode));
                bt_bind_ck_getcode.setEnabled(true);
            } else {
                int getCodeAgain = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code_again");
                bt_bind_ck_getcode.setText(time + mContext.getString(getCodeAgain));
                bt_bind_ck_getcode.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    /**
     * The 100 ms delay is posted to the main looper, so dialogDismiss and the bindSuccess report
     * run on the UI thread after the permission callback has returned.
     */
    @Override
    protected void requestWritePermissionEnd() {
        //100毫秒后关闭弹窗
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG, "dismiss");
                dialogDismiss();
            }
        }, 100);
    }
}
