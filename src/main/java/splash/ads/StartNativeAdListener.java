/*
 * Native-ad listener for the start screen that passes a loaded ad to StartActivity.bindNativeAd,
 * but only when it is the ad the activity currently holds. All other events are ignored.
 */
package splash.ads;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.NativeAdListener;

import musicpic.makeup.beauty.selfie.beautycamera.splashnative.StartActivity;

public class StartNativeAdListener implements NativeAdListener {

    public final StartActivity activity;

    public StartNativeAdListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // The identity check drops a load from an ad the activity has since replaced, and any load
        // while getNativeAd returns null.
        if (StartActivity.getNativeAd(activity) == null || StartActivity.getNativeAd(activity) != ad) {
            return;
        }
        StartActivity.bindNativeAd(activity, StartActivity.getNativeAd(activity));
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

}
