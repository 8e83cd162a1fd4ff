/*
 * One currency code beside a list of ProductInfo entries; no logic.
 */
package com.aq.sdk.base.pay.model;

import java.util.List;

/*
 * 计费点列表及货币
 */
public class ProductListResponseData {
    public String currencyCode;
    public List<ProductInfo> productList;
}
