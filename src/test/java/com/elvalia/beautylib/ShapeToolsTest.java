package com.elvalia.beautylib;

import static com.elvalia.beautylib.BeautyActivityTest.click;
import static com.elvalia.beautylib.BeautyActivityTest.idle;
import static com.elvalia.beautylib.BeautyActivityTest.open;
import static com.elvalia.beautylib.BeautyActivityTest.pixels;
import static com.elvalia.beautylib.BeautyActivityTest.portrait;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.Arrays;

/** The shape tools on the drawn portrait (face 50-150 x 40-180, eyes 70-90 and 110-130 x 90-100). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShapeToolsTest {
    private static final Rect[] EYES = {new Rect(65, 85, 95, 105), new Rect(105, 85, 135, 105)};

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Releases the intensity slider at the level and returns the working picture. */
    private static int[] release(BeautyActivity a, int level) {
        a.intensitySeekBar.setProgress(level);
        a.seekBarListener.onStopTrackingTouch(a.intensitySeekBar);
        idle();
        return pixels(a.beautyView.workingBitmap);
    }

    /** The summed channel change from before to after in each region; no pixel outside them may change. */
    private static long[] change(int[] before, int[] after, Rect[] regions) {
        long[] sums = new long[regions.length];
        for (int i = 0; i < before.length; i++) {
            boolean inside = false;
            for (int r = 0; r < regions.length; r++) {
                boolean in = regions[r].contains(i % 200, i / 200);
                for (int shift = 0; in && shift <= 24; shift += 8) {
                    sums[r] += Math.abs(((before[i] >>> shift) & 0xFF) - ((after[i] >>> shift) & 0xFF));
                }
                inside |= in;
            }
            assertTrue("pixel " + i % 200 + "," + i / 200 + " changed", inside || before[i] == after[i]);
        }
        return sums;
    }

    /**
     * Uses the tool as a user does: level 0 keeps the picture, higher levels change each region
     * more and nothing outside them; apply keeps the result, cancel of a further try restores it.
     */
    private static void use(Bitmap picture, int button, Rect... regions) {
        BeautyActivity a = open(picture);
        BeautyActivity.BeautyView v = a.beautyView;
        int[] before = pixels(v.workingBitmap);
        click(a, button);
        assertArrayEquals(before, release(a, 0));
        long[] low = change(before, release(a, 10), regions);
        int[] high = release(a, 25);
        long[] more = change(before, high, regions);
        for (int r = 0; r < regions.length; r++) {
            assertTrue(low[r] > 0 && more[r] > low[r]);
        }
        click(a, R.id.apply_1);
        assertArrayEquals(high, pixels(v.committedBitmap));
        click(a, button);
        assertFalse(Arrays.equals(high, release(a, 25)));
        click(a, R.id.cancel_1);
        assertArrayEquals(high, pixels(v.workingBitmap));
        assertArrayEquals(high, pixels(v.displayBitmap));
    }

    @Test
    public void slimPullsTheCheekContourIn() {
        use(portrait(), R.id.btn_slim, new Rect(45, 95, 70, 160), new Rect(130, 95, 155, 160));
    }

    /** The portrait with darker eye bags under the eyes. */
    private static Bitmap bags() {
        Bitmap bags = portrait();
        Paint shade = new Paint(Paint.ANTI_ALIAS_FLAG);
        shade.setColor(0xFFB08070);
        Canvas c = new Canvas(bags);
        c.drawOval(70, 101, 90, 108, shade);
        c.drawOval(110, 101, 130, 108, shade);
        return bags;
    }

    @Test
    public void eyebagEvensOutUnderTheEyes() {
        use(bags(), R.id.btn_eyebag, new Rect(65, 100, 95, 115), new Rect(105, 100, 135, 115));
    }

    @Test
    public void eyebagAfterACancelEvensOutTheCommittedPicture() {
        BeautyActivity a = open(bags());
        click(a, R.id.btn_eyebag);
        release(a, 25);
        click(a, R.id.cancel_1);
        click(a, R.id.btn_brighten);
        release(a, 25);
        click(a, R.id.apply_1);
        click(a, R.id.btn_eyebag);
        release(a, 25);
        // the bag (green 0x80) is evened towards the skin (0xAC), not towards the white brighten left in the fill
        int green = (a.beautyView.workingBitmap.getPixel(80, 105) >> 8) & 0xFF;
        assertTrue(green > 0x80 && green < 0xAC);
    }

    @Test
    public void enlargeMagnifiesBothEyes() {
        use(portrait(), R.id.btn_enlarge, EYES);
    }

    @Test
    public void brightenLightensBothEyes() {
        use(portrait(), R.id.btn_brighten, EYES);
    }
}
