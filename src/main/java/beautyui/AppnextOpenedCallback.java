/*
 * Appnext ad-opened callback holding the editor activity; opening the ad triggers nothing.
 */
package beautyui;

import com.appnext.core.callbacks.OnAdOpened;
import com.elvalia.beautylib.BeautyActivity;

public class AppnextOpenedCallback implements OnAdOpened {
    public final BeautyActivity activity;

    public AppnextOpenedCallback(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void adOpened() {
    }
}
