/*
 * A password-reset dialog in which the user asks for a verification code by phone or email, types
 * the code and a new password twice, and submits it to the server. A static mode flag picks the
 * phone or email route for both sending the code and submitting the change. The send button is
 * disabled while a request is pending and during a countdown driven by a Handler and a
 * self-reposting Runnable. After a successful change, the new password is written to local
 * preferences and to a stored user list before the dialog closes.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.http.ApiClient;
import com.ck.sdk.account.utils.AccountUtils;
import com.ck.sdk.account.utils.AppUtil;
import com.ck.sdk.account.utils.MD5;
import com.ck.sdk.account.utils.ResourceUtils;
import com.ck.sdk.account.utils.SPAccountUtil;
import com.ck.sdk.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Request;

public class ModifyPasswordDialog extends BaseDialog {

    protected static final String TAG = ModifyPasswordDialog.class.getSimpleName();

    /**
     * Account name and address passed in by the caller; both are sent with every change request,
     * and email also pre-fills the address field.
     */
    private String username;
    private String email;

    public ModifyPasswordDialog(Activity context, String username, String email) {
        super(context);
        this.username = username;
        this.email = email;
    }

    @Override
    protected int getLayoutId() {
        return ResourceUtils.getLayoutId(mContext, "dialog_ck_account_modify_password");
    }

    private EditText tvCkAccountEmail;
    private TextView btnCkAccountSendEmail;
    private EditText etCkAccountEmailCode;
    private EditText etCkAccountPassword;
    private EditText etCkAccountPasswordagain;
    private Button btnBack;
    private Button btnConfirm;

    public static final int ModifyPasswordType_PHONE = 0; // 手机号验证
    public static final int ModifyPasswordType_EMAIL = 1; // 邮箱号验证
    /**
     * Static, so one value is shared by all instances and read at click time; whichever constant
     * it holds then picks the send and submit routes, defaulting to phone.
     */
    public static int ModifyPasswordType = ModifyPasswordType_PHONE;

    @Override
    protected void initView() {
        tvCkAccountEmail = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountEmail"));
        btnCkAccountSendEmail = (TextView) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountSendEmail"));
        etCkAccountEmailCode = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountEmailCode"));
        etCkAccountPassword = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountPassword"));
        etCkAccountPasswordagain = (EditText) rootView.findViewById(ResourceUtils.getId(mContext, "etCkAccountPasswordagain"));
        btnBack = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountBack"));
        btnConfirm = (Button) rootView.findViewById(ResourceUtils.getId(mContext, "btnCkAccountConfirm"));
        etCkAccountPassword.setTypeface(Typeface.SANS_SERIF);
        etCkAccountPasswordagain.setTypeface(Typeface.SANS_SERIF);

        btnCkAccountSendEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When netWrokErrToast returns true, the click stops before the button is
                // disabled, so it stays usable.
                if (netWrokErrToast()) {
                    return;
                }
                // Disabled before the request goes out to block repeat sends; the callbacks
                // re-enable it on failure, and on success the countdown keeps it disabled.
                btnCkAccountSendEmail.setEnabled(false);
                if (ModifyPasswordType == ModifyPasswordType_PHONE) {
                    sendPhone();
                } else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
                    sendEmail();
                }

            }
        });
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login dialog is reused through its static INSTANCE when one exists;
                // otherwise a new one is created and shown.
                dismiss();
                if (CKAccountLoginDialog.INSTANCE != null) {
                    CKAccountLoginDialog.INSTANCE.show();
                } else {
                    // 切换账号
                    CKAccountLoginDialog ckAccountLoginDialog = new CKAccountLoginDialog(mContext);
                    ckAccountLoginDialog.show();
                }
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modifyPassword();
            }
        });

        // Pre-fills the address field, although the send and submit calls use the email field, not
        // what is typed here.
        tvCkAccountEmail.setText(email);
    }

    /**
     * Seconds left in the resend countdown; reset to 60 when it reaches zero so the next send
     * starts a full countdown.
     */
    private int time = 60;

    private Handler handler = new Handler();
    // Countdown on the send button, once per second, until the code may be requested again
    private Runnable timeRunnable = new Runnable() {
        @Override
        public void run() {
            // Decrementing before the check means the first run, posted at once on success, shows
            // 59; run k shows 60-k, and the 60th run, about 59 seconds later, hits zero, restores
            // the label and re-enables the button.
            time--;
            if (time == 0) {
                time = 60;
                int getCode = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code");
                btnCkAccountSendEmail.setText(mContext.getString(getCode));
                btnCkAccountSendEmail.setEnabled(true);
            } else {
                int getCodeAgain = ResourceUtils.getStringId(mContext, "ck_account_get_Verification_code_again");
                btnCkAccountSendEmail.setText(time + mContext.getString(getCodeAgain));
                btnCkAccountSendEmail.setEnabled(false);
                handler.postDelayed(timeRunnable, 1000);
            }
        }
    };

    /**
     * Parallel lists filled by getUserList: index i of passwords belongs to index i of users.
     */
    private List<String> users = new ArrayList<>();
    private List<String> passwords = new ArrayList<>();

    private void sendEmail() {
        // A result code equal to SUCCUSS_CODE starts the countdown; any other code re-enables the
        // button and shows that code's message. A transport error only re-enables the button.
        ApiClient.sendEmail(email, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.a;
                if (code == ApiClient.SUCCUSS_CODE) {
                    handler.post(timeRunnable);
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    btnCkAccountSendEmail.setEnabled(true);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnCkAccountSendEmail.setEnabled(true);
            }
        });
    }

    private void sendPhone() {
        // Same handling as sendEmail but through the phone endpoint, with the email field passed
        // as the target.
        ApiClient.sendPhone(email, new GsonCallback() {
            @Override
            public void onResponse(ResponseResult response, int id) {
                int code = response.result.a;
                if (code == ApiClient.SUCCUSS_CODE) {
                    handler.post(timeRunnable);
                } else {
                    String errorMsg = ApiClient.getErrorMsg(mContext, code);
                    btnCkAccountSendEmail.setEnabled(true);
                    Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onError(Call call, Exception e, int id) {
                btnCkAccountSendEmail.setEnabled(true);
            }
        });
    }

    private void modifyPassword() {
        String emailCode = etCkAccountEmailCode.getText().toString();
        String password = etCkAccountPassword.getText().toString();
        String passwordagain = etCkAccountPasswordagain.getText().toString();

        // Checks run in a fixed order and stop at the first failure: empty fields, length,
        // checkPassword on each entry, match, then network. Each failure shows a toast and sends
        // nothing.
        if (TextUtils.isEmpty(emailCode)
                || TextUtils.isEmpty(password)
                || TextUtils.isEmpty(passwordagain)) {
            int message = ResourceUtils.getStringId(mContext, "ck_account_fill_complete_message");
            Toast.makeText(mContext, mContext.getString(message), Toast.LENGTH_SHORT).show();
            return;
        }
        // A password of 5 characters fails here, before checkPassword is reached; 6 or more passes
        // on to it.
        if (password.length() < 6 || passwordagain.length() < 6) {
            int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtil.checkPassword(password)) {
            int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!AppUtil.checkPassword(passwordagain)) {
            int incorrect = ResourceUtils.getStringId(mContext, "ck_account_modify_password_format_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();
            return;
        }
        if (!password.equals(passwordagain)) {
            int ck_account_same_new_passwords = ResourceUtils.getStringId(mContext, "ck_account_same_new_passwords");
            Toast.makeText(mContext, mContext.getString(ck_account_same_new_passwords), Toast.LENGTH_SHORT).show();
            return;
        }
        // Network state is checked last, so input errors are reported even when offline.
        if (netWrokErrToast()) {
            return;
        }
        if (ModifyPasswordType == ModifyPasswordType_PHONE) {
            modifyPasswordByPhone(emailCode, password);
        } else if (ModifyPasswordType == ModifyPasswordType_EMAIL) {
            modifyPasswordByEmail(emailCode, password);
        }
    }

    private void modifyPasswordByEmail(String emailCode, final String password) {
        // The server gets the MD5 hash, but the raw password is kept in the final variable so the
        // success branch can store it locally.
        ApiClient.modifyPasswordByEmail(username, email, emailCode, MD5.md5(password),
                new GsonCallback() {
                    @Override
                    public void onResponse(ResponseResult response, int id) {
                        int code = response.result.a;
                        if (code == ApiClient.SUCCUSS_CODE) {
                            int success = ResourceUtils.getStringId(mContext, "ck_account_center_modify_password_title_success");
                            Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();
                            // 保存修改好的密码
                            SPAccountUtil.setUsername(mContext, username);
                            SPAccountUtil.setPassword(mContext, password);
                            // 保存到用户列表
                            AccountUtils.saveUsers(mContext, username, password);

                            dismiss();
                        } else {
                            String errorMsg = ApiClient.getErrorMsg(mContext, code);
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        // Only logs the error; no toast is shown, and onAfter still closes the
                        // progress dialog.
                        LogUtil.iT(TAG, "onError:" + e.toString());
                    }

                    @Override
                    public void onBefore(Request request, int id) {
                        super.onBefore(request, id);
                        // progressDialog comes from BaseDialog; it is shown in onBefore and
                        // dismissed in onAfter, which frame the request.
                        progressDialog.show();
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        progressDialog.dismiss();
                    }
                });
    }

    private void modifyPasswordByPhone(String emailCode, final String password) {
        ApiClient.modifyPasswordByPhone(username, email, emailCode, MD5.md5(password),
                new GsonCallback() {
                    @Override
                    public void onResponse(final ResponseResult response, int id) {
                        int code = response.result.a;
                        if (code == ApiClient.SUCCUSS_CODE) {
                            int success = ResourceUtils.getStringId(mContext, "ck_account_center_modify_password_title_success");
                            Toast.makeText(mContext, mContext.getString(success), Toast.LENGTH_SHORT).show();
                            // Loads the stored list into users and passwords before saveUser
                            // rewrites it; without this step saveUser would find empty lists and
                            // write only the current account.
                            getUserList();
                            // 保存修改好的密码
                            SPAccountUtil.setPassword(mContext, password);
                            saveUser(username, password);
                            dismiss();
                        } else {
                            String errorMsg = ApiClient.getErrorMsg(mContext, code);
                            Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        LogUtil.iT(TAG, e.toString());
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
                });
    }

    // Stored list format: "username:password;username:password;..."
    private void getUserList() {
        String spTmp = SPAccountUtil.getString(mContext, "ckaccount_user_list", "");
        // An empty stored value splits into one empty string, which has no colon and is skipped,
        // leaving the lists unchanged.
        String[] usernameAndPasswords = spTmp.split(";");
        int length = usernameAndPasswords.length;
        LogUtil.iT(TAG, "length\uff1a" + length);
        for (int i = 0; i < length; i++) {
            if (usernameAndPasswords[i].contains(":")) {
                // Splitting at the last colon lets a name contain colons but not a password:
                // "a:b:c" gives name "a:b" and password "c".
                int lastIndex = usernameAndPasswords[i].lastIndexOf(":");
                String uName = usernameAndPasswords[i].substring(0, lastIndex);
                String pWord = usernameAndPasswords[i].substring(lastIndex + 1, usernameAndPasswords[i].length());
                boolean isSome = false;
                // Linear search over users; a name already present, from this call or an earlier
                // one on this instance, is skipped, so the first password seen for a name wins.
                for (int j = 0; j < users.size(); j++) {
                    if (uName.equals(users.get(j))) {
                        isSome = true;
                        break;
                    }
                }
                if (isSome == false) {
                    users.add(uName);
                    passwords.add(pWord);
                }
            }
        }
    }

    /**
     * Writes the given account first, then every loaded pair in list order, each ending with a
     * semicolon. With users [x] and passwords [p], saving u and n stores "u:n;x:p;".
     */
    private void saveUser(String username, String password) {
        StringBuilder sb = new StringBuilder();
        // Both branches put the given account at the front; the only difference is whether loaded
        // pairs follow it.
        if (!users.isEmpty()) {
            for (int i = 0; i < users.size(); i++) {
                sb.append(users.get(i) + ":" + passwords.get(i) + ";");
            }
            String spString = username + ":" + password + ";";
            SPAccountUtil.setString(mContext, "ckaccount_user_list", spString + sb.toString());
        } else {
            String spString = username + ":" + password + ";";
            SPAccountUtil.setString(mContext, "ckaccount_user_list", spString);
        }
    }
}
