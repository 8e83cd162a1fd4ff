/*
 * Declares the analytics calls the SDK makes: lifecycle, login and register by method name, the
 * three pay stages, named or role-data events, role creation, tutorial completion, and the store
 * event. CKAppEventsAdapter implements all of them as empty methods.
 */
package com.ck.sdk.interfaces;

import com.ck.sdk.PayParams;
import com.ck.sdk.bean.UserExtraData;

/**
 * The app-events plugin (type 7) and the analytics adapters behind it.
 */
public interface IAppEvents {

    void init();

    void exit();

    void login(String method);

    void register(String method);

    void payStart(PayParams data);

    void payFail(PayParams data);

    void paySucess(PayParams data);

    void setEvent(String eventName);

    void setEvent(UserExtraData userExtraData);

    void createRole(UserExtraData extraData);

    void tutorialCompleted(UserExtraData extraData);

    void toOLStore();
}
