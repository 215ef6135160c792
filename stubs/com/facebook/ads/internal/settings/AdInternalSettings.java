package com.facebook.ads.internal.settings;

/**
 * Stands in for the Audience Network SDK's AdInternalSettings. No ad server is reached here, so
 * test devices change nothing. testAds (false unless a test sets it) makes every Facebook ad load
 * succeed with a placeholder ad instead of ending in no fill.
 */
public class AdInternalSettings {

    public static boolean testAds;

    public static void addTestDevice(String deviceHash) {
    }
}
