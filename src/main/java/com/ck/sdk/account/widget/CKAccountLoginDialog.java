/*
 * Logs in with the own account's username and password, then hands the server reply to
 * CKAccountCenter. The fields start with the saved name and password. A successful login saves
 * them again, clears isLogoutSucc and closes the dialog. The register and forgotten-password
 * buttons hide this dialog and open others. The forgotten-password dialog shows this one again
 * when it closes, and back returns to LoginDialog. INSTANCE points at this dialog from
 * construction until its dismiss.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.thirdlogin.interfaces.ThirdPlatFromType;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.files.SPUtil;

import okhttp3.Call;
import okhttp3.Request;

/**
 * 创酷账号登录: own username and password; opens the register and forgotten-password dialogs.
 */
public class CKAccountLoginDialog extends BaseDialog implements View.OnClickListener {

    protected static final String TAG = CKAccountLoginDialog.class.getSimpleName();
    /**
     * Set by the constructor and cleared by dismiss only while it still refers to this object, so
     * an older dialog closing does not unset a newer one.
     */
    public static CKAccountLoginDialog INSTANCE;
    private EditText etUsername, etPassword;

    public CKAccountLoginDialog(Activity context) {
        super(context);
        INSTANCE = this;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_cklogin");
    }

    @Override
    protected void initView() {
        etUsername = rootView.findViewById(ResourceUtils.getId(mContext, "et_cklogin_username"));
        etPassword = rootView.findViewById(ResourceUtils.getId(mContext, "et_cklogin_password"));
        etPassword.setTypeface(Typeface.SANS_SERIF);
        etUsername.setText(SPAccountUtil.getUsername(mContext));
        etPassword.setText(SPAccountUtil.getPassword(mContext));
        for (String id : new String[]{"bt_cklogin_login", "tv_cklogin_register", "tv_cklogin_forget_pw", "iv_cklogin_back"}) {
            rootView.findViewById(ResourceUtils.getId(mContext, id)).setOnClickListener(this);
        }
        // Registration is hidden when the init parameter closeRegisterOwnAccount is 1; any other
        // value shows it.
        rootView.findViewById(ResourceUtils.getId(mContext, "tv_cklogin_register")).setVisibility(
                CKAccountCenter.getInstance().getInitParam().closeRegisterOwnAccount == 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Trimmed, so a name made only of spaces counts as empty below.
        String username = etUsername.getText().toString().trim();
        if (id == ResourceUtils.getId(mContext, "bt_cklogin_login")) {
            login(username, etPassword.getText().toString().trim());
        } else if (id == ResourceUtils.getId(mContext, "tv_cklogin_register")) {
            new RegisterCKAccountDialog(mContext).show();
            hide();
        } else if (id == ResourceUtils.getId(mContext, "tv_cklogin_forget_pw")) {
            if (TextUtils.isEmpty(username)) {
                toast("ck_account_username_empty");
                return;
            }
            // The mode is a static field, so it is set before the dialog is created and then
            // applies to it.
            ModifyPasswordDialog.ModifyPasswordType = ModifyPasswordDialog.ModifyPasswordType_EMAIL;
            ModifyPasswordDialog modify = new ModifyPasswordDialog(mContext, username, SPAccountUtil.getEmail(mContext));
            modify.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    show();
                }
            });
            modify.show();
            // hide, not dismiss, keeps INSTANCE and the typed text, so the dismiss listener's
            // show() brings this same dialog back.
            hide();
        } else if (id == ResourceUtils.getId(mContext, "iv_cklogin_back")) {
            // Reuses the LoginDialog still held in its INSTANCE, or makes a new one when none is
            // held.
            dismiss();
            if (LoginDialog.INSTANCE != null) {
                LoginDialog.INSTANCE.show();
            } else {
                new LoginDialog(mContext).show();
            }
        }
    }

    private void login(final String username, final String password) {
        if (TextUtils.isEmpty(username)) {
            toast("ck_account_username_empty");
            return;
        }
        if (TextUtils.isEmpty(password)) {
            toast("ck_account_modify_password_empty");
            return;
        }
        if (netWrokErrToast()) {
            return;
        }
        // The password is sent as its MD5 hex, together with the name, the CK platform index and
        // an empty string. The raw text goes only to AccountUtils.saveUsers and SPAccountUtil, and
        // only on success.
        ApiClient.switchAccount(username, ThirdPlatFromType.CK.index, "", MD5.md5(password), new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                // response.result is never null here, because GsonCallback replaces a missing
                // result object with an empty one.
                if (response.result.a == ApiClient.SUCCUSS_CODE) {
                    SPUtil.setBoolean(mContext, "isLogoutSucc", false);
                    AccountUtils.saveUsers(mContext, username, password);
                    dismiss();
                    // The reply is passed on before the name and password are written to
                    // SPAccountUtil. Code reached from sendDataTocp therefore still sees the
                    // previously saved values there.
                    CKAccountCenter.getInstance().sendDataTocp(response);
                    SPAccountUtil.setUsername(mContext, username);
                    SPAccountUtil.setPassword(mContext, password);
                } else {
                    Toast.makeText(mContext, ApiClient.getErrorMsg(mContext, response.result.a), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                showNetWrokErrToast();
            }

            @Override
            public void onBefore(Request request, int id) {
                super.onBefore(request, id);
                // onBefore and onAfter both run on the main thread, so the progress dialog opens
                // before the request and closes after either outcome.
                progressDialog.show();
            }

            @Override
            public void onAfter(int id) {
                super.onAfter(id);
                progressDialog.dismiss();
            }
        });
    }

    private void toast(String name) {
        Toast.makeText(mContext, mContext.getString(ResourceUtils.getStringId(mContext, name)), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (INSTANCE == this) {
            INSTANCE = null;
        }
    }
}
