package com.a.q.aq.interfaces;

import com.a.q.aq.domain.AQInitResult;
import com.a.q.aq.domain.AQLoginResult;
import com.a.q.aq.domain.AQPayResult;

/**
 * The SDK's results for the game. onResult carries failures by code: 2 init, 5 login, 11 pay.
 */
public interface IAQSDKListener {
    void onInitResult(AQInitResult result);

    void onLoginResult(AQLoginResult result);

    void onLogout();

    void onPayResult(AQPayResult result);

    void onResult(int code, String msg);

    void onAuthResult(boolean status, int code, String msg, String uuid);

    void onBindResult(long bind);
}
