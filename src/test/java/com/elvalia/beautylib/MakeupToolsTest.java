/*
 * Uses the lipstick, blush, eye colour and teeth tools, and the landmark editor, on the drawn
 * portrait the way a user would. Colours are compared with dist, the summed red, green and blue
 * difference with alpha ignored. untouched compares chosen working-bitmap pixels with a freshly
 * drawn portrait, so a tool must leave those pixels exactly as they were. Target colours come from
 * the PathUtils palettes at the tapped swatch's index.
 */
package com.elvalia.beautylib;

import static com.elvalia.beautylib.BeautyActivityTest.click;
import static com.elvalia.beautylib.BeautyActivityTest.idle;
import static com.elvalia.beautylib.BeautyActivityTest.open;
import static com.elvalia.beautylib.BeautyActivityTest.portrait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import facetools.PathUtils;

/** The makeup tools on the drawn portrait, used as a user does: tool, swatch, slider, apply or cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MakeupToolsTest {

    /**
     * These are the fill colours portrait() draws, plus white as the target for whitening.
     */
    private static final int SKIN = 0xFFE0AC8C, LIPS = 0xFFC8283C, IRIS = 0xFF3C281E, WHITE = 0xFFFFFFFF;

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** Taps swatch i of the tool's palette. */
    private static void swatch(BeautyActivity a, int i) {
        RecyclerView list = a.effectList;
        // A RecyclerView creates no item views until it is measured and laid out. A fixed 1200x100
        // size gives view holders for the swatch positions these tests tap.
        list.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1200, 100);
        list.findViewHolderForAdapterPosition(i).itemView.performClick();
        idle();
    }

    private static void slide(BeautyActivity a, SeekBar bar, int level) {
        bar.setProgress(level);
        a.seekBarListener.onStopTrackingTouch(bar);
        idle();
    }

    /** A touch at picture pixel (x, y). */
    private static void touch(BeautyActivity.BeautyView v, int action, float x, float y) {
        float[] at = {x, y};
        // Maps picture coordinates through imageMatrix into view coordinates, which is where a
        // finger on the view would land.
        v.imageMatrix.mapPoints(at);
        v.onTouchEvent(MotionEvent.obtain(0, 0, action, at[0], at[1], 0));
    }

    private static int px(BeautyActivity a, int x, int y) {
        return a.beautyView.workingBitmap.getPixel(x, y);
    }

    private static int dist(int c, int d) {
        int sum = 0;
        // Adds the blue (shift 0), green (8) and red (16) differences. For example, 0xFF102030
        // against 0xFF102040 gives 16.
        for (int shift = 0; shift <= 16; shift += 8) {
            sum += Math.abs(((c >> shift) & 0xFF) - ((d >> shift) & 0xFF));
        }
        return sum;
    }

    /** Forehead, cheek, lip, iris and ground pixels the tool must leave as they are. */
    private static void untouched(BeautyActivity a, int... xy) {
        // portrait() is deterministic, so a fresh copy supplies the original pixel values.
        Bitmap picture = portrait();
        for (int i = 0; i < xy.length; i += 2) {
            assertEquals(picture.getPixel(xy[i], xy[i + 1]), px(a, xy[i], xy[i + 1]));
        }
    }

    @Test
    public void lipstickColoursTheLipsAndTheContourSwitchKeepsTheInnerLipClear() {
        BeautyActivity a = open(portrait());
        click(a, R.id.btn_lip);
        swatch(a, 9);
        int purple = PathUtils.lipColors[9], lip = px(a, 100, 142);
        // The outer-lip pixel must end more than 30 closer to the purple swatch than the original
        // lip colour was.
        assertTrue(dist(lip, purple) < dist(LIPS, purple) - 30);
        // With the cut-out on, the inner-lip pixel must change less than a third as much as the
        // outer one.
        assertTrue(dist(px(a, 100, 146), LIPS) < dist(lip, LIPS) / 3);
        untouched(a, 100, 60, 70, 115, 80, 95, 10, 10);
        a.toggleSwitch.performClick();
        idle();
        // With the switch off, the inner lip is coloured too and moves more than 40 from the
        // original.
        assertTrue(dist(px(a, 100, 146), LIPS) > 40);
        swatch(a, 1);
        int inner = px(a, 100, 146);
        assertNotEquals(lip, px(a, 100, 142));
        click(a, R.id.apply_3);
        // Apply must commit exactly the inner-lip colour that was shown.
        assertEquals(inner, a.beautyView.committedBitmap.getPixel(100, 146));
    }

    @Test
    public void blushTintsBothCheeksInTheChosenStyleAndCancelRestoresThem() {
        BeautyActivity a = open(portrait());
        click(a, R.id.btn_blush);
        swatch(a, 6);
        slide(a, a.amountSeekBar, 25);
        // The two cheek probes sit symmetrically about the face's centre line x = 100, at y 114.
        int rose = PathUtils.blushColors[6], left = px(a, 68, 114), right = px(a, 132, 114);
        // rose is much less green than the skin
        assertTrue(dist(left, rose) < dist(SKIN, rose) && (left >> 8 & 0xFF) < (SKIN >> 8 & 0xFF) - 8);
        assertTrue(dist(right, rose) < dist(SKIN, rose) && (right >> 8 & 0xFF) < (SKIN >> 8 & 0xFF) - 8);
        untouched(a, 100, 60, 100, 125, 100, 146, 80, 95, 10, 10);
        // This button changes the blush style: the left cheek shade must differ from the first
        // style's, and differ again after swatch 0.
        click(a, R.id.manage_holder_gpu_effect);
        int style4 = px(a, 68, 114);
        assertNotEquals(left, style4);
        swatch(a, 0);
        assertNotEquals(style4, px(a, 68, 114));
        click(a, R.id.cancel_3);
        // Cancel must put both the working and the displayed cheeks back to the exact skin colour.
        assertEquals(SKIN, px(a, 68, 114));
        assertEquals(SKIN, a.beautyView.displayBitmap.getPixel(132, 114));
    }

    @Test
    public void eyeColourRecoloursBothIrises() {
        BeautyActivity a = open(portrait());
        BeautyActivity.BeautyView v = a.beautyView;
        click(a, R.id.btn_eyecolor);
        swatch(a, 0);
        // anchorPoint serves as the left iris probe and rightEyeCenter as the right one.
        Point l = v.anchorPoint, r = v.rightEyeCenter;
        int blue = PathUtils.eyeColors[0], iris = px(a, l.x, l.y);
        assertTrue(dist(iris, blue) < dist(IRIS, blue) - 20);
        assertTrue(dist(px(a, r.x, r.y), blue) < dist(IRIS, blue) - 20);
        untouched(a, 100, 60, 70, 115, 100, 146, 10, 10);
        swatch(a, 1);
        int green = px(a, l.x, l.y);
        // Swatch 1 must raise green and lower blue at the iris compared with swatch 0's result.
        assertTrue(((green >> 8) & 0xFF) > ((iris >> 8) & 0xFF) && (green & 0xFF) < (iris & 0xFF));
        click(a, R.id.apply_3);
        assertEquals(green, v.committedBitmap.getPixel(l.x, l.y));
    }

    @Test
    public void teethAreWhitenedByTheLevelAndTheFaceRectStays() {
        BeautyActivity a = open(portrait());
        // A copy of the box, so a change made in place to the view's rect would still show up.
        Rect face = new Rect(a.beautyView.faceRect2);
        click(a, R.id.btn_teeth);
        slide(a, a.intensitySeekBar, 25);
        int white = px(a, 100, 146);
        assertTrue(dist(white, WHITE) < dist(LIPS, WHITE) - 30);
        untouched(a, 100, 60, 70, 115, 80, 95, 100, 140, 10, 10);
        assertEquals(face, a.beautyView.faceRect2);
        slide(a, a.intensitySeekBar, 8);
        // Level 8 whitens less than level 25, so the pixel stays closer to the original lip
        // colour.
        assertTrue(dist(px(a, 100, 146), LIPS) < dist(white, LIPS));
        click(a, R.id.cancel_1);
        assertEquals(LIPS, px(a, 100, 146));
    }

    @Test
    public void landmarkPointsMoveUnderTheLoupeAndTheToolFollowsThem() {
        BeautyActivity a = open(portrait());
        BeautyActivity.BeautyView v = a.beautyView;
        click(a, R.id.btn_lip);
        swatch(a, 9);
        // A pixel just above the lip oval's top at 140, expected to be coloured once the outline
        // is pulled up.
        int above = px(a, 100, 131);
        // a touch on the picture starts adjusting the lip outline
        touch(v, MotionEvent.ACTION_DOWN, 100, 60);
        touch(v, MotionEvent.ACTION_UP, 100, 60);
        assertEquals(BeautyActivity.EditMode.LANDMARK, a.currentMode);
        // Landmark mode must offer exactly 12 movable points.
        assertEquals(12, v.pointsSet.size());
        PointF top = v.outerLipPoints.get(3).point;
        touch(v, MotionEvent.ACTION_DOWN, top.x, top.y);
        // Drags the top outer-lip point 10 px up while the touch is held.
        touch(v, MotionEvent.ACTION_MOVE, top.x, top.y - 10);
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        v.draw(new Canvas(shot));
        // While dragging, the view's pixel at (loupeRadius, loupeRadius) must be skin, within 12.
        assertTrue(dist(SKIN, shot.getPixel(v.loupeRadius, v.loupeRadius)) < 12);
        touch(v, MotionEvent.ACTION_UP, top.x, top.y - 10);
        click(a, R.id.apply_3);
        // Apply in landmark mode must return to LIP mode and clear the movable points.
        assertEquals(BeautyActivity.EditMode.LIP, a.currentMode);
        assertTrue(v.pointsSet.isEmpty());
        swatch(a, 9);
        // With the outline raised, the lipstick now reaches y 131 and moves that pixel by more
        // than 30.
        assertTrue(dist(px(a, 100, 131), above) > 30);
        // cancel puts moved points back
        touch(v, MotionEvent.ACTION_DOWN, 100, 60);
        // A second drag starts from the moved point and pulls it to 5 below the old top. Cancel
        // must leave it at top.y - 10, within 1 px.
        touch(v, MotionEvent.ACTION_DOWN, top.x, top.y - 10);
        touch(v, MotionEvent.ACTION_MOVE, top.x, top.y + 5);
        click(a, R.id.cancel_3);
        assertEquals(BeautyActivity.EditMode.LIP, a.currentMode);
        assertEquals(top.y - 10, v.outerLipPoints.get(3).point.y, 1);
    }
}
