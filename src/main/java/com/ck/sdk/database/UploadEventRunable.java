/*
 * Periodically uploads locally stored events to a server. Each run starts a worker thread that,
 * while a network is available, first purges old events and then sends events in batches of up to
 * count rows, deleting each batch once the server accepts it. run then reschedules itself on the
 * handler. The query result is kept in the result field, so selectEventByCount must run before
 * uploadEvent reads it.
 */
package com.ck.sdk.database;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.ck.sdk.CKSDK;
import com.ck.sdk.Constants;
import com.ck.sdk.utils.DeviceUtil;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.TimeUtils;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.utils.net.HttpPostUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadEventRunable implements Runnable{
    private int count = 10;         // 每次查询的条数
    Handler handler = null;
    Context mContext = null;
    private JSONArray result;

    public UploadEventRunable(Handler handler,Context context) {
        this.handler = handler;
        this.mContext = context;
    }

    @Override
    public void run() {
        Thread t = new Thread() {
            @Override
            public void run() {
                // Locking on the class object keeps the purge and upload of two runs, even runs of
                // different instances, from interleaving on the same tables.
                synchronized (UploadEventRunable.class) {
                    if (DeviceUtil.isNetWorkAvailable(mContext)) {//判断是否有连网
                        long updateTime = SPUtil.getLong(mContext,"uploadTime",0);
                        // Purges only when the last successful upload is more than
                        // CkEventDaoDbImpl.dates days before TimeUtils.getZeroTime(); with dates
                        // of 7 the threshold is 7*86,400,000 = 604,800,000 ms.
                        if (TimeUtils.getZeroTime() - updateTime > CkEventDaoDbImpl.dates*24*60*60*1000 ){
                            //获取N天前0点的数据  开始进行删除
                            delOldEvent();
                        }
                        uploadEvent();
                    }
                }
            }
        };
        t.start();//开启线程
        int time = SPUtil.getInt(mContext, "event_interval", -1);//两次请求的间隔时间（分钟）
        // The stored interval is in minutes. A missing or non-positive value, including a 0 saved
        // from the server response, falls back to the SDK default. For example, 5 minutes becomes
        // 300000 ms below.
        if (time<=0){
            time = CKSDK.getInstance().getEventUploadInterval();
        }
        // Rescheduling happens right after the worker starts, not after it finishes, so the next
        // run is timed from now whatever the upload takes.
        handler.postDelayed(this, time * 60 * 1000);
    }

    /**
     * 清理N天前的数据
     */
    private void delOldEvent() {
        int count = CkEventDaoDbImpl.getInstance(mContext).finEventCountByTime();
        // Skips the delete when no rows fall in the purge window.
        if (count < 1) {
            Log.i("test","未查询到N天前的相关数据");
            return;
        }
        Log.i("test","查询到天前数据长度 ："+count+"并进行删除");
        CkEventDaoDbImpl.getInstance(mContext).delOldEvent();
    }

    /**
     * 上传数据
     */
    private void uploadEvent() {
        String data = selectEventByCount();
        if (data == null) {
            //缺少必要的数据
            return;
        }
        // Read from the result field that selectEventByCount filled just above.
        int length = result.length();
        String ip = Constants.getEvent_Url();
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        String url = Constants.getEvent_Url() + "/api/log/affair";
        LogUtil.iT("", "begin upload event data data=");
        JSONObject jsonObject = HttpPostUtil.doHttpPostReturnJsonObjects(mContext, url,data);
        if (jsonObject == null) {
            return;
        }
        int resultCode = jsonObject.optInt("resultCode");
        // Any non-negative resultCode counts as accepted, and a missing code reads as 0, so it
        // counts too.
        if (resultCode >= 0) {
            try {
                JSONObject myResult = jsonObject.getJSONObject("result");
                int time = myResult.optInt("time");
                // 保存请求间隔
                SPUtil.setInt(mContext, "event_interval", time);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Records the time that the purge test in run compares against.
            SPUtil.setLong(mContext,"uploadTime",System.currentTimeMillis());

                // Removes as many stored events as were just sent.
                CkEventDaoDbImpl.getInstance(mContext).delEventByCount(length);
            // A full batch means more rows may remain, so it recurses, while a shorter batch ends
            // the loop. For example, sending 10 and then 3 stops after the second post.
            if (length == count) {
                Log.i("test", "继续查找删除数据");
                uploadEvent();
            }

        }
    }

    /**
     * 查询本地N条数据
     *
     * @return
     */
    private String selectEventByCount() {
        result = CkEventDaoDbImpl.getInstance(mContext).findEventsByCount(count);
        if (result == null || result.length() == 0) {
            Log.i("test", "未查询到相关数据");
            return null;
        }
        Log.i("test", "查询到的数据条数为=="+result.length());
        return result.toString();
    }

}
