package com.aq.sdk.account.bean;

/**
 * One login way of the config: type is a PlatformType name; more puts it on the second page of
 * the bind screen.
 */
public class LoginPlatform {
    public String type;
    public boolean more;
}
