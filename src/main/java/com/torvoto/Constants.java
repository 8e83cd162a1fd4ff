package com.torvoto;

/**
 * Shared values of the game shell.
 */
public class Constants {
    /** Log tag of the shell. */
    public static String TAG = "torvoto";
}
