package com.ck.sdk.account.bean;

/**
 * Server reply shape. The callers in this package read user and session only after result.code
 * equals 2000, which they treat as success.
 */
public class ResponseResult {
    public Result result;
    public Session session;
    public User user;
    public int userAuthStatus;

    public static class Result {
        /** The wire keys are single letters (a = code, b = message); GsonCallback copies them to the named fields. */
        public int a;
        public String b;
        public int code;
        public String message;
    }

    public static class Session {
        /** a = token, d = loginToken. */
        public String a;
        public String d;
        public String token;
        public String refreshToken;
        public String loginToken;
    }

    public static class User {
        /** a = username, b, d = email, n = loginUid, o = bindState, q = number, r = time. */
        public String a;
        public String b;
        public String d;
        public String n;
        public long o;
        public int q;
        public String r;
        public String loginUid;
        public String mobile;
        public String email;
        public long bindState;
        public String username;
        public String nickName;
        public int type;
        public String avatar;
        public String sex;
        public String birthday;
        public int status;
        public String country;
        public String time;
        public int number;
        public int isRegister;
    }
}
