package com.appnext.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.core.callbacks.OnAdClicked;
import com.appnext.core.callbacks.OnAdClosed;
import com.appnext.core.callbacks.OnAdError;
import com.appnext.core.callbacks.OnAdLoaded;
import com.appnext.core.callbacks.OnAdOpened;

/**
 * Stands in for the Appnext SDK's Interstitial. No ad is served: each load ends in adError with
 * NO_ADS, posted on the main looper, and showAd() does nothing. With Appnext.testAds a load
 * succeeds, and showAd() reports the ad opened, then closed.
 */
public class Interstitial {

    private final String placementId;
    private OnAdLoaded onLoaded;
    private OnAdOpened onOpened;
    private OnAdClosed onClosed;
    private OnAdError onError;
    private boolean loaded;

    public Interstitial(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setOnAdLoadedCallback(OnAdLoaded callback) {
        onLoaded = callback;
    }

    public void setOnAdOpenedCallback(OnAdOpened callback) {
        onOpened = callback;
    }

    /** A placeholder ad has nowhere to lead, so it is never clicked. */
    public void setOnAdClickedCallback(OnAdClicked callback) {
    }

    public void setOnAdClosedCallback(OnAdClosed callback) {
        onClosed = callback;
    }

    public void setOnAdErrorCallback(OnAdError callback) {
        onError = callback;
    }

    public void loadAd() {
        final boolean fill = Appnext.testAds;
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = fill;
            if (fill) {
                onLoaded.adLoaded(placementId, AppnextAdCreativeType.STATIC);
            } else {
                onError.adError(AppnextError.NO_ADS);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public void showAd() {
        if (loaded) {
            loaded = false;
            onOpened.adOpened();
            new Handler(Looper.getMainLooper()).post(() -> onClosed.onAdClosed());
        }
    }
}
