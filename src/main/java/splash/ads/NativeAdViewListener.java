/*
 * Builds a native banner layout inside a container once the shared MyApplication.nativeBannerAd
 * has loaded. The constructor creates an empty placeholder layout. onAdLoaded replaces it by
 * inflating image_ad_main, fills the title, social context, sponsored label and call-to-action
 * button from the ad, and adds an AdChoices view. It then registers the layout with the ad so that
 * clicks reach the ad. Load callbacks from any other ad object are ignored, as are errors, clicks,
 * impressions and media downloads.
 */
package splash.ads;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdIconView;
import com.facebook.ads.NativeAdListener;

import java.util.ArrayList;
import java.util.List;

import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.MyApplication;

public final class NativeAdViewListener implements NativeAdListener {

    public final Context context;
    public final FrameLayout container;

    /**
     * Holds the unattached placeholder until a load replaces it with the inflated layout.
     */
    public LinearLayout adContainer;

    public NativeAdViewListener(Context context, FrameLayout container) {

        this.context = context;
        this.container = container;

        adContainer = new LinearLayout(this.context);
    }

    @Override
    public void onLoggingImpression(Ad ad) {
    }

    @Override
    public void onError(Ad ad, AdError adError) {
    }

    @Override
    public void onAdLoaded(Ad ad) {
        // Only the ad currently stored in MyApplication.nativeBannerAd may fill the views, so a
        // load event from a replaced or cleared ad is dropped.
        if (MyApplication.nativeBannerAd == null || MyApplication.nativeBannerAd != ad) {
            return;
        }
        // Unregister last ad
        MyApplication.nativeBannerAd.unregisterView();

        LayoutInflater inflater = LayoutInflater.from(context);
        // Add the Ad view into the ad container.

        adContainer = (LinearLayout) inflater.inflate(R.layout.image_ad_main, container, false);
        // The layout is inflated with attachToRoot false, so it takes its layout params from the
        // container but must be added here explicitly.
        container.addView(adContainer);

        // Create native UI using the ad metadata.
        AdIconView nativeAdIcon =
                (AdIconView) adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) adContainer.findViewById(R.id.native_ad_title);
        TextView nativeAdSocialContext =
                (TextView) adContainer.findViewById(R.id.native_ad_social_context);
        TextView sponsoredLabel = (TextView) adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) adContainer.findViewById(R.id.native_ad_call_to_action);

        // Add adChoices icon
        RelativeLayout adChoicesContainer = adContainer.findViewById(R.id.ad_choices_container);
        AdChoicesView adChoicesView = new AdChoicesView(context, MyApplication.nativeBannerAd, true);
        // Index 0 places the AdChoices icon first in its container.
        adChoicesContainer.addView(adChoicesView, 0);

        // Set the Text.
        nativeAdCallToAction.setText(MyApplication.nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the layout does not
        // shift when the ad has no call to action.
        nativeAdCallToAction.setVisibility(
                MyApplication.nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdTitle.setText(MyApplication.nativeBannerAd.getAdvertiserName());
        nativeAdSocialContext.setText(MyApplication.nativeBannerAd.getAdSocialContext());
        sponsoredLabel.setText(MyApplication.nativeBannerAd.getSponsoredTranslation());

        // Register the Title and CTA button to listen for clicks.
        List<View> clickableViews = new ArrayList<>();
        // Only the title and the button are registered as clickable; the layout and icon view are
        // passed to the ad separately.
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        MyApplication.nativeBannerAd.registerViewForInteraction(adContainer, nativeAdIcon, clickableViews);
    }

    @Override
    public void onAdClicked(Ad ad) {
    }

    @Override
    public void onMediaDownloaded(Ad ad) {
    }
}
