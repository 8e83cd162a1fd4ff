/*
 * Collects a user's name, birthday, gender, mobile number, verification code and email after
 * login, and submits them through VerifyPhonePresenter. The presenter reports back through the
 * IVerifyPhone callbacks implemented here: the send-code result enables the button again or starts
 * its countdown, and the save result shows a message or finishes the flow. The picked birthday
 * lives in birthParam and the check* fields, and gender lives in a field set by the radio group.
 * Skipping, or a successful save, dismisses the dialog and hands the same UserInfo to
 * LoginFlowManager.loginSuccess with false.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountLoginDialog;
import com.aq.sdk.account.bean.UserInfo;
import com.aq.sdk.account.internal.LoginFlowManager;
import com.aq.sdk.account.network.bean.PersonalInformationRequestData;
import com.aq.sdk.account.presenter.VerifyPhonePresenter;
import com.aq.sdk.account.utils.AccountUtil;
import com.aq.sdk.account.view.IVerifyPhone;
import com.aq.sdk.account.widget.CountdownButton;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

import java.util.Calendar;
import java.util.Locale;

public class VerifyPhoneDialog extends BaseAccountLoginDialog<VerifyPhonePresenter> implements IVerifyPhone, View.OnClickListener {
    private static final String TAG = VerifyPhoneDialog.class.getSimpleName();
    private EditText etVerifyPhoneCode;
    private CountdownButton btnVerifyPhoneCode;
    private EditText etVerifyPhoneMobile;
    private EditText etVerifyPhoneName;
    private EditText etVerifyPhoneMail;
    private Button btnVerifyPhoneSkip;
    private Button btnVerifyPhoneConfirm;
    /**
     * Birthday sent to the server as yyyy-MM-dd; it stays empty until a date is picked, and
     * checkParam rejects it while empty.
     */
    private String birthParam = "";
    private TextView tvVerifyPhoneCalendar;
    /**
     * Last picked date in DatePicker terms, with the month zero-based; checkYear stays 0 until the
     * picker is first opened.
     */
    private int checkDayOfMonth;
    private int checkMonthOfYear;
    private int checkYear;
    /**
     * Starts at the male label, matching the radio button that initRadioGroup checks by default.
     */
    private String gender = "Nam";
    /**
     * Source of the userId and token sent with both requests, and passed on to LoginFlowManager
     * when the dialog finishes.
     */
    private UserInfo userInfo;

    public VerifyPhoneDialog(Activity context, UserInfo userInfo) {
        super(context);
        this.userInfo = userInfo;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_verify_phone";
    }

    @Override
    protected void initView() {
        // Sets up gender selection before the other views are looked up; the remaining views are
        // found by resource name and share this class as their click listener.
        initRadioGroup();

        etVerifyPhoneName = getView("et_verify_phone_name");
        etVerifyPhoneMobile = getView("et_verify_phone_mobile");
        etVerifyPhoneCode = getView("et_verify_phone_code");
        etVerifyPhoneMail = getView("et_verify_phone_mail");
        tvVerifyPhoneCalendar = getView("tv_verify_phone_calendar");
        btnVerifyPhoneCode = getView("btn_verify_phone_code");
        btnVerifyPhoneSkip = getView("btn_verify_phone_skip");
        btnVerifyPhoneConfirm = getView("btn_verify_phone_confirm");
        tvVerifyPhoneCalendar.setOnClickListener(this);
        btnVerifyPhoneSkip.setOnClickListener(this);
        btnVerifyPhoneConfirm.setOnClickListener(this);
        btnVerifyPhoneCode.setOnClickListener(this);
    }

    private void initRadioGroup() {
        RadioGroup rgVerifyPhone = getView("rg_verify_phone");
        rgVerifyPhone.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == getViewId("rb_male")) {
                    LogUtil.iT(TAG, "rb_male");
                    gender = "Nam";
                }
                if (checkedId == getViewId("rb_female")) {
                    LogUtil.iT(TAG, "rb_female");
                    gender = "Nữ";
                }
                if (checkedId == getViewId("rb_secrecy")) {
                    LogUtil.iT(TAG, "rb_secrecy");
                    gender = "Bảo mật";
                }
            }
        });
        // The listener is attached first, so this check runs it and gender is set to the male
        // label through the same path as a user tap.
        rgVerifyPhone.check(getViewId("rb_male"));
    }

    @Override
    public void onClick(View v) {
        // Views are matched by identity against the fields bound in initView.
        if (v == tvVerifyPhoneCalendar) {
            showCalendar();
        }
        if (v == btnVerifyPhoneCode) {
            sendPhoneVerifyCode();
        }
        if (v == btnVerifyPhoneSkip) {
            LogUtil.iT(TAG, "跳过");
            savePersonalInfoFinish();
        }
        if (v == btnVerifyPhoneConfirm) {
            savePersonalInfo();
        }
    }

    private void sendPhoneVerifyCode() {
        if (TextUtils.isEmpty(getMobile())) {
            showToast("Vui lòng nhập SĐT");
            return;
        }
        // Disabling the button stops repeated requests while one is in flight; sendPhoneVerifyFail
        // enables it again, and on success the countdown takes over.
        btnVerifyPhoneCode.setEnabled(false);
        presenter.sendPhoneVerifyCode(mContext, getUserId(), getToken(), getMobile());
    }

    private void savePersonalInfoFinish() {
        // Skipping and a successful save both end here, so login completes whether or not the
        // details were saved.
        dismiss();
        LoginFlowManager.getInstance().loginSuccess(mContext, userInfo, false);
    }

    private void savePersonalInfo() {
        // checkParam returns true when a check fails; it has already shown a toast, so the request
        // is not built.
        if (checkParam()) {
            return;
        }
        PersonalInformationRequestData reqData = new PersonalInformationRequestData();
        reqData.name = getName();
        reqData.userId = getUserId();
        reqData.token = getToken();
        reqData.mobile = getMobile();
        reqData.code = getCode();
        reqData.birthday = getBirthDay();
        reqData.gender = getGender();
        reqData.email = getEmail();
        presenter.savePersonalInfo(mContext, reqData);
    }

    /**
     * 参数校验
     *
     * @return 校验不通过时返回 true
     */
    private boolean checkParam() {
        //姓名不能为空
        if (TextUtils.isEmpty(getName())) {
            showToast("Mời nhập họ tên");
            return true;
        }
        //生日不能为空,年龄不能小于18岁
        if (TextUtils.isEmpty(getBirthDay()) || !AccountUtil.isAtLeast18YearsOld(getBirthDay())) {
            showToast("Bạn chưa đạt 18 tuổi");
            return true;
        }
        //手机号不能为空
        if (TextUtils.isEmpty(getMobile())) {
            showToast("Vui lòng nhập SĐT 10 chữ số");
            return true;
        }
        //验证码不能为空
        if (TextUtils.isEmpty(getCode())) {
            showToast("Nhập mã xác thực");
            return true;
        }
        //性别不能为空
        if (TextUtils.isEmpty(getGender())) {
            showToast("Vui lòng điền đầy đủ thông tin");
            return true;
        }
        // Checks run in order and only the first failure is reported; email is never checked, so
        // it may be sent empty.
        return false;
    }

    private void showCalendar() {
        int themResId = ResUtil.getStyleId(mContext, "age_date_picker_dialog_style");
        // The current time is passed so that the picker's max date is today.
        showDatePickerDialog(mContext, themResId, Calendar.getInstance(Locale.getDefault()));
    }

    public void showDatePickerDialog(Activity a, int themeResId, final Calendar calendar) {
        // On the first open the picker starts at 1 January 1980 (month 0 is January); later opens
        // start at the last picked date.
        if (checkYear <= 0) {
            //年份初始化为1980年
            checkYear = 1980;
            checkMonthOfYear = 0;
            checkDayOfMonth = 1;
        }
        // Opening the picker clears the stored birthday, so checkParam fails until onDateSet runs
        // again.
        birthParam = "";
        DatePickerDialog datePickerDialog =
                new DatePickerDialog(a, themeResId,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int month, int day) {
                                LogUtil.iT(TAG, "您选择了：" + year + "年" + (month + 1) + "月" + day + "日");
                                // These fields must be set before getShowBirthDay is called,
                                // because it reads the year from checkYear.
                                checkYear = year;
                                checkMonthOfYear = month;
                                checkDayOfMonth = day;
                                //(格式yyyy-mm-dd)
                                birthParam = year + "-";
                                // DatePicker months are zero-based, so 1 is added. For example,
                                // year 1995, month 2 and day 7 give "1995-03-07".
                                if (month + 1 < 10) {
                                    //追加一个0
                                    birthParam += "0" + (month + 1);
                                } else {
                                    birthParam += (month + 1);
                                }
                                birthParam += "-";
                                if (day < 10) {
                                    //追加一个0
                                    birthParam += "0" + day;
                                } else {
                                    birthParam += day;
                                }
                                LogUtil.iT(TAG, "birthParam=" + birthParam);
                                //拼接出显示用的生日字符串(格式dd/mm/yyyy)
                                StringBuilder showBirthday = getShowBirthDay(month + 1, day, 10);
                                LogUtil.iT(TAG, "showBirthday:" + showBirthday);
                                tvVerifyPhoneCalendar.setText(showBirthday.toString());
                            }
                        }, //设置初始日期
                        checkYear, checkMonthOfYear, checkDayOfMonth);
        DatePicker dp = datePickerDialog.getDatePicker();
        //设置最大可选日期为当前日期
        dp.setMaxDate(calendar.getTimeInMillis());
        datePickerDialog.show();
    }

    /**
     * Builds day/month/year with a leading zero on any value below limit; month must already be
     * one-based.
     */
    private StringBuilder getShowBirthDay(int month, int day, int limit) {
        StringBuilder showBirthday = new StringBuilder();
        if (day < limit) {
            //追加一个0
            showBirthday.append("0").append(day).append("/");
        } else {
            showBirthday.append(day).append("/");
        }
        if (month < limit) {
            //追加一个0
            showBirthday.append("0").append(month).append("/");
        } else {
            showBirthday.append(month).append("/");
        }
        showBirthday.append(checkYear);
        return showBirthday;
    }

    @Override
    protected VerifyPhonePresenter initPresenter() {
        return new VerifyPhonePresenter();
    }

    @Override
    public void sendPhoneVerifySuccess() {
        LogUtil.iT(TAG, "发送验证码成功:");
        //倒计时
        btnVerifyPhoneCode.start();
    }

    @Override
    public void sendPhoneVerifyFail(String code, String message) {
        LogUtil.iT(TAG, "发送验证码失败:" + code + ",message:" + message);
        // Lets the user retry after a failed send, undoing the disable in sendPhoneVerifyCode.
        btnVerifyPhoneCode.setEnabled(true);
        showToast(code, message);
    }

    @Override
    public void savePersonalInfoSuccess() {
        LogUtil.iT(TAG, "保存信息成功:");
        //需要内部提示用户
        AccountUtil.showImageToast(mContext, "Xác thực thành công");
        // The dialog stays open while the toast shows; the posted task then runs the same finish
        // path as skipping.
        AccountUtil.postDelayed(new Runnable() {
            public void run() {
                savePersonalInfoFinish();
            }
        });
    }

    @Override
    public void savePersonalInfoFail(String code, String message) {
        LogUtil.iT(TAG, "保存信息失败:" + code + ",message:" + message);
        // The dialog stays open with its input kept, so the user can correct it and confirm again.
        showToast(code, message);
    }

    private String getUserId() {
        return userInfo.userId;
    }

    private String getToken() {
        return userInfo.token;
    }

    private String getName() {
        return etVerifyPhoneName.getText().toString().trim();
    }

    private String getMobile() {
        return etVerifyPhoneMobile.getText().toString().trim();
    }

    private String getCode() {
        return etVerifyPhoneCode.getText().toString().trim();
    }

    private String getEmail() {
        return etVerifyPhoneMail.getText().toString().trim();
    }

    /**
     * Returns the formatted birthParam, which is empty until a date is picked.
     */
    private String getBirthDay() {
        return birthParam;
    }

    private String getGender() {
        return gender;
    }
}
