package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.ads.internal.settings.AdInternalSettings;

/**
 * Stands in for the Audience Network SDK's banner AdView. No ad is served: each load ends in
 * onError with NO_FILL, posted on the main looper, and the view stays empty. With
 * AdInternalSettings.testAds a load succeeds and the view shows a placeholder banner.
 */
public class AdView extends RelativeLayout implements Ad {

    private AdSize size = AdSize.BANNER_HEIGHT_50;
    private AdListener listener;

    public AdView(Context context) {
        super(context);
    }

    public AdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        final boolean fill = AdInternalSettings.testAds;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (fill) {
                TextView banner = new TextView(getContext());
                banner.setText("Sample ad");
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(Color.LTGRAY);
                float density = getResources().getDisplayMetrics().density;
                addView(banner, LayoutParams.MATCH_PARENT, (int) (size.height * density));
                listener.onAdLoaded(this);
            } else {
                listener.onError(this, AdError.NO_FILL);
            }
        });
    }
}
