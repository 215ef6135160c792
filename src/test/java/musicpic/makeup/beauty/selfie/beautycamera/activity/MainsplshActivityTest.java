/*
 * Tests the home screen's buttons, results, ads and receiver. home() grants both storage
 * permissions and idles the main looper so setup runs without a permission prompt; each test then
 * clicks a button or feeds a result and reads started intents, toasts, dialog state and ads from
 * Robolectric shadows. assertCrop() holds the checks shared by every path into the crop screen,
 * and the @After method turns the static test-ad flag back off.
 */
package musicpic.makeup.beauty.selfie.beautycamera.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.ads.internal.settings.AdInternalSettings;
import com.u.securekeys.SecureEnvironment;

import java.io.File;

import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.ExitActivity;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.NetReceiver;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.PolicyActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainsplshActivityTest {

    private static final String READ = "android.permission.READ_EXTERNAL_STORAGE";
    private static final String WRITE = "android.permission.WRITE_EXTERNAL_STORAGE";
    private static final String PREFIX = "https://play.google.com/store/apps/details?id=";

    private MainsplshActivity home() {
        // Granting before setup leaves the activity nothing to request; only the permission test
        // skips this.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ, WRITE);
        MainsplshActivity a = Robolectric.setupActivity(MainsplshActivity.class);
        shadowOf(Looper.getMainLooper()).idle();
        return a;
    }

    @After
    public void noFill() {
        AdInternalSettings.testAds = false;
    }

    private static void assertCrop(Intent crop, String pathPattern) {
        assertEquals(CropActivity.class.getName(), crop.getComponent().getClassName());
        assertTrue(crop.getStringExtra("selectedImagePath").matches(pathPattern));
        assertFalse(crop.getBooleanExtra("isSession", true));
        // The expected size is whatever the sizing helper returns for 650 with unit argument 1,
        // not a fixed pixel count.
        assertEquals(sizing.SizeUtils.applyDimension(1, 650f), crop.getIntExtra("MAX_SIZE", 0));
    }

    @Test
    public void pickedImageOpensCrop() {
        MainsplshActivity a = home();
        ShadowActivity s = shadowOf(a);
        a.findViewById(R.id.btnGallery).performClick();
        Intent pick = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // A file URI is passed on as its plain path, /sdcard/a.jpg.
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        assertCrop(s.getNextStartedActivity(), "/sdcard/a.jpg");

        ContentValues row = new ContentValues();
        row.put(MediaStore.Images.Media.DISPLAY_NAME, "b.jpg");
        row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A MediaStore row yields a content URI that must be resolved to a real file; the pattern
        // allows any directory before Pictures and any suffix after b.
        Uri content = a.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(content));
        assertCrop(s.getNextStartedActivity(), "/.*/Pictures/b.*\\.jpg");
        // The loading dialog must be closed again once the crop screen starts.
        assertFalse(MainsplshActivity.getLoadingDialog(a).isShowing());

        a.onActivityResult(1, Activity.RESULT_CANCELED, null);
        // A cancelled pick with no data starts nothing.
        assertNull(s.getNextStartedActivity());
    }

    @Test
    public void filledInterstitialOpensCropWhenDismissed() {
        AdInternalSettings.testAds = true;
        MainsplshActivity a = home();
        a.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(Uri.parse("file:///sdcard/a.jpg")));
        // With an interstitial filled, the crop screen is held back until the main looper runs.
        assertNull(shadowOf(a).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idle();
        assertCrop(shadowOf(a).getNextStartedActivity(), "/sdcard/a.jpg");
    }

    @Test
    public void withoutStoreOrGalleryToasts() {
        MainsplshActivity a = home();
        // Makes startActivity throw for intents no installed activity resolves, as on a device
        // without a gallery or store.
        shadowOf(a.getApplication()).checkActivities(true);
        a.findViewById(R.id.btnGallery).performClick();
        assertEquals(a.getString(R.string.select_gallery_app), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.btnRate, R.id.btnMoreApps}) {
            // Clearing toasts makes each assertion see the toast from its own click.
            ShadowToast.reset();
            a.findViewById(id).performClick();
            assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void buttonsOpenTheirTargets() {
        MainsplshActivity a = home();
        ShadowActivity s = shadowOf(a);
        String store = PREFIX + a.getPackageName();
        a.findViewById(R.id.btnRate).performClick();
        Intent rate = s.getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals(store, rate.getDataString());
        a.findViewById(R.id.btnMoreApps).performClick();
        // More apps opens the link stored under the "account" key of SecureEnvironment.
        assertEquals(SecureEnvironment.getString("account"), s.getNextStartedActivity().getDataString());
        a.findViewById(R.id.btnPolicy).performClick();
        assertEquals(PolicyActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());

        a.findViewById(R.id.btnShare).performClick();
        // Share first writes image.png into the external cache directory.
        assertTrue(new File(a.getExternalCacheDir(), "image.png").length() > 0);
        // The started intent wraps the send intent under EXTRA_INTENT.
        Intent send = s.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(store, send.getStringExtra(Intent.EXTRA_TEXT));
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The stream goes through the app's own provider authority, package name plus ".provider".
        assertEquals(a.getPackageName() + ".provider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/image.png"));

        a.findViewById(R.id.btnAppnext).performClick();
        // The loading dialog closes when the looper runs, and only then is the creations screen
        // started.
        assertTrue(MainsplshActivity.getLoadingDialog(a).isShowing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(MainsplshActivity.getLoadingDialog(a).isShowing());
        assertEquals(MyCreationActivity.class.getName(), s.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void asksForStorageAndHandlesTheAnswer() {
        // Without granted permissions, setup itself requests storage access.
        MainsplshActivity a = Robolectric.setupActivity(MainsplshActivity.class);
        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(124, req.requestCode);
        assertEquals(2, req.requestedPermissions.length);
        // Both permissions denied, reported under code 10 rather than 124, must not finish the
        // activity.
        a.onRequestPermissionsResult(10, req.requestedPermissions, new int[]{-1, -1});
        assertFalse(a.isFinishing());
    }

    @Test
    public void connectivityLoadsTheNativeAdWhileResumed() {
        ActivityController<MainsplshActivity> c = Robolectric.buildActivity(MainsplshActivity.class).setup();
        MainsplshActivity a = c.get();
        // Setup registers a connectivity receiver bound to this activity.
        assertTrue(netReceiverRegistered(a));
        ViewGroup ad = a.findViewById(R.id.native_ad_container);
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // Without test ads a native ad object is still created, but nothing is placed in the
        // container.
        assertNotNull(MainsplshActivity.getNativeAd(a));
        assertEquals(0, ad.getChildCount());

        AdInternalSettings.testAds = true;
        a.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        // With test ads filled, the ad title is bound into the container.
        assertEquals("Sample advertiser", ((TextView) ad.findViewById(R.id.native_ad_title)).getText().toString());
        c.pause();
        // Pausing unregisters the receiver.
        assertFalse(netReceiverRegistered(a));
    }

    private static boolean netReceiverRegistered(MainsplshActivity a) {
        // Only a NetReceiver whose context is this activity counts, so one left by another
        // activity is ignored.
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.broadcastReceiver instanceof NetReceiver && ((NetReceiver) w.broadcastReceiver).context == a);
    }

    @Test
    public void backAsksExitAndAnyAnswerFinishes() {
        MainsplshActivity a = home();
        a.onBackPressed();
        // Back does not finish directly; it starts the exit screen for result with request code
        // 101.
        ShadowActivity.IntentForResult exit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ExitActivity.class.getName(), exit.intent.getComponent().getClassName());
        assertEquals(101, exit.requestCode);
        // A cancelled exit result still finishes the activity.
        a.onActivityResult(101, Activity.RESULT_CANCELED, null);
        assertTrue(a.isFinishing());
    }
}
