/*
 * URL-encodes single query values as UTF-8.
 */
package com.ck.sdk.utils.net;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class Utils {

    /** URL-encodes a query value; null gives "". */
    public static String toURLEncoded(String value) {
        if (value == null) {
            return "";
        }
        try {
            // Uses form encoding, where a space becomes "+", so "a b&c" gives "a+b%26c".
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            return value;
        }
    }
}
