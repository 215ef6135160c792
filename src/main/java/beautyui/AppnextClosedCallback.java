package beautyui;

import com.appnext.core.callbacks.OnAdClosed;
import com.elvalia.beautylib.BeautyActivity;

/**
 * The editor's Appnext interstitial was closed: the loading dialog goes.
 */
public class AppnextClosedCallback implements OnAdClosed {
    public final BeautyActivity activity;

    public AppnextClosedCallback(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAdClosed() {
        FaceLoaderListener.dismissLoading(activity);
    }
}
