/*
 * Collects a birth date with a date picker and keeps it as a zero-padded yyyyMMdd string. On
 * confirm, it posts the date with the user id to the saveBirthday endpoint. If the server returns
 * 2000, the dialog closes and payment resumes with the PayParams held since construction. Other
 * results show a toast and leave the dialog open for a retry. Cancel reports the payment as
 * failed.
 */
package com.ck.sdk;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.ck.sdk.bean.RequestBean;
import com.ck.sdk.plugin.CKUser;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.net.HttpAsyncTask;
import com.ck.sdk.widget.CustomDialog;

import java.util.Calendar;
import java.util.Locale;

import org.json.JSONObject;

public class AgeDialog extends BaseAgeDialog {
    private static final String TAG = AgeDialog.class.getSimpleName();
    private TextView tvBirthday;
    private Button btnCheck,btnAgeCancle,btnAgeAck;
    /**
     * The last picked date; checkYear stays 0 until the first pick, which showDatePickerDialog
     * treats as unset.
     */
    private int checkYear;
    private int checkMonthOfYear;
    private int checkDayOfMonth;
    /**
     * Null until a date is picked, so the confirm button refuses to send before that.
     */
    String birthParam;
    PayParams param;

    public AgeDialog(Activity context,PayParams param) {
        super(context);
        this.param = param;
    }

    @Override
    protected int getLayoutId() {
        return UniR.getLayoutId(mContext, "dialog_age_main");
    }

    @Override
    protected void initView() {
        progressDialog   = new CustomDialog(mContext, UniR.getStyleId("CustomDialog"));
        tvBirthday  = (TextView) rootView.findViewById(UniR.getViewID(mContext, "tvBirthdayTime"));
        btnCheck  = (Button) rootView.findViewById(UniR.getViewID(mContext, "btnCheckBirthday"));
        btnAgeCancle  = (Button) rootView.findViewById(UniR.getViewID(mContext, "btnAgeCancle"));
        btnAgeAck  = (Button) rootView.findViewById(UniR.getViewID(mContext, "btnAgeAck"));
        btnCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The picker's maximum date is the moment of this click.
                showDatePickerDialog(mContext, 3, Calendar.getInstance(Locale.CHINA));
            }
        });

        btnAgeCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AgeDialog.this.cancel();
                // Cancelling also ends the pending payment as a failure, so the caller's flow
                // stops here.
                GooglePlaySDK.getInstance().onGooglePayFail("cancel input birthday");
            }
        });

        btnAgeAck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(TextUtils.isEmpty(birthParam)) {
                    Toast.makeText(mContext, "生年月日を選んでください！", Toast.LENGTH_SHORT).show();

                }else {

                    RequestBean requestBean = new RequestBean();
                    requestBean.addParam("userId", CKUser.getUserId());
                    requestBean.addParam("birthday", birthParam);
                    String url = CKSDK.getInstance().getOLHost() + "/jk/online/init/saveBirthday";
                    requestBean.setApiUrl(url);
                    new HttpAsyncTask<JSONObject>(mContext, true, true) {
                        @Override
                        protected void onPostExecute(JSONObject jsonObject) {
                            super.onPostExecute(jsonObject);
                            // A null result is treated as a network error; the dialog stays open.
                            if (jsonObject == null) {
                                Toast.makeText(mContext, "通信エラー", Toast.LENGTH_LONG).show();
                                return;
                            }
                            String tipStr = "";
                            int resultCode = jsonObject.optInt("resultCode", -1);
                            // Only 2000 closes the dialog and calls pay again with the same
                            // params; every other code only toasts.
                            if (resultCode == 2000) {
                                // 生日保存成功，继续支付
                                AgeDialog.this.cancel();
                                GooglePlaySDK.getInstance().pay(param);
                                return;
                            } else if (resultCode == 2050) {
                                tipStr = "年齢様式エラー";
                            } else if (resultCode == 2052) {
                                tipStr = "パラメータ欠損";
                            } else {
                                tipStr = "内部エラー、問い合わせに連絡してください";
                            }
                            Toast.makeText(mContext, tipStr, Toast.LENGTH_LONG).show();
                        }
                    }.execute(requestBean);
                }
            }
        });
    }

    /**
     * 显示生日选择框，最大可选日期为now
     * @param activity
     * @param themeResId
     * @param now
     *
     */
    public void showDatePickerDialog(Activity activity, int themeResId, Calendar now) {

        // With no prior pick, the picker opens on 1 January 1980, because months are zero-based.
        if(checkYear<=0){
            checkYear = 1980;
            checkMonthOfYear = 0;
            checkDayOfMonth = 1;
        }

        android.app.DatePickerDialog mDatePickerDialog = new android.app.DatePickerDialog(activity,themeResId, new android.app.DatePickerDialog.OnDateSetListener()
        {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth)
            {

                LogUtil.iT(TAG,"您选择了：" + year + "年" + (monthOfYear+1) + "月" + dayOfMonth + "日");

                // These are remembered so that reopening the picker starts on the last choice.
                checkYear = year;
                checkMonthOfYear = monthOfYear;
                checkDayOfMonth = dayOfMonth;

                // DatePicker months are zero-based, so index 2 becomes month 3.
                int month = monthOfYear + 1;

                // For example, year 1990, month 3 and day 5 build "19900305".
                birthParam = year+"";
                if(month<10){
                    birthParam = birthParam +"0"+month;
                }else {
                    birthParam = birthParam +month;
                }

                if(dayOfMonth<10){
                    birthParam = birthParam +"0"+dayOfMonth;
                }else {
                    birthParam = birthParam +dayOfMonth;
                }
                LogUtil.iT(TAG,"birthParam="+birthParam);

                // The displayed text is not padded, for example "1990年3月5日".
                String birthShow = year+"年"+month+"月"+dayOfMonth+"日";
                tvBirthday.setText(birthShow);
            }
        },checkYear,checkMonthOfYear,checkDayOfMonth);

        // Picks after now are disabled.
        DatePicker datePicker = mDatePickerDialog.getDatePicker();
        //设置最大可选日期
        datePicker.setMaxDate(now.getTimeInMillis());
        mDatePickerDialog.show();

    }
}
