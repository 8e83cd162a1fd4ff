/*
 * Holds credentials in public fields with no defaults, so each one stays null until set.
 */
package com.lq.model;

/**
 * 阿里云日志服务（网络诊断）的凭证
 */
public class LqConfig {
    public String secretKey;
    public String endpoint;
    public String project;
    public String accessKeyId;
    public String accessKeySecret;
    public String securityToken;
}
