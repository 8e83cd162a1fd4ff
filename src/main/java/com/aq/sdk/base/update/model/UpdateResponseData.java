package com.aq.sdk.base.update.model;

/*
 * 版本更新检测结果
 */
public class UpdateResponseData {
    public static final int NO_UPDATE = 0;

    /**
     * 0 no update, 1 optional, 2 forced.
     */
    public int updateType;
    public String url;
}
