/*
 * On any ad error, takes the same path as a closed ad: hides the activity's dialog if there is one
 * and it is showing, then opens MyCreationActivity, so the user still moves on.
 */
package app.ui;

import android.content.Intent;

import com.appnext.core.callbacks.OnAdError;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;
import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;

public class AdErrorListener implements OnAdError {
    public final MainsplshActivity activity;

    public AdErrorListener(MainsplshActivity activity) {
        this.activity = activity;
    }

    /**
     * The error text in str is neither read nor logged.
     */
    @Override
    public void adError(String str) {
        if (MainsplshActivity.getLoadingDialog(activity) != null && MainsplshActivity.getLoadingDialog(activity).isShowing()) {
            MainsplshActivity.getLoadingDialog(activity).dismiss();
        }
        activity.startActivity(new Intent(activity, MyCreationActivity.class));
    }
}
