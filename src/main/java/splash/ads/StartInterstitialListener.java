/*
 * Interstitial listener for the start screen that moves on to cropping once the ad is closed. On
 * dismissal it calls ensureInterstitialLoaded, dismisses the progress dialog if it is showing, and
 * then calls startCrop. Errors are only logged, and the other events are ignored.
 */
package splash.ads;

import android.util.Log;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import musicpic.makeup.beauty.selfie.beautycamera.splashnative.StartActivity;

public class StartInterstitialListener implements InterstitialAdListener {

    public final StartActivity activity;

    public StartInterstitialListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {

        StartActivity.ensureInterstitialLoaded(activity);
        // As in the finish callback, the null and isShowing checks guard against a dialog that is
        // missing or already closed.
        if (StartActivity.getProgressDialog(activity) != null && StartActivity.getProgressDialog(activity).isShowing())
            StartActivity.getProgressDialog(activity).dismiss();
        activity.startCrop();

    }

    @Override
    public void onError(Ad ad, AdError adError) {
        // An error neither closes the dialog nor calls startCrop; only a dismissal moves the
        // screen on.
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
