package com.appnext.banners;

/**
 * Stands in for the Appnext SDK's BannerAdRequest: a request with the default settings.
 */
public class BannerAdRequest {
}
