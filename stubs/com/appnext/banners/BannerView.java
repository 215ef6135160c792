package com.appnext.banners;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.appnext.base.Appnext;

/**
 * Stands in for the Appnext SDK's BannerView. No ad is served, so the view stays empty. With
 * Appnext.testAds a load shows a placeholder banner of the set size, posted on the main looper.
 */
public class BannerView extends FrameLayout {

    private BannerSize size = BannerSize.BANNER;

    public BannerView(Context context) {
        super(context);
    }

    public void setPlacementId(String placementId) {
    }

    public void setBannerSize(BannerSize size) {
        this.size = size;
    }

    public void loadAd(BannerAdRequest request) {
        if (Appnext.testAds) {
            new Handler(Looper.getMainLooper()).post(() -> {
                TextView banner = new TextView(getContext());
                banner.setText("Sample ad");
                banner.setGravity(Gravity.CENTER);
                banner.setTextColor(Color.BLACK);
                banner.setBackgroundColor(Color.LTGRAY);
                float density = getResources().getDisplayMetrics().density;
                addView(banner, LayoutParams.MATCH_PARENT, (int) (size.height * density));
            });
        }
    }
}
