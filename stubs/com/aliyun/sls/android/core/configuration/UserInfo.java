// Stand-in for Aliyun SLS's UserInfo: the user fields attached to reported data.
package com.aliyun.sls.android.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

public class UserInfo {
    public String uid;
    public String channel;
    final Map<String, String> ext = new LinkedHashMap<>();

    public void addExt(String key, String value) {
        ext.put(key, value);
    }

    @Override
    public String toString() {
        return "uid=" + uid + " channel=" + channel + " ext=" + ext;
    }
}
