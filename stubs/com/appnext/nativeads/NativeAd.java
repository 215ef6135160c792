package com.appnext.nativeads;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.appnext.base.Appnext;
import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;

import java.util.List;

/**
 * Stands in for the Appnext SDK's NativeAd. No ad is served: each load ends in onError with
 * NO_ADS, posted on the main looper, and the texts stay null. With Appnext.testAds a load
 * succeeds with a placeholder ad. After destroy() no callback arrives.
 */
public class NativeAd {

    private NativeAdListener listener;
    private String title, description, rating;

    public NativeAd(Context context, String placementId) {
    }

    public void setPrivacyPolicyColor(int color) {
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(NativeAdRequest request) {
        final boolean fill = Appnext.testAds;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (fill) {
                title = "Sample ad";
                description = "Sample ad text";
                rating = "4.5";
                listener.onAdLoaded(this, AppnextAdCreativeType.STATIC);
            } else {
                listener.onError(this, new AppnextError(AppnextError.NO_ADS));
            }
        });
    }

    public void destroy() {
        listener = null;
    }

    /** Nothing is fetched: the placeholder ad's icon is a plain colour. */
    public String getIconURL() {
        return null;
    }

    public void downloadAndDisplayImage(ImageView view, String url) {
        view.setImageDrawable(new ColorDrawable(0xFF3F51B5));
    }

    public String getAdTitle() {
        return title;
    }

    public String getAdDescription() {
        return description;
    }

    public String getStoreRating() {
        return rating;
    }

    /** A placeholder ad has no media and nowhere to lead, so the views are left as they are. */
    public void setMediaView(MediaView view) {
    }

    public void registerClickableViews(List<View> views) {
    }

    public void setNativeAdView(NativeAdView view) {
    }
}
