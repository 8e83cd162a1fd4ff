/*
 * Maps ISO currency codes to display symbols; the constructor fills the map once. A code that is
 * not listed returns null from get, and SDD maps to its own code. As a plain HashMap, callers can
 * still add or overwrite entries afterwards.
 */
package com.ck.sdk;

import java.util.HashMap;

public class CurrencyHashMap extends HashMap<String,String> {

    private static final long serialVersionUID = 1L;

    public CurrencyHashMap(){
        put("DZD", "د.ج");
        put("AED", "د.إ");
        put("OMR", "ر.ع.");
        put("EGP", "£");
        put("BHD", "ب.د");
        put("QAR", "ر.ق");
        put("KWD", "د.ك");
        put("LBP", "ل.ل");
        put("USD", "$");
        put("MAD", "د.م.");
        put("SAR", "ر.س");
        put("SDD", "SDD");
        put("TND", "د.ت");
        put("YER", "﷼");
        put("IQD", "ع.د");
        put("ILS", "₪");
        put("JOD", "د.ا");
    }

}
