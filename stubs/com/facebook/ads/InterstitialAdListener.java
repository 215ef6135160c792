package com.facebook.ads;

/**
 * Stands in for the Audience Network SDK's InterstitialAdListener.
 */
public interface InterstitialAdListener extends AdListener {

    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
