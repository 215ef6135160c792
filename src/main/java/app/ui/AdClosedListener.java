/*
 * When the ad closes, hides the activity's dialog if there is one and it is showing, then starts
 * MyCreationActivity from the activity held since construction.
 */
package app.ui;

import android.content.Intent;

import com.appnext.core.callbacks.OnAdClosed;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;
import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;

public class AdClosedListener implements OnAdClosed {
    public final MainsplshActivity activity;

    public AdClosedListener(MainsplshActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        // The null check comes first, so an activity with no dialog still goes on to
        // MyCreationActivity; dismiss is only called while the dialog is showing.
        if (MainsplshActivity.getLoadingDialog(activity) != null && MainsplshActivity.getLoadingDialog(activity).isShowing()) {
            MainsplshActivity.getLoadingDialog(activity).dismiss();
        }
        activity.startActivity(new Intent(activity, MyCreationActivity.class));
    }
}
