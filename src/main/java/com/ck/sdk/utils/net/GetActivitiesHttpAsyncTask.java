/*
 * Fetches the current list of operational activities from the online host, replaces the copies
 * cached through SPUtil, and can open a dialog for one requested activity. doInBackground posts
 * the request JSON with PostHttp.sendPost and passes the raw reply string on as Result.
 * onPostExecute first deletes every entry listed under the "operational_activities" index key,
 * then saves each returned activity under its activityId and rewrites the index. The request field
 * is set in doInBackground and read again in onPostExecute, so the task must be executed with a
 * request argument.
 */
package com.ck.sdk.utils.net;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import com.ck.sdk.CKSDK;
import com.ck.sdk.utils.LogUtil;
import com.ck.sdk.utils.UniR;
import com.ck.sdk.utils.files.SPUtil;
import com.ck.sdk.widget.OperatingDialog;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetActivitiesHttpAsyncTask<Result> extends BaseAsyncTask<JSONObject, Void, Result> {
    /**
     * Request given to execute, kept so onPostExecute can check whether it named an activityId.
     */
    private JSONObject request;
    /**
     * Role, server and area stay as empty strings unless the Activity constructor sets them; they
     * are only forwarded to OperatingDialog.
     */
    String roleId = "";
    String serverId = "";
    String fromArea = "";

    /**
     * 请求网络时要调用这个构造方法
     */
    public GetActivitiesHttpAsyncTask(Activity context, boolean showDialog, String roleId, String serverId
            , String fromArea) {
        super(context, showDialog, true);
        this.roleId = roleId;
        this.serverId = serverId;
        this.fromArea = fromArea;
    }

    /**
     * 游戏启动调用
     *
     * @param context
     * @param showDialog
     */
    public GetActivitiesHttpAsyncTask(Context context, boolean showDialog) {
        // Leaves role, server and area empty, and OperatingDialog receives those empty strings if
        // the request still carries an activityId.
        super(context, showDialog, true);

    }

    /**
     * 主要是完成耗时操作
     */
    @Override
    protected Result doInBackground(JSONObject... params) {
        request = params[0];
        String url = CKSDK.getInstance().getOLHost() + "/app/getActivity";
        // A null reply and a cancelled task both yield null, which onPostExecute treats as "no
        // activities".
        String resultObj = PostHttp.sendPost(url, request);
        // 如果用户点击退出时，取消异步的操作
        if (resultObj == null || isCancelled()) {
            return null;
        } else {
            // Unchecked cast: onPostExecute casts the result back to String, so Result must be
            // String in practice.
            return (Result) resultObj;
        }
    }

    @Override
    protected void onPostExecute(Result result) {
        super.onPostExecute(result);
        LogUtil.iT("", "result:" + result);
        //1.先删除之前的运营活动
        String[] operations = SPUtil.getString(mContext, "operational_activities", "").split(":");
        for (int i = 0; i < operations.length; i++) {
            SPUtil.remove(mContext, operations[i]);
        }
        // Old entries are removed before this check, so a failed or cancelled request still clears
        // the cached activities.
        if (result == null) {
            return;
        }
        StringBuffer sb = new StringBuffer();
        try {
            //2.把现在的运营活动全部保存到本地
            JSONArray array = new JSONArray((String) result);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                String activityId = jsonObject.optString("activityId");
                // Each id is followed by a colon, so two activities 12 and 15 give "12:15:", the
                // format the split above expects.
                sb.append(activityId).append(":");
                SPUtil.setString(mContext, activityId, jsonObject.toString());
                LogUtil.iT("", "activityId:" + activityId + "," + SPUtil.getString(mContext, activityId, ""));
            }
            SPUtil.setString(mContext, "operational_activities", sb.toString());
            //3.如果有本地运营活动,打开对应的活动窗口
            if (!TextUtils.isEmpty(request.optString("activityId")) && array.length() > 0) {
                OperatingDialog operatingDialog = new OperatingDialog(CKSDK.getInstance().getContext(), request.optString("activityId"), roleId, serverId, fromArea);
                operatingDialog.show();
            }
            if (!TextUtils.isEmpty(request.optString("activityId")) && array.length() == 0) {
                String abnormal_event = mContext.getString(UniR.getStringId(mContext, "ck_abnormal_event"));
                Toast.makeText(mContext, abnormal_event + "", Toast.LENGTH_SHORT).show();

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


    }

}
