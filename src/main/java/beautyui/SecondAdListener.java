/*
 * Listens to the editor's post-save Facebook interstitial. Only dismissal acts; an error is logged
 * under the "print" tag and the other events do nothing.
 */
package beautyui;

import android.content.Intent;
import android.util.Log;

import com.elvalia.beautylib.BeautyActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

import musicpic.makeup.beauty.selfie.beautycamera.activity.ShareActivity;

/**
 * The editor's second Facebook interstitial (shown after saving): once dismissed, the next one is
 * requested, the loading dialog goes and the share screen opens.
 */
public class SecondAdListener implements InterstitialAdListener {
    public final BeautyActivity activity;

    public SecondAdListener(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        // Requests the next ad, clears the dialog, then opens the share screen, whose result comes
        // back to the editor under request code 45.
        BeautyActivity.loadFacebookBackupAd(activity);
        FaceLoaderListener.dismissLoading(activity);
        activity.startActivityForResult(new Intent(activity.getApplicationContext(), ShareActivity.class), 45);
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
