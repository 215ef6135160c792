package musicpic.makeup.beauty.selfie.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;

import com.elvalia.beautylib.BeautyActivity;

import java.time.Duration;

import musicpic.makeup.beauty.selfie.beautycamera.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareActivityTest {

    private static ShareActivity open() throws Exception {
        // This class has no @Before, so each open() clears FileProvider's cached roots itself
        // before files land in the new storage directories.
        MyCreationActivityTest.forgetProviderRoots();
        // dataPath is a static field, so it must be set before setupActivity creates the screen
        // that reads it.
        BeautyActivity.dataPath = MyCreationActivityTest.saveJpeg("20200101_101010.jpg").getPath();
        return Robolectric.setupActivity(ShareActivity.class);
    }

    /** The shared picture inside the chooser the screen started. */
    private static Intent sharedIntent(ShareActivity activity) {
        // getNextStartedActivity removes the intent from the queue, so each call checks a
        // different start.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(activity.getPackageName() + ".provider", uri.getAuthority());
        assertTrue(uri.getPath().endsWith("/20200101_101010.jpg"));
        assertEquals("image/*", share.getType());
        return share;
    }

    @Test
    public void showsSavedPicture() throws Exception {
        ShareActivity activity = open();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        MyCreationActivityTest.awaitPicture(activity.findViewById(R.id.iv_loading));
    }

    @Test
    public void appButtonsShareToTheirAppOrAskToInstallIt() throws Exception {
        ShareActivity activity = open();
        // Three parallel arrays, read by the same index: the button id, the package the share
        // should target, and the name in the install toast.
        int[] buttons = {R.id.btnFacebook, R.id.btnWhatsapp, R.id.btnInstagram};
        String[] packages = {"com.facebook.katana", "com.whatsapp", "com.instagram.android"};
        String[] names = {"Facebook", "Whatsapp", "Instagram"};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Before the package exists, the click should only show a toast and start nothing.
            assertEquals("Please Install " + names[i], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            PackageInfo info = new PackageInfo();
            info.packageName = packages[i];
            // installPackage registers the package with Robolectric's package manager, so the
            // second click finds it installed.
            shadowOf(activity.getPackageManager()).installPackage(info);
            activity.findViewById(buttons[i]).performClick();
            // The share intent should now be aimed at that package.
            assertEquals(packages[i], sharedIntent(activity).getPackage());
        }
    }

    @Test
    public void otherOpensChooserWithText() throws Exception {
        ShareActivity activity = open();
        activity.findViewById(R.id.btnOther).performClick();
        Intent share = sharedIntent(activity);
        // With no package set, any app in the chooser may take the share.
        assertNull(share.getPackage());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + activity.getPackageName()));
    }

    @Test
    public void backReturnsOk() throws Exception {
        ShareActivity activity = open();
        activity.findViewById(R.id.backForShareIV).performClick();
        // Back should finish with RESULT_OK rather than cancel.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
