/*
 * Application class that sets up push notifications and MultiDex at startup and offers static
 * helpers to activities. The helpers load banner and native banner ads into a given FrameLayout,
 * and read and write integers in a private SharedPreferences file named after the app_name string.
 * The latest native banner ad is kept in a static field, replaced on each loadFacebookNativeBanner
 * call.
 */
package musicpic.makeup.beauty.selfie.beautycamera.splashnative;

import androidx.multidex.MultiDex;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.widget.FrameLayout;

import com.appnext.banners.BannerAdRequest;
import com.appnext.banners.BannerSize;
import com.appnext.banners.BannerView;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.NativeBannerAd;
import com.onesignal.OneSignal;
import com.u.securekeys.SecureEnvironment;

import musicpic.makeup.beauty.selfie.beautycamera.R;

import splash.ads.BannerAdListener;
import splash.ads.NativeAdViewListener;

public class MyApplication extends Application {

    public static NativeBannerAd nativeBannerAd;
    /**
     * Read once, when the class is initialised.
     */
    public static String policy = SecureEnvironment.getString("policy");

    public void onCreate() {
        super.onCreate();
        // push notification setup
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.autoPromptLocation(false);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.filterOtherGCMReceivers(true);
        builder.init();
        MultiDex.install(this);
    }

    /**
     * Returns -1 both for a null context and for a key never stored, so neither case can be told
     * apart from a saved -1.
     */
    public static int getPrefInt(Context context, String key) {
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE);
            return prefs.getInt(key, -1);
        }
        return -1;
    }

    public static void loadAppnextBanner(Context context, int sizeCode, FrameLayout frameLayout, String placementId) {
        // An empty placement id adds nothing to the layout.
        if (!placementId.isEmpty()) {
            BannerView bannerView = new BannerView(context);
            bannerView.setPlacementId(placementId);
            // sizeCode 1, 2 and 3 pick banner, medium rectangle and large banner; any other value,
            // such as 0 or 7, falls back to the standard banner.
            if (sizeCode == 1) {
                bannerView.setBannerSize(BannerSize.BANNER);
            } else if (sizeCode == 2) {
                bannerView.setBannerSize(BannerSize.MEDIUM_RECTANGLE);
            } else if (sizeCode == 3) {
                bannerView.setBannerSize(BannerSize.LARGE_BANNER);
            } else {
                bannerView.setBannerSize(BannerSize.BANNER);
            }
            // The view is added to the container before the load request is sent.
            frameLayout.addView(bannerView);
            bannerView.loadAd(new BannerAdRequest());
        }
    }

    public static void loadFacebookNativeBanner(Context activity, FrameLayout frameLayout) {
        nativeBannerAd = new NativeBannerAd(activity, SecureEnvironment.getString("fb_native_banner"));
        nativeBannerAd.setAdListener(new NativeAdViewListener(activity, frameLayout));
        nativeBannerAd.loadAd();
    }

    public static void loadFacebookBanner(Context activity, FrameLayout frameLayout, String placementId) {
        AdView adView = new AdView(activity, placementId, AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new BannerAdListener(frameLayout, adView));
        adView.loadAd();
        // The container is emptied right after the load request is issued; the listener holds both
        // the container and the ad view.
        if (frameLayout != null) {
            frameLayout.removeAllViews();
        }
    }

    public static void savePrefInt(Context context, String key, int i) {
        SharedPreferences.Editor editor = context.getSharedPreferences(context.getString(R.string.app_name), Context.MODE_PRIVATE).edit();
        editor.putInt(key, i);
        // commit writes synchronously on the calling thread to the same file getPrefInt reads, so
        // a later getPrefInt with this key returns i.
        editor.commit();
    }
}
