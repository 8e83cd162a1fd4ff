/*
 * Gives each IAppEvents method an empty body, so a subclass overrides only the events it reports
 * and inherits silent no-ops for the rest, including init and exit.
 */
package com.ck.sdk.adapter;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;
import com.ck.sdk.interfaces.IAppEvents;

/**
 * Base of the analytics adapters: every event is a no-op until a subclass reports it.
 */
public abstract class CKAppEventsAdapter implements IAppEvents {

    //解锁衙门
    protected static String CK_Unlock_Yamen = "ck_unlock_yamen";

    @Override
    public void init() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void login(String method) {
    }

    @Override
    public void register(String method) {
    }

    @Override
    public void payStart(PayParams data) {
    }

    @Override
    public void payFail(PayParams data) {
    }

    @Override
    public void paySucess(PayParams data) {
    }

    /**
     * Two overloads exist: one takes a bare event name, the other a whole UserExtraData; both do
     * nothing here.
     */
    @Override
    public void setEvent(String eventName) {
    }

    @Override
    public void setEvent(UserExtraData userExtraData) {
    }

    @Override
    public void createRole(UserExtraData extraData) {
    }

    @Override
    public void tutorialCompleted(UserExtraData extraData) {
    }

    @Override
    public void toOLStore() {
    }
}
