/*
 * Runs a countdown on the button. start() disables it, and then a Runnable that re-posts itself on
 * a main-looper Handler shows the whole seconds left on each interval. When the time left reaches
 * zero, it puts back the finish text and enables the button again. Durations, format and texts
 * come from styled attributes, with the field defaults as fallback. Detaching from the window
 * removes pending ticks, so none run against a detached view.
 */
package com.aq.sdk.account.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.Button;

import com.aq.sdk.account.R;

/**
 * The "send code" button: start() disables it and shows the seconds left (countDownFormat) until
 * countDown ms have passed, then it shows finishText and can be tapped again.
 */
public class CountdownButton extends Button {

    /**
     * Ticks are posted to the main looper, so every tick after the first runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mCountDown = 60000;
    private long mInterval = 1000;
    private String mFormat = "%ds";
    private String mFinishText;
    private boolean mEnableCountDown = true;
    /**
     * Milliseconds still to show, lowered by mInterval on each tick.
     */
    private long mLeft;

    public CountdownButton(Context context) {
        this(context, null);
    }

    public CountdownButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public CountdownButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CountDownButton);
        mCountDown = a.getInt(R.styleable.CountDownButton_countDown, (int) mCountDown);
        mInterval = a.getInt(R.styleable.CountDownButton_countDownInterval, (int) mInterval);
        mEnableCountDown = a.getBoolean(R.styleable.CountDownButton_enableCountDown, true);
        String format = a.getString(R.styleable.CountDownButton_countDownFormat);
        mFormat = format == null ? mFormat : format;
        String beginText = a.getString(R.styleable.CountDownButton_beginText);
        mFinishText = a.getString(R.styleable.CountDownButton_finishText);
        a.recycle();
        if (beginText != null) {
            setText(beginText);
        }
        // With no finishText, the text the button had after beginText was applied comes back when
        // the countdown ends.
        if (mFinishText == null) {
            mFinishText = getText().toString();
        }
    }

    private final Runnable mTick = new Runnable() {
        @Override
        public void run() {
            if (mLeft <= 0) {
                setText(mFinishText);
                setEnabled(true);
                return;
            }
            // With the defaults (60000 ms, 1000 ms, "%ds") the ticks show 60s, 59s down to 1s. The
            // next tick finds mLeft at 0 and finishes, 60 s after start(). mLeft / 1000 is a long,
            // which %d accepts.
            setText(String.format(mFormat, mLeft / 1000));
            mLeft -= mInterval;
            mHandler.postDelayed(this, mInterval);
        }
    };

    public void start() {
        if (!mEnableCountDown) {
            setEnabled(true);
            return;
        }
        // Drops a pending tick from an earlier run, so a second start() restarts the count instead
        // of running two interleaved countdowns.
        mHandler.removeCallbacks(mTick);
        setEnabled(false);
        mLeft = mCountDown;
        // The first tick runs at once on the calling thread, so the label has changed before
        // start() returns.
        mTick.run();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Without this, queued ticks would keep re-posting and touching a view that is no longer
        // shown.
        mHandler.removeCallbacks(mTick);
    }
}
