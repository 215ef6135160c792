/*
 * Turns the Appnext load event into a call to BeautyActivity.showAppnextAd with the stored
 * activity, whatever placement string and creative type arrive.
 */
package beautyui;

import com.appnext.core.AppnextAdCreativeType;
import com.appnext.core.callbacks.OnAdLoaded;
import com.elvalia.beautylib.BeautyActivity;

/**
 * The editor's Appnext interstitial has loaded: it is shown.
 */
public class AppnextLoadedCallback implements OnAdLoaded {
    public final BeautyActivity activity;

    public AppnextLoadedCallback(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adLoaded(String str, AppnextAdCreativeType appnextAdCreativeType) {
        BeautyActivity.showAppnextAd(activity);
    }
}
