/*
 * Appnext ad-click callback for the editor; it keeps the activity, and a click on the ad does
 * nothing.
 */
package beautyui;

import com.appnext.core.callbacks.OnAdClicked;
import com.elvalia.beautylib.BeautyActivity;

public class AppnextClickedCallback implements OnAdClicked {
    public final BeautyActivity activity;

    public AppnextClickedCallback(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adClicked() {
    }
}
