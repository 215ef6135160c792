package beautyui;

import android.app.Dialog;

import com.elvalia.beautylib.BeautyActivity;

import callbacks.FinishCallback;

/**
 * The editor's AdMob interstitial: shown once loaded; the loading dialog goes when it is closed
 * or none could be had.
 */
public class FaceLoaderListener extends FinishCallback {
    public final BeautyActivity activity;

    public FaceLoaderListener(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStarted() {
        BeautyActivity.showInterstitialOrDismiss(activity);
    }

    @Override
    public void onFinished() {
        dismissLoading(activity);
    }

    @Override
    public void onFailed() {
        dismissLoading(activity);
    }

    static void dismissLoading(BeautyActivity activity) {
        Dialog dialog = BeautyActivity.getLoadingDialog(activity);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
