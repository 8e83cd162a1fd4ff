package com.aq.sdk.base.init.model;

import com.google.gson.JsonObject;

/*
 * 初始化数据：服务端确认的游戏 id，以及网络监测配置
 */
public class InitResponseData {
    public int appId;
    public int subAppId;
    public int channelId;
    /**
     * Kept as JSON for NetDetectUtil: {"sls": {endpoint, project, accessKeyId, ...}, "ping": {domains, times, ...}}.
     */
    public JsonObject netMonitorConfigs;
}
