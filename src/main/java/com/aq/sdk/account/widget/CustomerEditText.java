/*
 * A compound input field that inflates a layout holding a left icon, an EditText and two trailing
 * icons, and runs in one of two modes read from the type attribute. In account mode (type 0), the
 * right icon clears the text while the field is focused. When the field is unfocused, the end icon
 * offers more accounts only if setData supplied a non-empty list, and focus changes update the
 * icons after a 150 ms main-thread delay. In any other mode the end icon toggles password
 * visibility. Clear and more clicks reach the host only through the CallBack set with setCallBack.
 */
package com.aq.sdk.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Looper;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.aq.sdk.account.R;
import com.aq.sdk.account.bean.GameAccount;
import com.aq.sdk.base.utils.LogUtil;
import com.aq.sdk.base.utils.ResUtil;

import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

public class CustomerEditText extends LinearLayout implements View.OnClickListener {
    private final static String TAG = "CustomerEditText";
    /**
     * Milliseconds between a focus change and the icon update it triggers.
     */
    public static final long DELAY_TIME = 150;
    private ImageView mIvCustomerEditLeft;
    private EditText mEtCustomerEdit;
    private ImageView mIvCustomerEditRight;
    private ImageView mIvCustomerEditEnd;
    private LinearLayout mLlCustomerEditRoot;
    /**
     * Read only when the field is unfocused, to decide whether the end icon shows; null and empty
     * both hide it.
     */
    private List<GameAccount> mAccountList;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mType;     //0：账号输入，其他：密码输入
    private CallBack mCallBack;
    /**
     * Current password visibility; it starts false and flips on each end-icon click in password
     * mode.
     */
    private final AtomicBoolean showPassword = new AtomicBoolean(false);

    /**
     * 动态添加布局时直接使用，其他参数都会赋予默认值
     *
     * @param context
     */
    public CustomerEditText(Context context) {
        this(context, null);
    }

    public CustomerEditText(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 设置默认样式
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public CustomerEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * 初始化
     */
    private void init(Context context, AttributeSet attributeSet) {

        // Missing attributes fall back to no icon, account type 0 and light-gray text; the array
        // is recycled once all values are read.
        TypedArray typedArray = context.obtainStyledAttributes(attributeSet, R.styleable.customerEdit);
        int iconResId = typedArray.getResourceId(R.styleable.customerEdit_leftIcon, 0);
        String text = typedArray.getString(R.styleable.customerEdit_text);
        mType = typedArray.getInt(R.styleable.customerEdit_type, 0);
        String hint = typedArray.getString(R.styleable.customerEdit_hint);
        int textColor = typedArray.getColor(R.styleable.customerEdit_textColor, Color.LTGRAY);
        typedArray.recycle();
        //以下代码作用是加载布局并将此类作为此布局的根布局，该用法相较于以前用过的直接加载布局获取根布局再addView的方法
        //有以下3点好处：1.该类中可以不写onfinishInflater();2.此行下面即能直接使用findViewById;
        //3.写布局时更方便使用整体的宽高进行控件的设置，例如有时我们会在TextView上层加一个view,并想改变view的长宽，
        // 此时如果能知道TextView的宽高，我们就能很方便的用一些数学运算来设定view的属性
        LayoutInflater.from(context).inflate(ResUtil.getLayoutId(context, "layout_customer_edit"), this);
        // Views are found by resource name through ResUtil, which works only after the inflation
        // above has attached them to this layout.
        mLlCustomerEditRoot = getView(context, "ll_customer_edit_root");
        mIvCustomerEditLeft = getView(context, "iv_customer_edit_left");
        mEtCustomerEdit = getView(context, "et_customer_edit");
        mIvCustomerEditRight = getView(context, "iv_customer_edit_right");
        mIvCustomerEditEnd = getView(context, "iv_customer_edit_end");
        mIvCustomerEditRight.setOnClickListener(this);
        mIvCustomerEditEnd.setOnClickListener(this);
        LogUtil.iT(TAG, "type:" + mType);
        setLeftIcon(iconResId);
        LogUtil.iT(TAG, "init:" + mIvCustomerEditLeft);
        setText(text);
        setTextColor(textColor);
        setHint(hint);
        // Account mode sets the clear and more icons, applies the state for the current focus, and
        // then listens for focus changes.
        if (isAccountType()) {
            mIvCustomerEditRight.setImageResource(ResUtil.getDrawableId(getContext(), "account_close_gray_logo"));
            mIvCustomerEditEnd.setImageResource(ResUtil.getDrawableId(getContext(), "account_users_more"));
            controlEndIcon(mEtCustomerEdit.hasFocus());
            setFocusChangeListener(mEtCustomerEdit);
        } else {
            // Password mode hides the clear icon, makes the end icon the clickable eye toggle, and
            // starts with the text masked.
            mIvCustomerEditRight.setVisibility(GONE);
            mIvCustomerEditEnd.setVisibility(VISIBLE);
            mIvCustomerEditRight.setClickable(false);
            mIvCustomerEditEnd.setClickable(true);
            showPassword.set(false);
            controlPasswordVisibility(showPassword.get());
        }
    }

    public void setHint(String hint) {
        if (mEtCustomerEdit != null) {
            mEtCustomerEdit.setHint(hint);
        }
    }

    public void setTextColor(int textColor) {
        if (mEtCustomerEdit != null) {
            mEtCustomerEdit.setTextColor(textColor);
        }
    }


    public void setLeftIcon(int resId) {
        if (mIvCustomerEditLeft != null) {
            mIvCustomerEditLeft.setImageResource(resId);
        }
    }

    public void setText(String text) {
        if (mEtCustomerEdit != null) {
            mEtCustomerEdit.setText(text);
        }
    }

    public String getText() {
        // Returns the trimmed text, or an empty string if the edit view was not found.
        return mEtCustomerEdit != null ? mEtCustomerEdit.getText().toString().trim() : "";
    }

    private void setFocusChangeListener(EditText editText) {
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Each focus change posts its own delayed runnable carrying the focus value of
                // that moment, so quick changes are applied in the order they happened.
                mHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        controlEndIcon(hasFocus);
                    }
                }, DELAY_TIME);
            }
        });
    }

    private void controlEndIcon(boolean hasFocus) {
        // When focused, only the clear icon shows. When unfocused, the clear icon is hidden and
        // the end icon shows only when accounts are present.
        if (hasFocus) {
            mIvCustomerEditRight.setVisibility(View.VISIBLE);
            mIvCustomerEditEnd.setVisibility(View.GONE);
        } else {
            LogUtil.iT(TAG, "mAccountList:" + mAccountList);
            boolean empty = mAccountList == null || mAccountList.isEmpty();
            mIvCustomerEditEnd.setVisibility(empty ? View.GONE : View.VISIBLE);
            mIvCustomerEditRight.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Ids are looked up by name on every click, and clearing happens only in account mode.
        if (id == getViewId(getContext(), "iv_customer_edit_right")) {
            //清空账号
            LogUtil.iT(TAG, "清空账号:");
            if (isAccountType()) {
                // The text is emptied before the callback runs, so the host sees an empty field.
                clearText();
                clear();
            }
        } else if (id == getViewId(getContext(), "iv_customer_edit_end")) {
            LogUtil.iT(TAG, "end:");
            if (isAccountType()) {  //更多
                LogUtil.iT(TAG, "更多账号:");
                clickEnd();
            } else {                //显示隐藏密码
                LogUtil.iT(TAG, "显示隐藏密码:");
                // Flips the flag, then applies the new state.
                showPassword.set(!showPassword.get());
                controlPasswordVisibility(showPassword.get());
            }
        }
    }

    private void controlPasswordVisibility(boolean show) {
        // The visible state shows the closed-eye icon with a visible-password input type; the
        // hidden state shows the open-eye icon with a masked input type. The typeface is set after
        // each input-type change so that both states use sans-serif.
        if (show) {
            mIvCustomerEditEnd.setImageResource(ResUtil.getDrawableId
                    (getContext(), "account_password_eye_close"));
            mEtCustomerEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            // 设置为英文字体
            mEtCustomerEdit.setTypeface(Typeface.SANS_SERIF);
        } else {
            mIvCustomerEditEnd.setImageResource(ResUtil.getDrawableId
                    (getContext(), "account_password_eye_open"));
            //不显示密码
            mEtCustomerEdit.setInputType(InputType.TYPE_CLASS_TEXT |
                    InputType.TYPE_TEXT_VARIATION_PASSWORD);
            // 设置为英文字体
            mEtCustomerEdit.setTypeface(Typeface.SANS_SERIF);
        }
    }

    public int getRootWidth() {
        // Returns the measured width, so it is 0 until a measure pass has run.
        return mLlCustomerEditRoot.getMeasuredWidth();
    }


    public LinearLayout getLlCustomerEditRoot() {
        return mLlCustomerEditRoot;
    }

    public void clearText() {
        setText("");
    }

    private int getViewId(Context context, String name) {
        return ResUtil.getViewId(context, name);
    }


    @SuppressWarnings("unchecked")
    private <T extends View> T getView(Context context, String viewName) {
        return (T) findViewById(getViewId(context, viewName));
    }

    private boolean isAccountType() {
        return mType == 0;
    }

    public void setData(List<GameAccount> accountList) {
        // Refreshes the end icon at once from the current focus, without the focus delay; passing
        // null or an empty list hides it.
        mAccountList = accountList;
        controlEndIcon(mEtCustomerEdit.hasFocus());
    }

    public void setCallBack(CallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Host hooks for the more and clear clicks; with no callback set, a clear click only empties
     * the text and a more click does nothing.
     */
    public interface CallBack {
        void clickMore();

        void clearText();
    }

    private void clickEnd() {
        if (mCallBack != null) {
            mCallBack.clickMore();
        }
    }

    private void clear() {
        if (mCallBack != null) {
            mCallBack.clearText();
        }
    }
}
