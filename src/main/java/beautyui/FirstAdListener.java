package beautyui;

import android.util.Log;

import com.elvalia.beautylib.BeautyActivity;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;

/**
 * The editor's first Facebook interstitial (shown when the lipstick tool opens): once dismissed,
 * the next one is requested and the loading dialog goes.
 */
public class FirstAdListener implements InterstitialAdListener {
    public final BeautyActivity activity;

    public FirstAdListener(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onInterstitialDisplayed(Ad ad) {
    }

    @Override
    public void onInterstitialDismissed(Ad ad) {
        BeautyActivity.loadFacebookAd(activity);
        FaceLoaderListener.dismissLoading(activity);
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
