/*
 * Once an ad has loaded, passes control back to the activity through
 * MainsplshActivity.showAppnextOrCreations, without reading the id string or the creative type it
 * was given.
 */
package app.ui;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdLoaded;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;

public class AdLoadedListener implements OnAdLoaded {
    public final MainsplshActivity activity;

    public AdLoadedListener(MainsplshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adLoaded(String str, AppnextAdCreativeType appnextAdCreativeType) {
        MainsplshActivity.showAppnextOrCreations(activity);
    }
}
