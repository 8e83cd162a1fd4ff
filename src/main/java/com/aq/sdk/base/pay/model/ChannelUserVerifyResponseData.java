/*
 * A plain holder whose only field is the checked user's id.
 */
package com.aq.sdk.base.pay.model;

/*
 * 渠道用户校验结果
 */
public class ChannelUserVerifyResponseData {
    public String userId;
}
