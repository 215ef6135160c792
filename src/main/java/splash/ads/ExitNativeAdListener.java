/*
 * Fills the exit screen's native-ad views when the ad loads, and hides the ad area when loading
 * fails. The listener holds only the activity and reads each view through ExitActivity's static
 * accessors at callback time. On load, the progress bar is hidden and the container shown before
 * the icon, title, media, rating and description are filled. The button views are then registered
 * for clicks and the whole native view is handed to the ad. On error, both the progress bar and
 * the container are hidden and a short toast is shown.
 */
package splash.ads;

import android.view.View;
import android.widget.Toast;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.AppnextError;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdListener;

import musicpic.makeup.beauty.selfie.beautycamera.splashnative.ExitActivity;

public class ExitNativeAdListener extends NativeAdListener {


    public final ExitActivity activity;

    public ExitNativeAdListener(ExitActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdLoaded(NativeAd ad, AppnextAdCreativeType creativeType) {
        // The loading indicator is hidden and the container shown first, so the fields below fill
        // a visible area.
        ExitActivity.getProgressBar(activity).setVisibility(View.GONE);
        ExitActivity.getAdContainer(activity).setVisibility(View.VISIBLE);

        ad.downloadAndDisplayImage(ExitActivity.getAdIcon(activity), ad.getIconURL());
        ExitActivity.getAdTitle(activity).setText(ad.getAdTitle());
        ad.setMediaView(ExitActivity.getAdMedia(activity));
        //rating
        ExitActivity.getAdRating(activity).setText(ad.getStoreRating());
        ExitActivity.getAdDescription(activity).setText(ad.getAdDescription());
        ad.registerClickableViews(ExitActivity.getButtonViews(activity));
        ad.setNativeAdView(ExitActivity.getNativeAdView(activity));
    }

    @Override
    public void onAdClicked(NativeAd ad) {
    }

    @Override
    public void adImpression(NativeAd ad) {
    }

    @Override
    public void onError(NativeAd ad, AppnextError error) {
        ExitActivity.getProgressBar(activity).setVisibility(View.GONE);
        // The toast uses the application context, not the activity itself.
        Toast.makeText(activity.getApplicationContext(),
                "Error loading ads",
                Toast.LENGTH_SHORT).show();
        ExitActivity.getAdContainer(activity).setVisibility(View.GONE);
    }
}
