package com.aq.sdk.callback;

import org.json.JSONObject;

/**
 * Gets {"code": currencyCode, productCode: currencyPrice, ...} from InitUtil.initCurrency.
 */
public interface ICurrencyCallBack {
    void onCurrencySuccess(JSONObject json);
}
