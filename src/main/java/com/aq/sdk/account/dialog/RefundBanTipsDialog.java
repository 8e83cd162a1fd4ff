/*
 * Shows a non-cancelable notice for an account ban, with its detail text, a contact line and a
 * live countdown of the time left. Views are bound once in init, while the text and the countdown
 * are filled in on every show from the BanHistory given to the constructor. One main-looper
 * Handler drives the countdown by re-posting a single Runnable, and both show and the close button
 * clear that Handler's queue so only one tick chain runs at a time.
 */
package com.aq.sdk.account.dialog;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.aq.sdk.account.base.dialog.BaseAccountDialog;
import com.aq.sdk.account.bean.BanHistory;
import com.aq.sdk.account.utils.AccountTimesUtil;
import com.aq.sdk.base.utils.ResUtil;

public class RefundBanTipsDialog extends BaseAccountDialog implements View.OnClickListener {

    /**
     * Remaining ban time, lowered by one on each one-second tick; it is reset from the BanHistory
     * on every show.
     */
    private long seconds = 0;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final BanHistory mBanHistory;

    private TextView mTvRefundBanContent;
    private TextView mTvRefundBanContact;
    private TextView mTvRefundBanTime;

    public RefundBanTipsDialog(Activity activity, BanHistory banHistory) {
        super(activity);
        mBanHistory = banHistory;
    }

    @Override
    protected String getLayoutName() {
        return "account_dialog_refund_ban_tips";
    }

    @Override
    protected void init() {
        // Neither the back key nor a tap outside closes the dialog, so the close button is the
        // only way out, and it is also what stops the timer.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        rootView = LayoutInflater.from(mContext).inflate(ResUtil.getLayoutId(mContext, getLayoutName()), null);
        setContentView(rootView);

        initView();
    }

    @Override
    protected void initView() {
        mTvRefundBanContent = (TextView) getView("tv_refund_ban_content");
        mTvRefundBanContact = (TextView) getView("tv_refund_ban_contact");
        mTvRefundBanTime = (TextView) getView("tv_refund_ban_time");

        // Lets long ban details scroll inside the TextView instead of being clipped.
        mTvRefundBanContent.setMovementMethod(ScrollingMovementMethod.getInstance());
        Button btnClose = (Button) getView("btn_refund_ban_close");
        btnClose.setOnClickListener(this);
    }

    @Override
    public void show() {
        super.show();

        seconds = mBanHistory.getTimeLeft();
        mTvRefundBanContent.setText(mBanHistory.getDetail());
        mTvRefundBanContact.setText(String.format(ResUtil.getStringValue(mContext, "account_string_contact_customer_service"), mBanHistory.getContactDetails()));

        final String banTimeLeft = ResUtil.getStringValue(mContext, "account_string_countdown");
        // Clears any chain left from an earlier show, so two Runnables can't each decrement
        // seconds and make the clock run twice as fast.
        mHandler.removeCallbacksAndMessages(null);
        // Tick the remaining ban time once per second
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // The first tick runs at once and already decrements, so a time left of 3 is shown
                // as 2, then 1, then 0, after which nothing is posted; a time left of 0 shows 0
                // once and stops.
                if (seconds > 0) {
                    seconds--;
                }
                String countDown = AccountTimesUtil.secondFormatString(seconds);
                mTvRefundBanTime.setText(String.format(banTimeLeft, countDown));
                // Re-posts itself on the main looper every 1000 ms while time remains, which is
                // what allows the TextView to be updated from here.
                if (seconds > 0) {
                    mHandler.postDelayed(this, 1000);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == getViewId("btn_refund_ban_close")) {
            mHandler.removeCallbacksAndMessages(null);
            dismiss();
        }
    }
}
