/*
 * Holds the list of error records sent in one exception upload.
 */
package com.aq.sdk.base.model;

import java.util.List;

public class EventRequestDataWrapper {
    public List<EventRequestData> list;
}
