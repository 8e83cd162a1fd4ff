/*
 * Declares the store operations for queued events: reads that return JSON arrays, deletes by count
 * or all at once, and adding one CkEventBean.
 */
package com.ck.sdk.database;

import com.ck.sdk.bean.CkEventBean;

import org.json.JSONArray;

/**
 * The stored events that failed to upload.
 */
public interface CkEventBeanDao {

    JSONArray findAllEvents();

    /**
     * Returns at most count events as a JSONArray, so the caller can upload in batches.
     */
    JSONArray findEventsByCount(int count);

    int finEventCountByTime();

    void delAllCkEvent();

    void delEventByCount(int count);

    /**
     * Returns an int from the delete, unlike the void delete methods.
     */
    int delOldEvent();

    void addCkEvent(CkEventBean ckEventBean);
}
