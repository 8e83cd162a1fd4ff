package com.lq.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 探测目标：icmp ping 的域名列表，tcp ping 的域名和端口，http ping 的域名和协议
 */
public class LqPingConfig {
    public List<String> domains = new ArrayList<>();
    public int times;
    public String tcpDomain = "";
    public int tcpPort;
    public String httpPingDomain = "";
    public String httpPingProtocol = "";
}
