/*
 * Runs an account registration dialog: it checks the form, sends the fields as JSON through
 * TRHttpAsyncTask, and on a success resCode stores the credentials and calls
 * ApiClient.switchAccount. gsonCallback handles that reply by saving session values, firing
 * analytics events and passing a UserResult to CKAccountCenter. Both success callbacks call
 * requestPermissionWrite. The activity callback registered in the constructor handles that result,
 * and requestWritePermissionEnd then closes this dialog and the login dialog. usersMap holds saved
 * account/password pairs: initUsers loads it from storage, and saveUsers writes it back.
 */
package com.ck.sdk.account.widget;

import android.app.Activity;
import android.content.pm.PackageManager;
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
import com.ck.sdk.account.CKAccountCenter;
import com.ck.sdk.account.bean.ResponseResult;
import com.ck.sdk.account.callback.GsonCallback;
import com.ck.sdk.account.callback.IResponseListener;
import com.ck.sdk.account.callback.UserResult;
import com.ck.sdk.account.constants.TrConstants;
import com.ck.sdk.account.http.ApiClient;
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
import okhttp3.Request;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TravelletRegister100DDialog extends BaseDialog {
    private static final String TAG = TravelletRegister100DDialog.class.getSimpleName();
    private     ImageView iv_tr_re_back;
    private EditText et_re_username,et_re_password,et_re_confirm_password,et_re_email
            ,et_re_phone,et_re_fullname;

    private Button bt_re_register;
    private TextView tv_re_back_login;

    /**
     * Registers an activity callback with CKSDK so permission results reach this dialog. Only
     * request code 2 is handled. An empty grantResults array, which Android delivers when a
     * request is interrupted, is ignored. A granted first entry saves the current image and then
     * ends the permission flow; a denial shows the permission explanation instead.
     */
    public TravelletRegister100DDialog(Activity context) {
        super(context);
        CKSDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {
            @Override
            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                LogUtil.iT(TAG, "requestCode:" + requestCode + ",permissions:" + permissions + ",grantResults:" + grantResults);
                if (requestCode == 2) {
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
    protected int getLayoutId() {
        // The layout and every view below are looked up by resource name through UniR at runtime,
        // not through compiled R constants.
        return UniR.getLayoutId(mContext,"dialog_100d_register");
    }

    @Override
    protected void initView() {
        LogUtil.iT(TAG,"initView");
        et_re_username = (EditText) rootView.findViewById(UniR.getViewID(mContext,"et_tr_re_username"));
        et_re_password = (EditText) rootView.findViewById(UniR.getViewID(mContext,"et_tr_re_password"));
        et_re_confirm_password = (EditText) rootView.findViewById(UniR.getViewID(mContext,"et_tr_re_confirm_password"));
        et_re_email = (EditText) rootView.findViewById(UniR.getViewID(mContext,"et_tr_re_email"));
        et_re_phone = (EditText) rootView.findViewById(UniR.getViewID(mContext,"et_tr_re_phone"));
        et_re_fullname = (EditText) rootView.findViewById(UniR.getViewID(mContext,"et_tr_re_fullname"));

        bt_re_register= (Button) rootView.findViewById(UniR.getViewID(mContext,"bt_tr_re_register"));
        tv_re_back_login = (TextView) rootView.findViewById(UniR.getViewID(mContext,"tv_tr_re_back_login"));
        iv_tr_re_back = (ImageView) rootView.findViewById(UniR.getViewID(mContext,"iv_tr_re_back"));

        // The button label is set in code from the named string resource, so it overrides any text
        // set in the layout.
        bt_re_register.setText(mContext.getString(UniR.getStringId(mContext,"ck_account_login_register")));

        bt_re_register.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                registerAccount();
            }
        });

        tv_re_back_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackLogin();
            }
        });
        iv_tr_re_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BackLogin();
            }
        });
        // Loads the saved account list now so a later saveUsers writes the merged set back, not
        // only the newest account.
        initUsers();
    }

    /**
     * Dismisses this dialog before showing login, reusing TravelletLogin100DDialog.INSTANCE when
     * it exists and otherwise creating one on the same Activity.
     */
    protected void BackLogin() {
        dismiss();
        if(TravelletLogin100DDialog.INSTANCE != null){
            TravelletLogin100DDialog.INSTANCE.show();
        }else{
            new TravelletLogin100DDialog(mContext).show();
        }


    }

    /**
     * Checks run in a fixed order, and the first failure shows one toast and returns, so only one
     * message ever appears. username and password are kept in fields because the success listener
     * and saveUsers read them later. Phone and full name are never checked and may be sent as
     * empty strings.
     */
    protected void registerAccount() {
        username =  et_re_username.getText().toString().trim();
        password = et_re_password.getText().toString().trim();
        String confirm_password = et_re_confirm_password.getText().toString().trim();
        String email = et_re_email.getText().toString().trim();
        String phone = et_re_phone.getText().toString().trim();
        String fullName = et_re_fullname.getText().toString().trim();
        if (TextUtils.isEmpty(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_login_username_hint")), Toast.LENGTH_SHORT).show();
            return;
        }

        if (!TravelletUtil.checkUserName(username)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("tr_account_register_username_tips")), Toast.LENGTH_SHORT).show();
            return;
        }


        if (TextUtils.isEmpty(password)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_modify_password_empty")), Toast.LENGTH_SHORT).show();
            return;
        }

        // Length is measured after trimming: "  abc12 " becomes "abc12", length 5, and is rejected
        // even if the confirmation matches.
        if (password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (TextUtils.isEmpty(confirm_password)) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("tr_account_input_pwd_again")), Toast.LENGTH_SHORT).show();
            return;
        }
        if (confirm_password.length() < 6) {
            Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("ck_account_modify_password_format_incorrect")), Toast.LENGTH_SHORT).show();
            return;
        }

        // Both values are trimmed first, so inputs that differ only in surrounding spaces count as
        // equal.
        if (!password.equals(confirm_password)) {
            String ck_account_same_new_passwords = mContext.getResources().getString(UniR.getStringId("ck_account_same_new_passwords"));
            Toast.makeText(mContext, ck_account_same_new_passwords, Toast.LENGTH_SHORT).show();

            return;
        }
        if (!TravelletUtil.checkEmail(email)) {
            int incorrect = ResourceUtils.getStringId(mContext, "ck_account_email_incorrect");
            Toast.makeText(mContext, mContext.getString(incorrect), Toast.LENGTH_SHORT).show();

            return;
        }

        // The endpoint goes inside the same JSON object as the form fields rather than as a
        // separate argument to the task.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("loginId", username);
            jsonObject.put("loginPwd", password);
            jsonObject.put("fullName", fullName);
            jsonObject.put("email", email);
            jsonObject.put("telphone", phone);
            jsonObject.put("url", "https://auth.account.example/member/reg");


        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Code 1110 is recorded before sending; the listener records 1111 on success, and 1112 on
        // a server error or a failed request.
        SubmitExtraDataUtil.submitOrSaveData(1110);
        LogUtil.iT(TAG,"register loginId:"+username);
        TRHttpAsyncTask<JSONObject> registerAsy = (TRHttpAsyncTask<JSONObject>) new TRHttpAsyncTask<JSONObject>(mContext).execute(jsonObject);
        registerAsy.setListener(new IResponseListener<JSONObject>() {
            @Override
            public void success(JSONObject result) {
                // Any resCode other than TR_SUCCESS takes the error branch. On success the
                // credentials are stored, memberInfo's memberNo is switched in with the VI100D
                // type index and two empty strings, and gsonCallback handles that reply.
                String resCode = result.optString("resCode");
                if (TrConstants.TR_SUCCESS.equals(resCode)) {
                    SubmitExtraDataUtil.submitOrSaveData(1111);
                    SPVI100DAccountUtils.setTlUsername(mContext,username);
                    SPVI100DAccountUtils.setTlPassword(mContext,password);
                    JSONObject memberInfo = result.optJSONObject("memberInfo");
                    String memberNo = memberInfo.optString("memberNo");
                    ApiClient.switchAccount(memberNo,ThirdPlatFromType.VI100D.index,"","",gsonCallback);

                } else {
                    // The toast shows the raw resCode beside the locally mapped text; the server's
                    // resMsg is only passed to submitOrSaveData.
                    String resMsg = result.optString("resMsg");
                    String errorMsg = TravelletUtil.getErrorMsg(mContext, resCode);
                    SubmitExtraDataUtil.submitOrSaveData(null,1112,null,resCode+"",resMsg,null);
                    Toast.makeText(mContext, "resCode:" + resCode+",errorMsg:"+errorMsg, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void fail(String msg) {
                //msg :网络异常等
                SubmitExtraDataUtil.submitOrSaveData(1112);
                // Every fail call gets the same generic network message, whatever msg holds.
                Toast.makeText(mContext, mContext.getResources().getString(UniR.getStringId("cksdk_common_network_err")), Toast.LENGTH_SHORT).show();
            }
        });

    }

    /**
     * Handles the switchAccount reply. onBefore and onAfter show and hide progressDialog around
     * the request. On the success code it persists the user and session values, notifies CKSDK,
     * sends register and login analytics, and returns a UserResult with code 0 to CKAccountCenter.
     */
    GsonCallback gsonCallback = new GsonCallback() {
        @RequiresApi(api = 23)
        @Override
        public void onResponse(ResponseResult response, int id) {
            int code = response.result.a;
            if(code==ApiClient.SUCCUSS_CODE){

                requestPermissionWrite();

                // The stored bind state is read before setBindState overwrites it below, so
                // First_BindAccount fires only on the change from 0: stored 0 with user.o 1 fires
                // the event, and a later reply with stored 1 does not.
                if(response.user.o>0){
                    if(SPAccountUtil.getBindState(mContext)==0){
                        CKAppEvents.getInstance().setEvent("First_BindAccount");
                    }
                }
                // Clears the saved login id by writing an empty string rather than removing the
                // key.
                SPUtil.setString(mContext,TrConstants.TravelletLoginIdKey,"");
                SPAccountUtil.setEmail(mContext, response.user.d);
                SPAccountUtil.setToken(mContext, response.session.a);
                SPAccountUtil.setLoginUid(mContext, response.user.n);
                SPAccountUtil.setLoginToken(mContext, response.session.d);
                SPAccountUtil.setBindState(mContext, response.user.o);
                SPUtil.setLong(mContext,"bindstate",response.user.o);
                CKSDK.getInstance().onBindResult(response.user.o);
                // Resets isLogoutSucc so the account now counts as logged in.
                SPUtil.setBoolean(mContext, "isLogoutSucc", false);
                UserResult userResult = new UserResult();
                userResult.code = 0;
                userResult.username = response.user.n;
                userResult.token = response.session.a;
                userResult.number = response.user.q;
                userResult.time=response.user.r;
               LogUtil.iT(TAG, "userResult.username:" + userResult.username);
                //数数
                CKAppEvents.getInstance().register(userResult.username);
                CKAppEvents.getInstance().login(userResult.username);

               CKAccountCenter.getInstance().senduserCallback(userResult);



            } else {
                // A non-success code is mapped to a message by ApiClient.getErrorMsg, reported
                // with code 214 and shown as a toast.
                String errorMsg = ApiClient.getErrorMsg(mContext, code);
                LogUtil.iT(TAG, "登陆错误信息：" + errorMsg);
                SubmitExtraDataUtil.submitOrSaveData(null,214,null,code+"",errorMsg,null);
                Toast.makeText(mContext, errorMsg, Toast.LENGTH_SHORT).show();

            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
            // Transport errors are also reported with code 214, but with a fixed message and no
            // code value.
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
    protected void requestWritePermissionEnd() {
        // Posting to the main looper runs the dismissals on the UI thread whichever thread calls
        // this; they run 100 ms later.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                LogUtil.iT(TAG,"dismiss");
                TravelletRegister100DDialog.this.dismiss();
                // Also closes the login dialog, if one exists, so neither dialog remains after a
                // successful switch.
                if(TravelletLogin100DDialog.INSTANCE != null){
                    TravelletLogin100DDialog.INSTANCE.dismiss();
                }

            }
        },100);
    }

    /*账号相关*/
    private Hashtable<String,String> usersMap = new Hashtable<>();
    private String username;
    private String password;
    /**
     * Reads a JSON array of objects with "a" and "p" keys. A repeated account name keeps the last
     * entry's value. A parse error stops the loop, but entries already read stay in the map.
     */
    private synchronized void  initUsers(){
        String users = SPVI100DAccountUtils.getTlUserList(mContext);
        if(!TextUtils.isEmpty(users)){
            try {
                JSONArray array = new JSONArray(users);
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    String accountName = object.optString("a");
                    String savedPassword = object.optString("p");
                    usersMap.put(accountName,savedPassword);

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
    /**
     * Skips adding the current pair when username is still null or empty, as it is before any
     * registration attempt. The whole map is then written back; registering an existing name
     * replaces its saved value, and the array order follows Hashtable iteration, not the order
     * entries were added.
     */
    protected synchronized void saveUsers(){
        if(!TextUtils.isEmpty(username)) {
            usersMap.put(username,password);
        }
        try {
            JSONArray array = new JSONArray();
            Iterator<Map.Entry<String, String>> iterator = usersMap.entrySet().iterator();
            while (iterator.hasNext()){
                Map.Entry<String, String> next = iterator.next();
                String key = next.getKey();
                String value = next.getValue();
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("a",key);
                jsonObject.put("p",value);
                array.put(jsonObject);
            }
            LogUtil.iT(TAG,"array size:"+array.length());
            SPVI100DAccountUtils.setTlUserList(mContext,array.toString());
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }


    /**
     * Handles a bind reply. Success requests write permission, saves the account list, may fire
     * First_BindAccount, closes BindAccountDialog.INSTANCE if present, pushes user.o to CKSDK and
     * storage, and shows the server text result.b. Failure shows the same text; transport errors
     * are only logged.
     */
    GsonCallback bindRequestGsonCallback = new GsonCallback() {
        @RequiresApi(api = 23)
        @Override
        public void onResponse(ResponseResult response, int id) {
            if (response.result.a == ApiClient.SUCCUSS_CODE) {

                requestPermissionWrite();

                saveUsers();

                // As in gsonCallback, the old bind state is checked before setBindState below
                // overwrites it.
                if(response.user.o>0){
                    if(SPAccountUtil.getBindState(mContext)==0){
                        CKAppEvents.getInstance().setEvent("First_BindAccount");
                    }
                }
                if (BindAccountDialog.INSTANCE != null) {
                    BindAccountDialog.INSTANCE.dismiss();
                }
                CKSDK.getInstance().onBindResult(response.user.o);
                SPAccountUtil.setBindState(mContext,response.user.o);
                SPUtil.setLong(mContext,"bindstate",response.user.o);
                Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
            } else {
                LogUtil.iT(TAG, "bindRequestGsonCallback 错误信息：" + response.result.b);
                Toast.makeText(mContext, response.result.b, Toast.LENGTH_SHORT).show();
            }

        }

        @Override
        public void onError(Call call, Exception e, int id) {
            LogUtil.iT(TAG, "onError()=" + e.toString());
        }
    };


}
