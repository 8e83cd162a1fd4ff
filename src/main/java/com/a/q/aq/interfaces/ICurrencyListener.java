package com.a.q.aq.interfaces;

import com.aq.sdk.callback.ICurrencyCallBack;

/**
 * Gets the SDK's local prices: onCurrencySuccess({"code": currencyCode, productCode: price, ...}).
 */
public interface ICurrencyListener extends ICurrencyCallBack {
}
