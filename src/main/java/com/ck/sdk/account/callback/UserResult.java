package com.ck.sdk.account.callback;

/**
 * What the account part hands the game: username holds the loginUid.
 */
public class UserResult {
    public int code;
    public String msg;
    public String username;
    public String token;
    public int number;
    public String time;
    public int user_auth_status;
}
