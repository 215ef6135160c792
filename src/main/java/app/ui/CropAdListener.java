/*
 * Interstitial ad callbacks for CropActivity, where only two of the six callbacks act. A dismissal
 * requests a new interstitial and then hides the activity's dialog if there is one and it is
 * showing. An error is logged under the tag "print", and the rest are empty.
 */
package app.ui;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import musicpic.makeup.beauty.selfie.beautycamera.activity.CropActivity;

public class CropAdListener implements InterstitialAdListener {

    public final CropActivity activity;

    public CropAdListener(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // The new ad is requested before the dialog is hidden, so loading starts while the dialog
        // may still be up.
        CropActivity.loadInterstitialAd(activity);
        if (CropActivity.getLoadingDialog(activity) != null && CropActivity.getLoadingDialog(activity).isShowing()) {
            CropActivity.getLoadingDialog(activity).dismiss();
        }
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
