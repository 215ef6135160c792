/*
 * Shows a banner once its ad loads: the load callback swaps the banner into the given container.
 * Errors, clicks and impressions leave the container unchanged.
 */
package splash.ads;

import android.widget.FrameLayout;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdView;

public final class BannerAdListener implements AdListener {

    public final FrameLayout container;
    public final AdView adView;

    public BannerAdListener(FrameLayout container, AdView adView) {
        this.container = container;
        this.adView = adView;
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // A null container skips the swap. Calling removeAllViews first keeps a single banner
        // inside the container even if the load fires again.
        if(container != null){
            container.removeAllViews();
            container.addView(adView);
        }
    }

    @Override
    public void onAdClicked(Ad ad) {
    }
}
