package adloading;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import callbacks.FinishCallback;

/**
 * Stands in for the AdMob InterstitialAd, under the names the app calls. No ad is served: each
 * load ends in onFailed, posted on the main looper; isLoaded() stays false and show() does
 * nothing. testAds (false unless a test sets it) makes loads succeed (onStarted), and show() then
 * reports the ad closed (onFinished).
 */
public class FaceLoader {

    public static boolean testAds;

    public final Delegate delegate = new Delegate();
    private FinishCallback listener;
    private boolean loaded;

    public FaceLoader(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void setAdListener(FinishCallback listener) {
        this.listener = listener;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public class Delegate {

        public void loadAd(Bundle params) {
            final boolean fill = testAds;
            new Handler(Looper.getMainLooper()).post(() -> {
                loaded = fill;
                if (fill) {
                    listener.onStarted();
                } else {
                    listener.onFailed();
                }
            });
        }

        public void show() {
            if (loaded) {
                loaded = false;
                new Handler(Looper.getMainLooper()).post(() -> listener.onFinished());
            }
        }
    }
}
