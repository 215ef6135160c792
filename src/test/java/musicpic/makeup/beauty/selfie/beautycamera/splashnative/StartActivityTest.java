/*
 * Robolectric tests for the home screen StartActivity: the menu buttons, the storage permission
 * request, the route from a picked image to the crop screen, the exit flow, and the native ad
 * bound when connectivity arrives. start() and click() drain the main looper and return only the
 * intent a click caused. Two static flags choose ad fill: FaceLoader.testAds for the interstitial
 * before the creations screen, and AdInternalSettings.testAds for the interstitial after a pick
 * and for the native ad. @After clears both so fill never leaks into the next test.
 */
package musicpic.makeup.beauty.selfie.beautycamera.splashnative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import adloading.FaceLoader;
import com.facebook.ads.internal.settings.AdInternalSettings;
import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.activity.CropActivity;
import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;
import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivityTest;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {

    @After
    public void noFill() {
        AdInternalSettings.testAds = false;
        FaceLoader.testAds = false;
    }

    private static StartActivity start() {
        // setupActivity runs the activity through resume.
        StartActivity a = Robolectric.setupActivity(StartActivity.class);
        // The idle runs callbacks posted during setup, such as ad load results.
        shadowOf(Looper.getMainLooper()).idle();
        // Intents started during setup are dropped, so click() reads only what its own click
        // started.
        shadowOf(a).clearNextStartedActivities();
        return a;
    }

    private static Intent click(StartActivity a, int id) {
        a.findViewById(id).performClick();
        // Some clicks start their screen from an ad callback posted to the main looper, so the
        // looper is drained before reading the next intent.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(a).getNextStartedActivity();
    }

    private static String target(Intent i) {
        // Only valid for explicit intents: an implicit one has a null component, so this throws on
        // it.
        return i.getComponent().getClassName();
    }

    @Test
    public void menuOpensItsScreens() {
        StartActivity a = start();
        Intent pick = click(a, R.id.ll_pick);
        // Pick targets the external images content URI through ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
        assertEquals(PolicyActivity.class.getName(), target(click(a, R.id.ll_policy)));
        Intent rate = click(a, R.id.ll_rate);
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        // The rate link is the store page built from this app's own package name.
        assertEquals("https://play.google.com/store/apps/details?id=" + a.getPackageName(), rate.getDataString());
        assertEquals(Intent.ACTION_VIEW, click(a, R.id.ll_more_apps).getAction());
    }

    @Test
    public void noGalleryOrStoreShowsToasts() {
        StartActivity a = start();
        // With checkActivities on, startActivity throws ActivityNotFoundException when nothing
        // resolves the intent. That is the path these toasts are expected from.
        shadowOf((Application) RuntimeEnvironment.getApplication()).checkActivities(true);
        click(a, R.id.ll_pick);
        assertEquals(a.getString(R.string.no_app_found), ShadowToast.getTextOfLatestToast());
        for (int id : new int[]{R.id.ll_rate, R.id.ll_more_apps}) {
            // Clearing the toast first stops the text from the previous click from satisfying the
            // next assertion.
            ShadowToast.reset();
            click(a, id);
            assertEquals("You don't have Google Play installed", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void createOpensCreationsWithOrWithoutAd() {
        // Runs without fill and then with it, using a fresh activity for each.
        for (boolean fill : new boolean[]{false, true}) {
            FaceLoader.testAds = fill;
            StartActivity a = start();
            // With an ad, the creations screen opens only once StartCallbackListener hears it closed.
            assertEquals(MyCreationActivity.class.getName(), target(click(a, R.id.ll_create)));
            // progressDialog is read directly. In both runs it must be closed by the time the
            // creations screen has started.
            assertFalse(a.progressDialog.isShowing());
        }
    }

    @Test
    public void shareSendsTheLogoThroughTheFileProvider() throws Exception {
        // This test writes into provider-served storage, so the cached roots from earlier tests
        // are cleared first.
        MyCreationActivityTest.forgetProviderRoots();
        StartActivity a = start();
        Intent chooser = click(a, R.id.ll_share);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", send.getType());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(a.getPackageName() + ".provider", stream.getAuthority());
        // A non-empty image.png in the external cache directory shows the logo was written out
        // before it was shared.
        assertTrue(new File(a.getExternalCacheDir(), "image.png").length() > 0);
    }

    @Test
    public void asksForStorageOnlyWhenMissing() {
        // The first start asks for two permissions under request code 10.
        ShadowActivity.PermissionsRequest req = shadowOf(start()).getLastRequestedPermission();
        assertEquals(10, req.requestCode);
        assertEquals(2, req.requestedPermissions.length);
        // Once both storage permissions are granted, a second fresh start should ask for nothing,
        // and the last request reads as null.
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        assertNull(shadowOf(start()).getLastRequestedPermission());
    }

    @Test
    public void pickedImageOpensCropAfterTheInterstitial() throws Exception {
        // An empty file is enough, because only its path is checked.
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.jpg");
        photo.createNewFile();
        for (boolean fill : new boolean[]{false, true}) {
            AdInternalSettings.testAds = fill;
            StartActivity a = start();
            Intent pick = click(a, R.id.ll_pick);
            // Delivers the gallery result to the activity, with a file URI as the chosen image.
            shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            // A loaded interstitial is shown first; StartInterstitialListener opens the crop on dismissal.
            assertEquals(fill, shadowOf(a).peekNextStartedActivity() == null);
            // Draining the looper lets the interstitial's close callback run, which starts the
            // crop screen in the filled run.
            shadowOf(Looper.getMainLooper()).idle();
            Intent crop = shadowOf(a).getNextStartedActivity();
            assertEquals(CropActivity.class.getName(), target(crop));
            // The crop intent carries the plain file path taken from the URI.
            assertEquals(photo.getPath(), crop.getStringExtra("selectedImagePath"));
            // The default passed here is true, so false proves the extra was set explicitly.
            assertFalse(crop.getBooleanExtra("isSession", true));
            // The default 0 fails the check, so a positive value proves MAX_SIZE was sent.
            assertTrue(crop.getIntExtra("MAX_SIZE", 0) > 0);
        }
    }

    @Test
    public void backOpensExitAndOnlyOkFinishes() {
        StartActivity a = start();
        a.onBackPressed();
        Intent exit = shadowOf(a).getNextStartedActivity();
        assertEquals(ExitActivity.class.getName(), target(exit));
        // A cancelled exit result should leave the home screen open.
        shadowOf(a).receiveResult(exit, Activity.RESULT_CANCELED, null);
        assertFalse(a.isFinishing());
        a.onBackPressed();
        // A second back press starts ExitActivity again, and RESULT_OK from it finishes the home
        // screen.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, null);
        assertTrue(a.isFinishing());
    }

    @Test
    public void connectivityWhileResumedBindsOneNativeAd() {
        AdInternalSettings.testAds = true;
        // buildActivity keeps the controller so the test can drive the pause later.
        ActivityController<StartActivity> c = Robolectric.buildActivity(StartActivity.class).setup();
        StartActivity a = c.get();
        Intent online = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // The connectivity broadcast is sent twice while the screen is resumed. The ad container
        // must still hold exactly one child, so a second event must not bind a second ad.
        for (int i = 0; i < 2; i++) {
            a.sendBroadcast(online);
            shadowOf(Looper.getMainLooper()).idle();
        }
        ViewGroup frame = a.findViewById(R.id.native_ad_container);
        assertEquals(1, frame.getChildCount());
        assertEquals("Sample advertiser", ((TextView) frame.findViewById(R.id.native_ad_title)).getText().toString());
        c.pause();
        // After pause, nothing should still be registered for the connectivity action.
        assertTrue(shadowOf((Application) RuntimeEnvironment.getApplication()).getReceiversForIntent(online).isEmpty());
    }
}
