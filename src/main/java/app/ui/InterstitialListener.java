/*
 * Interstitial ad callbacks for MainsplshActivity that move the user on to cropping once an ad is
 * dismissed. Errors are logged under the tag "print" and do not open the crop screen. The load,
 * click, display and impression callbacks do nothing.
 */
package app.ui;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;

public class InterstitialListener implements InterstitialAdListener {
    public final MainsplshActivity activity;

    public InterstitialListener(MainsplshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // On dismissal the order is: request the next ad, hide the dialog if there is one and it
        // is showing, then call openCropActivity.
        MainsplshActivity.loadFacebookAd(activity);
        if (MainsplshActivity.getLoadingDialog(activity) != null && MainsplshActivity.getLoadingDialog(activity).isShowing()) {
            MainsplshActivity.getLoadingDialog(activity).dismiss();
        }
        activity.openCropActivity();
    }

    @Override
    public void onError(Ad ad, AdError adError) {
        Log.e("print", "onError: " + adError.getErrorMessage());
    }

    @Override
    public void onAdLoaded(Ad ad) {
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }
}
