package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stands in for the Audience Network SDK's NativeBannerAd (see NativeAdBase). A placeholder ad
 * has nowhere to lead, so its views get no click handling.
 */
public class NativeBannerAd extends NativeAdBase {

    public NativeBannerAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, AdIconView iconView, List<View> clickableViews) {
    }
}
