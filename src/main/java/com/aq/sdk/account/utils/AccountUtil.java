/*
 * Static helpers for the account screens. They cover regex checks for email, password, account
 * name and creator code; soft-keyboard hiding and touch hit-testing; dp and px conversion; toasts;
 * masking and truncating account and email text; an HTML error page for a web view; and an 18-year
 * age check. The only shared state is a handler bound to the main looper, so tasks given to
 * postDelayed run on the UI thread whichever thread posts them. Each validator compiles its
 * pattern on every call and needs the whole string to match.
 */
package com.aq.sdk.account.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.aq.sdk.base.utils.CommonUtils;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;
import com.aq.sdk.base.utils.toast.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AccountUtil {
    private final static String TAG = "AccountUtil";
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * 邮箱校验
     */
    public static boolean checkEmail(String email) {
        // Both the local part and the domain accept letters, digits and . _ % + -, and the text
        // must end in a dot followed by at least two letters, so a final label of co passes and
        // one of c fails.
        String regex = "^[a-zA-Z0-9._%+-]+@[a-zA-Z0-9._%+-]+\\.[a-zA-Z]{2,}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(email);
        return matcher.matches();
    }

    /**
     * 6-16位，支持大小写、数字
     * @param password
     * @return
     */
    public static boolean checkPassword(String password) {
        int length = password.length();
        if (length < 6 || length > 16) {
            return false;
        }
        // The length check and the regex both enforce 6 to 16 characters; only ASCII letters and
        // digits are accepted, so any symbol fails.
        String regex = "^[a-zA-Z0-9]{6,16}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(password);
        return matcher.matches();
    }

    /**
     * 6-50位，支持字母开头，支持字母、数字、短划线和邮箱
     * @param account
     * @return
     */
    public static boolean checkAccount(String account) {
        // The first character may be a letter or a digit. It is followed by 5 to 49 characters
        // drawn from letters, digits, -, @, . and _, giving 6 to 50 characters in total.
        String regex = "^[a-zA-Z\\d][a-zA-Z\\d\\-\\@\\.\\_]{5,49}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }

    public static boolean checkTthAccount(String account) {
        // Same character rules as checkAccount with a shorter tail of 5 to 23, so the total length
        // is 6 to 24.
        String regex = "^[a-zA-Z\\d][a-zA-Z\\d\\-\\@\\.\\_]{5,23}$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(account);
        return matcher.matches();
    }

    public static boolean checkCreatorCode(String code) {
        // Needs one or more ASCII letters or digits, so an empty code fails.
        String regex = "^[A-Za-z0-9]+$";
        Pattern pattern = Pattern.compile(regex);
        Matcher matcher = pattern.matcher(code);
        return matcher.matches();
    }

    /**
     * 收起键盘
     */
    public static void hideSoftKeyboard(Context context, List<View> textList) {
        if (textList == null) {
            return;
        }
        InputMethodManager inputMethodManager = (InputMethodManager) context
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Each view's window token is passed with HIDE_NOT_ALWAYS; a null list returns before the
        // input service is looked up.
        for (View view : textList) {
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 根据手机的分辨率从 dp 的单位 转成为 px(像素)
     */
    public static int dp2px(Context context, float dpValue) {
        float scale;
        try {
            // If the resources cannot be read, the value is returned unscaled.
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) dpValue;
        }
        // Adding 0.5 before truncation rounds positive results to the nearest whole pixel; for
        // example 10 dp at density 2.75 gives 27.5 + 0.5 = 28 px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 根据手机的分辨率从 px(像素) 的单位 转成为 dp
     */
    public static int px2dp(Context context, float pxValue) {
        float scale;
        try {
            scale = context.getResources().getDisplayMetrics().density;
        } catch (Exception e) {
            return (int) pxValue;
        }
        // Inverse of dp2px with the same rounding: 28 px at density 2.75 gives 10.18 + 0.5, which
        // truncates to 10 dp.
        return (int) (pxValue / scale + 0.5f);
    }

    /**
     * Returns true only when v is an EditText and the touch lies outside its window bounds. The
     * comparisons are strict, so a touch exactly on an edge counts as outside, and any other view
     * returns false.
     */
    public static boolean isShouldHideInput(View v, MotionEvent event) {
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            //获取输入框当前的location位置
            v.getLocationInWindow(leftTop);
            int left = leftTop[0];
            int top = leftTop[1];
            int bottom = top + v.getHeight();
            int right = left + v.getWidth();

            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                // 点击的是输入框区域，保留点击EditText的事件
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    public static Boolean hideInputMethod(Context context, View v) {
        // Focus is cleared before the keyboard is hidden; the Boolean result is always false.
        v.clearFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
        return false;
    }

    /**
     * 格式化文字
     */
    public static String formatTips(String account, String tips) {
        // Puts the tip first and the account in parentheses, so tip Login and account abc give
        // Login(abc).
        return String.format("%1$s(%2$s)", tips, account);
    }

    public static void showImageToast(Activity activity, String text) {
        // The toast layout and centered gravity are set before show so that this toast uses them.
        int layout = ResUtil.getLayoutId(activity, "account_image_toast");
        ToastUtils.setView(layout);
        ToastUtils.setGravity(Gravity.CENTER);
        ToastUtils.show(text);
    }

    public static void showToastForResName(Activity activity, String resName) {
        CommonUtils.showToast(activity, ResUtil.getStringValue(activity, resName));
    }

    public static boolean isTokenInvalid(String status) {
        // Calling equals on the constant means a null status returns false instead of throwing.
        return "A0230".equals(status) || "A0200".equals(status);
    }

    public static void postDelayed(Runnable task) {
        // Uses a fixed one-second delay on the main-thread handler.
        HANDLER.postDelayed(task, 1000);
    }

    public static String formatAccount(String account) {
        // Keeps the first 19 characters and appends ..., so a 25-character account becomes 22
        // characters.
        if (account.length() > 19) {
            return account.substring(0, 19) + "...";
        }
        return account;
    }

    public static String formatEmail(String email) {
        if (!email.contains("@")) {    //正常不会进这
            // Without an @, the first two and last two characters are kept around four asterisks.
            return email.substring(0, 2) + "****" + email.substring(email.length() - 2);
        }
        int index = email.indexOf("@");
        LogUtil.iT(TAG, "formatEmail:" + index);
        // The mask depends on the length of the local part. One character is left unmasked; two to
        // four keep only the first, so abc becomes a****; five or more keep the first two and the
        // last two, so abcdefgh becomes ab****gh. The @ and domain always follow, and format caps
        // the result.
        if (index == 1) {         //账号只有1位
            return format(email);
        } else if (2 <= index && index <= 4) {
            email = email.substring(0, 1) + "****" + email.substring(index);
        } else {
            email = email.substring(0, 2) + "****" + email.substring(index - 2);
        }
        return format(email);
    }

    private static String format(String email) {
        // Caps the text at 30 characters and appends ...
        if (email.length() > 30) {
            return email.substring(0, 30) + "...";
        }
        return email;
    }

    public static String getWebViewLoadFailStr(Activity activity) {
        String reLoadHint = ResUtil.getStringValue(activity, "base_net_tips_text");
        StringBuffer sb = new StringBuffer();
        // Builds a minimal page with a centered grey h5 holding the localized hint, for display
        // when a web view fails to load.
        sb.append("<html><head><meta http-equiv='X-UA-Compatible' content='IE=edge; charset=utf-8'><meta name='viewport' content='initial-scale=1.0, maximum-scale=1, user-scalable=no'><style>\n" +
                "        h5 {\n" +
                "            text-align: center;\n" +
                "            color: #5E5E5E;\n" +
                "        }\n" +
                "    </style><meta charset='utf-8'  content='1'></head><body> <h5>");
        sb.append(reLoadHint);
        sb.append("</h5>  </body></html>");
        return sb.toString();
    }

    /**
     * 验证年满18岁
     * @param birthdate
     * @return
     */
    public static boolean isAtLeast18YearsOld(String birthdate) {
        try {
            // The birth date is parsed as local midnight and moved forward 18 years, and the check
            // passes from that moment on, so it is true on the 18th birthday itself. Calendar.add
            // moves a 29 February birth date to 28 February in non-leap years. Unparseable text
            // returns false.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date birthDate = sdf.parse(birthdate);

            Calendar birthCalendar = Calendar.getInstance();
            Calendar currentCalendar = Calendar.getInstance();
            birthCalendar.setTime(birthDate);
            birthCalendar.add(Calendar.YEAR, 18);
            return currentCalendar.after(birthCalendar) || currentCalendar.equals(birthCalendar);

        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }
}
