package com.facebook.ads;

import android.content.Context;
import android.view.View;

import java.util.List;

/**
 * Stands in for the Audience Network SDK's NativeAd (see NativeAdBase). A placeholder ad has
 * nowhere to lead, so its views get no click handling.
 */
public class NativeAd extends NativeAdBase {

    public NativeAd(Context context, String placementId) {
        super(context, placementId);
    }

    public void registerViewForInteraction(View view, MediaView mediaView, AdIconView iconView, List<View> clickableViews) {
    }
}
