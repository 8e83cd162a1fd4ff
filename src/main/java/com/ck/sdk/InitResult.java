package com.ck.sdk;

/**
 * Handed to the game when the SDK or a plugin has finished init.
 */
public class InitResult {
}
