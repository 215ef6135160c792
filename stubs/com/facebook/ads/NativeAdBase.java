package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.facebook.ads.internal.settings.AdInternalSettings;

/**
 * Stands in for the Audience Network SDK's NativeAdBase, shared by NativeAd and NativeBannerAd.
 * No ad is served: each load ends in onError with NO_FILL, posted on the main looper, and the
 * texts stay null. With AdInternalSettings.testAds a load succeeds with a placeholder ad.
 */
public abstract class NativeAdBase implements Ad {

    private NativeAdListener listener;
    private String advertiserName, bodyText, socialContext, callToAction;

    NativeAdBase(Context context, String placementId) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = AdInternalSettings.testAds;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                advertiserName = "Sample advertiser";
                bodyText = "Sample ad text";
                socialContext = "Sample app";
                callToAction = "Install";
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }

    /** Nothing is registered for clicks here, so there is nothing to release. */
    public void unregisterView() {
    }

    public String getAdvertiserName() {
        return advertiserName;
    }

    public String getAdBodyText() {
        return bodyText;
    }

    public String getAdSocialContext() {
        return socialContext;
    }

    public String getAdCallToAction() {
        return callToAction;
    }

    public boolean hasCallToAction() {
        return callToAction != null;
    }

    public String getSponsoredTranslation() {
        return "Sponsored";
    }
}
