/*
 * Open callback for the ad library that does nothing in either its constructor or its callback.
 */
package app.ui;

import com.appnext.core.callbacks.OnAdOpened;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;

public class AdOpenedListener implements OnAdOpened {
    public AdOpenedListener(MainsplshActivity mainsplshActivity) {

    }

    @Override
    public void adOpened() {
    }
}
