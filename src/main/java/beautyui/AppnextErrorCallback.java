/*
 * Hands any Appnext error to FaceLoaderListener.dismissLoading, so the editor's loading dialog
 * closes whatever the error text says.
 */
package beautyui;

import com.appnext.core.callbacks.OnAdError;
import com.elvalia.beautylib.BeautyActivity;

/**
 * The editor's Appnext interstitial failed: the loading dialog goes.
 */
public class AppnextErrorCallback implements OnAdError {
    public final BeautyActivity activity;

    public AppnextErrorCallback(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adError(String error) {
        FaceLoaderListener.dismissLoading(activity);
    }
}
