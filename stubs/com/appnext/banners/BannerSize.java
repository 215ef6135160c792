package com.appnext.banners;

/**
 * Stands in for the Appnext SDK's BannerSize: a banner's height in dp.
 */
public enum BannerSize {
    BANNER(50), LARGE_BANNER(100), MEDIUM_RECTANGLE(250);

    final int height;

    BannerSize(int height) {
        this.height = height;
    }
}
