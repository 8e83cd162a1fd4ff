package com.ck.sdk.acd.acdbean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Rotation state of one ad place for the day: which platform (index/adName), how often it played (time),
 * load failures in a row, and whether the current one has loaded.
 */
public class CKACDSaveDataBean {

    private String placeId;
    private int index;
    private int time;
    private int loadFailCount;
    private String adName;
    private boolean isloadSuccess;

    public String getPlaceId() {
        return placeId;
    }

    public void setPlaceId(String placeId) {
        this.placeId = placeId;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getLoadFailCount() {
        return loadFailCount;
    }

    public void setLoadFailCount(int loadFailCount) {
        this.loadFailCount = loadFailCount;
    }

    public String getAdName() {
        return adName;
    }

    public void setAdName(String adName) {
        this.adName = adName;
    }

    public boolean isIsloadSuccess() {
        return isloadSuccess;
    }

    public void setIsloadSuccess(boolean isloadSuccess) {
        this.isloadSuccess = isloadSuccess;
    }

    /** The stored form; CKACDUtil.getADShowData reads these keys back. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("placeId", placeId);
            json.put("index", index);
            json.put("time", time);
            json.put("loadFailCount", loadFailCount);
            json.put("adName", adName);
            json.put("isloadSuccess", isloadSuccess);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public String toString() {
        return toJson().toString();
    }
}
