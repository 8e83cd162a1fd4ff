package com.ck.sdk.bean;

/**
 * One stored event row (database.DBHelper).
 */
public class CkEventBean {

    public String sid;
    public int sid_index;
    public long occur_time;
    /** The event as JSON text, as it is uploaded. */
    public String event_data;
}
