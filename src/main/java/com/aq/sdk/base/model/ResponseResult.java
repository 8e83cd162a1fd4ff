package com.aq.sdk.base.model;

/**
 * The server's reply: a code ("00000" is success), tips for the user, a description for the log,
 * and the data.
 */
public class ResponseResult<T> {

    public static final String SUCCESS_CODE = "00000";

    public String code;
    public String tips;
    public String description;
    public T data;

    public boolean success() {
        return SUCCESS_CODE.equals(code);
    }

    @Override
    public String toString() {
        return "ResponseResult{code='" + code + "', tips='" + tips + "', description='" + description + "', data=" + data + '}';
    }
}
