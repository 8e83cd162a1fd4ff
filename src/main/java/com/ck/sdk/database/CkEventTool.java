/*
 * Turns an event into a CkEventBean and adds it to the event database through CkEventDaoDbImpl.
 * One overload builds the JSON from pay fields under the running session; the other takes a ready
 * JSON record. Both pass through save, which drops the event when CKSDK has no application
 * context.
 */
package com.ck.sdk.database;

import android.content.Context;

import com.ck.sdk.CKApplication;
import com.ck.sdk.CKSDK;
import com.ck.sdk.bean.CkEventBean;
import com.ck.sdk.utils.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores an event that could not be sent; UploadEventRunable sends it later.
 */
public class CkEventTool {

    private static final String TAG = "CkEventTool";

    /** Stores the event fields as given, under the running session. */
    public static void setOlEvent(int type, String pay_sdk, String err_code, String err_msg, String pay_code) {
        JSONObject event = new JSONObject();
        try {
            event.put("type", type);
            event.put("pay_sdk", pay_sdk);
            event.put("err_code", err_code);
            event.put("err_msg", err_msg);
            event.put("pay_code", pay_code);
            // Put inside the try, so the bean's occur_time below is read back from the JSON; if a
            // put failed, optLong would give 0.
            event.put("occur_time", System.currentTimeMillis());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CkEventBean bean = new CkEventBean();
        bean.sid = CKApplication.sessionId;
        // getAndIncrement hands each event in the session its own increasing index, even when
        // called from several threads.
        bean.sid_index = CKApplication.sid_index.getAndIncrement();
        bean.occur_time = event.optLong("occur_time");
        bean.event_data = event.toString();
        save(bean);
    }

    /** Stores a built event record (it carries its own sid, sid_index and occur_time). */
    public static void setOlEvent(JSONObject event) {
        CkEventBean bean = new CkEventBean();
        // A record without these keys is still stored, with an empty sid and index 0, since
        // optString and optInt fall back to those values.
        bean.sid = event.optString("sid");
        bean.sid_index = event.optInt("sid_index");
        // A missing time falls back to the current time, so every stored row has one.
        bean.occur_time = event.optLong("occur_time", System.currentTimeMillis());
        bean.event_data = event.toString();
        save(bean);
    }

    private static void save(CkEventBean bean) {
        Context context = CKSDK.getInstance().getApplication();
        // Events raised before CKSDK holds an application are logged and lost, not queued.
        if (context == null) {
            LogUtil.iT(TAG, "CKSDK not started, event dropped");
            return;
        }
        CkEventDaoDbImpl.getInstance(context).addCkEvent(bean);
    }
}
