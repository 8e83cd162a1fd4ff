/*
 * Four string fields per product; prices are kept as text, not numbers.
 */
package com.aq.sdk.base.pay.model;

/*
 * 计费点
 */
public class ProductInfo {
    public String payCode;
    public String price;
    public String productCode;
    public String currencyPrice;
}
