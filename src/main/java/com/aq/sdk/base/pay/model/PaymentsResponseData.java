/*
 * A plain holder whose one field lists PaymentInfo entries.
 */
package com.aq.sdk.base.pay.model;

import java.util.List;

/*
 * 支付方式列表
 */
public class PaymentsResponseData {
    public List<PaymentInfo> businessWayList;
}
