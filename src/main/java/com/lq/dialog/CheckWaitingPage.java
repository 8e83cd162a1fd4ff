/*
 * Waiting page that runs a network detection while a 20-second progress bar fills, then replaces
 * itself with CheckResultPage. show starts the detection half a second after the dialog appears
 * and chooses the default or custom run by whether a URL was given. Either the detection callback
 * or the timer finishing calls showResult, and a flag set on the UI thread lets only the first of
 * them open the result page. Closing the page early cancels the timer, and later results are
 * dropped because the dialog is no longer showing.
 */
package com.lq.dialog;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.lq.LqNetDetectManager;
import com.lq.NetCheckUtil;
import com.lq.itfaces.LqNetDetectSdkListener;
import com.un.sdk.util.UNUtil;

import java.net.URL;

import org.json.JSONObject;

public class CheckWaitingPage extends AbstractCommonDialog {
    private static final String TAG = CheckWaitingPage.class.getSimpleName();
    private URL url;
    private CountDownTimer mCountDownTimer;
    private ProgressBar progressBar;
    /**
     * Also the progress bar maximum, so progress is counted in elapsed milliseconds.
     */
    private final int mCount = 20000; //倒计时总时长（毫秒）
    /**
     * Tick period in milliseconds: a 20000 ms run gives about 800 progress updates.
     */
    private int mInterval = 25;
    public CheckWaitingPage(Activity context, URL url) {
        super(context);
        this.url = url;
    }


    private void startCustom() {
        LqNetDetectManager.getInstance().startCustomDetect(url, new LqNetDetectSdkListener() {
            @Override
            public void onNetworkDetectResult(JSONObject result) {
                NetCheckUtil.iT(TAG, " custom onNetworkDetectResult result:" + result.toString());
                showResult();
            }
        });
    }

    private void startDefaultDetect() {
        LqNetDetectManager.getInstance().startNetworkDetect(new LqNetDetectSdkListener() {
            @Override
            public void onNetworkDetectResult(JSONObject result) {
                NetCheckUtil.iT(TAG, " default  onNetworkDetectResult result:" + result.toString());
                showResult();
            }
        });
    }

    @Override
    protected int getLayoutId() {
       return UNUtil.getLayoutId(mContext, "dialog_net_check_waiting");
    }


    @Override
    protected void initView() {
        LinearLayout llBack = (LinearLayout) getView("ll_back");
        progressBar = (ProgressBar) getView("pb_loading");
        //设置进度条最大值
        progressBar.setMax(mCount);
        llBack.setOnClickListener(v -> {
            dismiss();
        });
        //开启倒计时进度条
        startProgress();
    }

    @Override
    public void show() {
        super.show();
        // dismiss does not cancel this posted task, so detection still starts if the page closes
        // within 500 ms; showResult then drops its result.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                if (url == null) {
                    startDefaultDetect();
                } else {
                    startCustom();
                }
            }
        }, 500);
    }

    /**
     * 开启计时
     */
    private void startProgress() {
        NetCheckUtil.iT(TAG, "mCount:" + mCount);
        NetCheckUtil.iT(TAG, "mInterval:" + mInterval);
        mCountDownTimer = new CountDownTimer(mCount, mInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Progress is elapsed time: with 15000 ms left the bar reads 20000 - 15000 = 5000,
                // a quarter of the maximum.
                progressBar.setProgress((int) (mCount - millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // Fills the bar completely, since the last tick may arrive before the full time
                // has passed.
                progressBar.setProgress(mCount);
                NetCheckUtil.iT(TAG, "onFinish:");
                showResult();
            }
        };
        mCountDownTimer.start();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // The timer exists only after startProgress has run, hence the null check.
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }
    }

    /**
     * Set once on the UI thread, so only the first of the detection result and the timer finish
     * opens the result page.
     */
    boolean showResult;

    /**
     * 展示结果
     */
    private synchronized void showResult() {
        if (null == mContext) {
            NetCheckUtil.iT(TAG, "mContext 异常");
            return;
        }
        // A page closed with the back button fails here, so neither a late detection result nor
        // the timer opens the result page.
        if (!isShowing()) {
            NetCheckUtil.iT(TAG, "界面中途已关闭，不再显示结果框");
            return;
        }

        mContext.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Two calls can both pass the isShowing check before either runnable runs, so this
                // flag stops a second result page.
                if (!showResult) {
                    showResult = true;
                    // dismiss also cancels the timer, so onFinish cannot call showResult again
                    // after a detection result has arrived.
                    dismiss();
                    new CheckResultPage(mContext).show();
                }
            }
        });
    }
}
