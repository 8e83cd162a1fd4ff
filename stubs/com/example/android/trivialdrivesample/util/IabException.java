/*
 * Stand-in for the Play Billing sample's com.example.android.trivialdrivesample.util.IabException.
 */
package com.example.android.trivialdrivesample.util;

public class IabException extends Exception {
    private final IabResult result;

    public IabException(IabResult result) {
        super(result.getMessage());
        this.result = result;
    }

    public IabResult getResult() {
        return result;
    }
}
