package com.facebook.ads;

/**
 * Stands in for the Audience Network SDK's AdSize: a banner's height in dp.
 */
public class AdSize {

    public static final AdSize BANNER_HEIGHT_50 = new AdSize(50);

    final int height;

    private AdSize(int height) {
        this.height = height;
    }
}
