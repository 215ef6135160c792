package com.appnext.core;

/**
 * Stands in for the Appnext SDK's AppnextError. Here every load ends in NO_ADS.
 */
public class AppnextError {

    public static final String NO_ADS = "No Ads";

    private final String message;

    public AppnextError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
