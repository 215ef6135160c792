/*
 * Native ad callbacks that bind an ad to MainsplshActivity once it has loaded; the other callbacks
 * do nothing.
 */
package app.ui;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;

public class MainAdListener implements NativeAdListener {
    public final MainsplshActivity activity;

    public MainAdListener(MainsplshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {

    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Returns early when the activity holds no native ad, or holds a different one from the ad
        // that just loaded, so only the activity's current ad gets bound.
        if (MainsplshActivity.getNativeAd(activity) == null || MainsplshActivity.getNativeAd(activity) != ad) {
            return;
        }
        MainsplshActivity.bindNativeAdTo(activity, MainsplshActivity.getNativeAd(activity));
    }

    @Override
    public void onError(Ad ad, AdError adError) {

    }

    @Override
    public void onAdClicked(Ad ad) {

    }

    @Override
    public void onLoggingImpression(Ad ad) {

    }
}
