/*
 * Two plain string fields, url and id, with no logic.
 */
package com.aq.sdk.base.webactivities.model;

/*
 * 活动页：地址和活动id
 */
public class WebActiviesResponseData {
    public String url;
    public String id;
}
