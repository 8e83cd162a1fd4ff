package com.ck.sdk.utils;

/**
 * Where the game and the SDK are, sent with events.
 */
public class GameState {

    /** "login", then "play". */
    public static String gameLastState;
    /** The type of the last event reported. */
    public static int gameLastAction;
    public static String sdkVersionCk;
    public static String sdkVersionAccount;
    public static String sdkVersionPay;
}
