/*
 * Tests the crop screen against a generated 400x200 picture, red in the left 200 columns and blue
 * in the rest. open() saves that picture to the cache dir and starts the activity with a path and
 * maximum size; click() presses a button and returns the resulting crop, so tests check frame
 * sizes, rotation and pixel colors, the editor hand-off, the interstitial ad and the error path.
 */
package musicpic.makeup.beauty.selfie.beautycamera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;

import com.elvalia.beautylib.BeautyActivity;
import com.facebook.ads.internal.settings.AdInternalSettings;

import java.io.File;
import java.io.FileOutputStream;

import musicpic.makeup.beauty.selfie.beautycamera.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CropActivityTest {

    @After
    public void noAds() {
        // Turns the static test-ad flag back off so later tests get no filled ads.
        AdInternalSettings.testAds = false;
    }

    /** Opens the crop screen on a 400x200 PNG, red on the left half and blue on the right. */
    private static CropActivity open(String path, int maxSize) throws Exception {
        // A non-null path is passed through unchanged, as with the missing file in the error test.
        if (path == null) {
            Bitmap picture = Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888);
            picture.eraseColor(Color.BLUE);
            for (int x = 0; x < 200; x++) {
                for (int y = 0; y < 200; y++) {
                    picture.setPixel(x, y, Color.RED);
                }
            }
            File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
            try (FileOutputStream out = new FileOutputStream(file)) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            path = file.getPath();
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CropActivity.class)
            .putExtra("selectedImagePath", path).putExtra("MAX_SIZE", maxSize);
        return Robolectric.buildActivity(CropActivity.class, intent).setup().get();
    }

    private static Bitmap click(CropActivity activity, int id) {
        activity.findViewById(id).performClick();
        // The crop is read right after the click, so each button's effect must be synchronous.
        return activity.cropImageView.getCroppedBitmap();
    }

    @Test
    public void showsPictureScaledToMaxSize() throws Exception {
        CropActivity activity = open(null, 100);
        Bitmap shown = ((BitmapDrawable) activity.cropImageView.getDrawable()).getBitmap();
        // 400x200 with a limit of 100 scales the longer side to 100, halving the height to 50.
        assertEquals(100, shown.getWidth());
        assertEquals(50, shown.getHeight());
    }

    @Test
    public void shapeButtonsSetTheirFrames() throws Exception {
        CropActivity activity = open(null, 1000);
        // Each ratio keeps height 200 and truncates the width: 3:4 gives 150, 4:3 gives 266 from
        // 266.67, 16:9 gives 355 from 355.6, 9:16 gives 112 from 112.5; free and fit keep 400x200.
        int[][] cases = {
            {R.id.btnCircleCrop, 200, 200}, {R.id.btnFreeCrop, 400, 200}, {R.id.btn1_1Crop, 200, 200},
            {R.id.btnFitImage, 400, 200}, {R.id.btn3_4Crop, 150, 200}, {R.id.btn4_3Crop, 266, 200},
            {R.id.btn6_4Crop, 300, 200}, {R.id.btn4_6Crop, 133, 200}, {R.id.btn16_9Crop, 355, 200},
            {R.id.btn9_16Crop, 112, 200}};
        for (int[] c : cases) {
            Bitmap crop = click(activity, c[0]);
            assertEquals(c[1], crop.getWidth());
            assertEquals(c[2], crop.getHeight());
        }
        Bitmap circle = click(activity, R.id.btnCircleCrop);
        // Corner (2,2) lies outside the circle and is transparent; crop point (100,100) is picture
        // point (200,100) of the centred window, the first blue column.
        assertEquals(0, Color.alpha(circle.getPixel(2, 2)));
        assertEquals(Color.BLUE, circle.getPixel(100, 100));
    }

    @Test
    public void rotateButtonsTurnThePicture() throws Exception {
        CropActivity activity = open(null, 1000);
        Bitmap right = click(activity, R.id.btnRotateRight);
        assertEquals(200, right.getWidth());
        assertEquals(400, right.getHeight());
        // After a clockwise turn, crop point (100,10) comes from picture point (10,99), in the red
        // half.
        assertEquals(Color.RED, right.getPixel(100, 10));
        click(activity, R.id.btnRotateLeft);
        // The first left turn undoes the right one; the second leaves a counterclockwise turn,
        // where (100,10) comes from (389,100), in the blue half.
        Bitmap left = click(activity, R.id.btnRotateLeft);
        assertEquals(Color.BLUE, left.getPixel(100, 10));
    }

    @Test
    public void doneHandsTheCropToTheEditor() throws Exception {
        CropActivity activity = open(null, 1000);
        click(activity, R.id.btn1_1Crop);
        click(activity, R.id.btnDone);
        // Done leaves the crop in a static field for the editor.
        assertEquals(200, CropActivity.croppedBitmap.getWidth());
        assertEquals(200, CropActivity.croppedBitmap.getHeight());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(BeautyActivity.class.getName(), next.getComponent().getClassName());
        assertFalse(next.getBooleanExtra("isSession", true));
        assertTrue(next.getIntExtra("MAX_SIZE", 0) > 0);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loadedAdShowsOnDoneAndIsLoadedAgainAfterDismissal() throws Exception {
        AdInternalSettings.testAds = true;
        CropActivity activity = open(null, 1000);
        // Lets the interstitial finish loading before Done is pressed.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.interstitialAd.isAdLoaded());
        click(activity, R.id.btnDone);
        // Done shows the loaded ad, so it is no longer loaded; idling the looper loads it again.
        assertFalse(activity.interstitialAd.isAdLoaded());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.interstitialAd.isAdLoaded());
    }

    @Test
    public void backFinishes() throws Exception {
        CropActivity activity = open(null, 1000);
        click(activity, R.id.btnBack);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void undecodablePathShowsToastAndFinishes() throws Exception {
        CropActivity activity = open("/no/such/picture.jpg", 1000);
        assertEquals("Invalid Image Please Try Another one !!", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
