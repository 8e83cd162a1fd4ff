/*
 * Describes one payment method offered to the user: name, icon and discount icon links, payment
 * address, completion code and numeric id. toString prints every field for logging.
 */
package com.aq.sdk.base.pay.model;

public class PaymentInfo {
    //支付渠道名称
    public String name;
    //支付方式图标url
    public String iconUrl;
    //支付地址
    public String url;
    //code 完成支付
    public String code;
    //支付方式的id
    public int id;
    //打折图标
    public String discountIconUrl;

    @Override
    public String toString() {
        return "PaymentInfo{" +
                "name='" + name + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", url='" + url + '\'' +
                ", code='" + code + '\'' +
                ", id=" + id +
                ", discountIconUrl='" + discountIconUrl + '\'' +
                '}';
    }
}
