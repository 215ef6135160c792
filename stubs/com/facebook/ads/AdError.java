package com.facebook.ads;

/**
 * Stands in for the Audience Network SDK's AdError. Here every load ends in NO_FILL.
 */
public class AdError {

    public static final AdError NO_FILL = new AdError("No fill");

    private final String message;

    public AdError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
