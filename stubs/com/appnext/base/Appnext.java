package com.appnext.base;

import android.content.Context;

/**
 * Stands in for the Appnext SDK's start-up. No Appnext server is reached here, so init starts
 * nothing. testAds (false unless a test sets it) makes every Appnext ad load succeed with a
 * placeholder ad instead of ending in an error.
 */
public class Appnext {

    public static boolean testAds;

    public static void init(Context context) {
    }
}
