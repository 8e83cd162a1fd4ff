package com.a.q.aq.domain;

/**
 * Told to IAQSDKListener.onPayResult when a payment has succeeded.
 */
public class AQPayResult {
}
