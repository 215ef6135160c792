package adsmanager;

import android.app.Activity;

/**
 * Stands in for the ad SDK that the home screens start with a publisher id (ads.AdsManager and
 * adsmanager.AdsManager in the code; one class). No ad server is reached here, so init starts
 * nothing.
 */
public class AdsManager {

    private static final AdsManager instance = new AdsManager();

    public static AdsManager getInstance() {
        return instance;
    }

    public void init(Activity activity, String id, Object unusedA, Object unusedB) {
    }
}
