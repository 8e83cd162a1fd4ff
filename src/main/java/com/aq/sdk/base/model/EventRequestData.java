/*
 * Plain record of one error. It is turned into an org.json JSONObject by way of Gson's JSON text,
 * and a parse failure gives an empty object instead of an exception.
 */
package com.aq.sdk.base.model;

import com.aq.sdk.base.utils.gson.GsonFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One crash or game-reported error as uploaded by postExceptionData.
 */
public class EventRequestData {
    public String errorClassName;
    public int errorLineNumber;
    public String errorMethodName;
    public String content;
    public String exceptionClassName;
    public String tags;
    public int lastAction;

    public JSONObject getJsonObject() {
        try {
            return new JSONObject(GsonFactory.getSingletonGson().toJson(this));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }
}
