/*
 * Click callback for the ad library that does nothing, and the activity passed to the constructor
 * is not kept.
 */
package app.ui;

import com.appnext.core.callbacks.OnAdClicked;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;

public class AdClickedListener implements OnAdClicked {
    public AdClickedListener(MainsplshActivity mainsplshActivity) {
    }

    @Override
    public void adClicked() {
    }
}
