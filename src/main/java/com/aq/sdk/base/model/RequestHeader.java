package com.aq.sdk.base.model;

import com.aq.sdk.base.BaseLibManager;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP headers of a request: the session and the time it was made.
 */
public class RequestHeader {

    private final Map<String, String> headers = new LinkedHashMap<>();

    public RequestHeader() {
        headers.put("clientSid", BaseLibManager.sessionId);
        headers.put("timestamp", String.valueOf(System.currentTimeMillis()));
    }

    public Map<String, String> getHeaders() {
        return headers;
    }
}
