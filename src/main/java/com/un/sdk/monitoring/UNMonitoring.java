/*
 * Runs a repeating latency probe against one host. monitoringConfig stores the target, the
 * interval and the upload URL, and builds a Runnable that runs on each Handler tick. Each tick
 * raises the round counter, starts a worker thread and reposts itself after the interval. The
 * worker runs one ping, bounded by a 3 s timer that closes its reader. On that same worker it then
 * looks up the ISP through UNNetworkInfo and sends the delay as a GET to the upload URL.
 * monitoringConfig must run before run or startHandler, because both use the Handler and Runnable
 * it creates; closeHandler stops the ticks.
 */
package com.un.sdk.monitoring;

import android.app.Activity;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.un.sdk.UNSDK;
import com.un.sdk.info.UNNetworkInfo;
import com.un.sdk.util.UNUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class UNMonitoring {
    private static UNMonitoring instance;
    private static final String TAG = "UNMonitoring";

    private Handler mHandler;    //  每间隔一段时间执行  Runnable对象
    private int mSecInterval;   //  循环间隔
    private String mCommand;    //  ping的命令行

    private Activity mContext;
    private String mTargetIp;   //  目标IP

    private String mUploadUrl;
    /**
     * Extra query parameters added to every upload as key=value, with neither part encoded; the
     * map must be non-null by the time uploads start.
     */
    public HashMap<String, Object> extinction;
    /**
     * Round counter, also sent as seq; monitoringConfig and closeHandler reset it to 0.
     */
    private int mCount;
    private Runnable mRunnable; //if canMonitoring is true, continue timing task

    private boolean canMonitoring;
    public static UNMonitoring getInstance() {
        if (instance == null) {
            instance = new UNMonitoring();
        }
        return instance;
    }

    /**
     * Rejects an empty target, and also one starting with "-", so ping cannot read it as an
     * option. interval is in seconds, e.g. 10 gives 10000 ms between rounds. The Handler binds to
     * the calling thread's Looper, so this must be called on a thread that has one, and the ticks
     * run there.
     */
    public void monitoringConfig(int interval, String targetIP, String uploadUrl) {
        if (targetIP.length() == 0) {
            Log.d(TAG, "monitoringConfig: targetIp is null or '' ");
            return ;
        }
        if (targetIP.startsWith("-")) {
            Log.d(TAG, "monitoringConfig: targetIp is not a host: " + targetIP);
            return ;
        }
        mCount = 0;
        mSecInterval = interval * 1000;
        mTargetIp = targetIP;
        mUploadUrl = uploadUrl;
        canMonitoring = true;
        mHandler = new Handler();
        mCommand = String.format("ping -c 1 " + targetIP);
        mRunnable = new Runnable() {
            @Override
            public void run() {
                mCount += 1;
                monitoringTask();
                // Reposting right after starting the worker makes the period the interval alone,
                // not counting the ping. Rounds therefore overlap when a ping plus its upload take
                // longer than the interval.
                mHandler.postDelayed(mRunnable,mSecInterval);
            }
        };
    }

    public void run() {
        startHandler();
    }

    //  在timeout 后没有读到行，主动关闭readLine引起阻塞的 串流 然后继续执行ping任务
    private void timeoutTask(final BufferedReader bufferedReader ) {
        // If no reply has been read within 3000 ms, closing the reader ends ping so the blocked
        // readLine returns or throws. That ends the worker, which then uploads -1.
        final Timer timer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    bufferedReader.close();
                    Log.d(TAG, "======  timeoutTask " + new Date().getTime());
                } catch (IOException e) {
                    e.printStackTrace();
                }
                timer.cancel();
            }
        };
        // The timer is not cancelled when a reply arrives, so it still fires after 3000 ms and
        // closes the reader a second time. Each round creates its own Timer thread, which
        // timer.cancel ends.
        timer.schedule(timerTask, 3000);
    }

    //non-ui
    private void monitoringTask() {
        if (canMonitoring == true) {

            new Thread(new Runnable(){
                @Override
                public void run() {
                    BufferedReader bufferedReader = null;
                    Process process = null;
                    long delayTime = -1;

                    try {
                        //运行externap命令
                        process = Runtime.getRuntime().exec(new String[]{"ping", "-c", "1", mTargetIp});
                        final Process pingProcess = process;
                        //获取输出流
                        bufferedReader = new BufferedReader(new InputStreamReader(process.getInputStream())) {
                            @Override
                            public void close() throws IOException {
                                // Ending ping first lets a blocked readLine return and release the lock.
                                pingProcess.destroy();
                                super.close();
                            }
                        };
                        //监听 ： 3S内没有从readLine()方法中返回，就阻塞当前ping Process所在Thread,继续事件任务
                        timeoutTask(bufferedReader);

                        /* 阻塞判断,必须要读到真实行，才能解除阻塞。即没有结束ping Process, 监听readLine */
                        // ping prints its header before the reply; wait for the reply line.
                        String line;
                        // Lines without "time=", such as the "PING" header, are skipped. The loop
                        // ends at the first reply line or at end of output, which comes when ping
                        // exits or when the timer closes the reader.
                        while ((line = bufferedReader.readLine()) != null && !line.contains("time=")) {
                        }
                        // A null line means no reply was read, so delayTime stays -1.
                        if (line != null) {
                            //没有阻塞 即不是timeoutTask 主动关闭的 excepetion
                            // The delay is the reply's round trip, e.g. "time=12.3 ms" gives 12.
                            delayTime = Math.round(Double.parseDouble(line.split("time=")[1].split(" ")[0]));
                            Log.d(TAG, "delayTime === " + delayTime);
                            bufferedReader.close();
                        }
                    } catch (IOException e) {
                        Log.d(TAG, " monitoringTask timeout === e : " + e);
                        e.printStackTrace();
                    } finally {
                        if (process != null) {
                            process.destroy();
                        }
                        // The upload runs in finally, so every round reports, sending -1 on a
                        // timeout, no reply or an IOException.
                        uploadMonitoringResult(String.valueOf(delayTime));
                    }
                }
            }).start();

        } else {
            Log.d(TAG, "canMonitoring is false");
            closeHandler();
        }
    }

    /**
     * getIsp blocks this worker until its own request completes, so each upload waits for a second
     * HTTP round trip. mCount is read after that wait, and later ticks may already have raised it.
     * While it is below 6 nothing is sent, which drops the earliest rounds. Otherwise the query
     * appends platform=Android, seq, delay_ms, the encoded isp, netType and then each extinction
     * entry.
     */
    private void uploadMonitoringResult(String delayTimeStr) {
        String isp = UNNetworkInfo.getInstance().getIsp();

        if (mCount < 6) return ;

        String uploadUrl = mUploadUrl
                + "&platform=" + "Android"
                + "&seq=" + mCount
                + "&delay_ms=" + delayTimeStr
                + "&isp=" + Uri.encode(isp)
                + "&netType=" + UNUtil.getNetworkState(UNSDK.getInstance().mContext);

        //动态参数
        for (Map.Entry<String, Object> entry : extinction.entrySet()) {
            uploadUrl += ("&" + entry.getKey() + "=" + entry.getValue());
        }

        Log.d(TAG, " =====+++++ upload url:" + uploadUrl);

        sendGetRequest(uploadUrl);
    }

    public void startHandler(){
        // canMonitoring is set back to true here, so a stopped probe restarts without calling
        // monitoringConfig again; mCount then counts from 0 after closeHandler.
        canMonitoring = true;
        mHandler.post(mRunnable);
    }

    public void closeHandler(){
        Log.d(TAG, " =====+++++ closeHandler");
        // Removing the callback stops future ticks only; a worker already started still finishes
        // and uploads.
        mHandler.removeCallbacks(mRunnable);
        canMonitoring = false;
        mCount = 0;
    }

    /**
     * Runs on the calling thread and blocks it for the whole request. A URL without "http"
     * anywhere is ignored silently. getResponseCode opens the connection itself, so no connect
     * call is needed, and the response body is never read.
     */
    public void sendGetRequest(String uploadUrl) {
        if (uploadUrl.contains("http")) {
            HttpURLConnection url = null;
            try {
                URL route = new URL(uploadUrl);
                url = (HttpURLConnection) FirebasePerfUrlConnection.instrument(route.openConnection());
                url.setConnectTimeout(5000);  //设置连接超时时间
                url.setRequestMethod("GET");  //设置请求方式为GET
                if(200 == url.getResponseCode()) {//判断http的连接状态，正常为200
                    Log.d(TAG, " =====+++++ upload Suc   "+url.getResponseCode());
                }else{
                    Log.d(TAG, " =====+++++ upload Fail  "+url.getResponseCode());
                }
            } catch(Exception e){
                Log.d(TAG,"GET请求出现异常:" + e);
                e.printStackTrace();
            } finally {
                if (url != null) {
                    url.disconnect();
                }
            }
        }
    }
}
