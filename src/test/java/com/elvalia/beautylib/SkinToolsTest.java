/*
 * Exercises the skin tools on a portrait with six small darker spots on the cheeks: auto beauty,
 * smoothing, foundation, acne healing and the filter list. tool() holds the shared check. It opens
 * a tool and releases its slider at 25 and then at 5, expecting the lower level to change less and
 * nothing to change more than 8 px outside the face box. It then cancels back to the committed
 * picture, redoes level 25 and applies. release, tap and touch simulate a slider release, a
 * list-item tap and a finger on a picture pixel, and BeautyActivityTest reuses release.
 */
package com.elvalia.beautylib;

import static com.elvalia.beautylib.BeautyActivityTest.click;
import static com.elvalia.beautylib.BeautyActivityTest.idle;
import static com.elvalia.beautylib.BeautyActivityTest.open;
import static com.elvalia.beautylib.BeautyActivityTest.pixels;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import particles.Particle;
import particles.ParticleField;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SkinToolsTest {

    @Before
    public void runTasksInline() {
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    /** The drawn portrait with faint spots on both cheeks. */
    static Bitmap spotted() {
        Bitmap b = BeautyActivityTest.portrait();
        Paint p = new Paint();
        p.setColor(0xFFC8987C);
        for (int i = 0; i < 6; i++) {
            // Spots sit at x 68, 76, 84 and 108, 116, 124, with y alternating 118 and 124 by i.
            new Canvas(b).drawCircle(i < 3 ? 68 + 8 * i : 108 + 8 * i - 24, 118 + 6 * (i % 2), 2, p);
        }
        return b;
    }

    static void release(BeautyActivity a, SeekBar bar, int level) {
        bar.setProgress(level);
        a.seekBarListener.onStopTrackingTouch(bar);
        idle();
    }

    /** Sum of the channel changes against before; nothing changes more than 8 px off the face box. */
    static long change(BeautyActivity a, int[] before) {
        Bitmap now = a.beautyView.workingBitmap;
        int[] px = pixels(now);
        Rect near = new Rect(a.beautyView.faceRect2);
        // The allowed region is the face box grown by 8 px on each side.
        near.inset(-8, -8);
        long sum = 0;
        for (int i = 0; i < px.length; i++) {
            int d = 0;
            for (int s = 0; s <= 16; s += 8) {
                d += Math.abs(((px[i] >> s) & 0xFF) - ((before[i] >> s) & 0xFF));
            }
            // The index is turned back into (x, y) through the picture's width, since pixels()
            // copies row by row.
            assertTrue(d == 0 || near.contains(i % now.getWidth(), i / now.getWidth()));
            sum += d;
        }
        return sum;
    }

    /** Opens the tool, releases its slider high then low, cancels; opens it again and applies. */
    static void tool(BeautyActivity a, int button, SeekBar bar, int apply, int cancel, Runnable edit) {
        BeautyActivity.BeautyView v = a.beautyView;
        int[] before = pixels(v.committedBitmap);
        click(a, button);
        edit.run();
        release(a, bar, 25);
        long high = change(a, before);
        release(a, bar, 5);
        long low = change(a, before);
        // high must exceed one and a half times low in integer terms. For example, low 1000 needs
        // high above 1500.
        assertTrue(low > 0 && high > low * 3 / 2);
        click(a, cancel);
        // Cancel must bring both the working and the displayed bitmap back to the committed
        // picture from before the tool opened.
        assertArrayEquals(before, pixels(v.workingBitmap));
        assertArrayEquals(before, pixels(v.displayBitmap));
        click(a, button);
        edit.run();
        release(a, bar, 25);
        int[] edited = pixels(v.workingBitmap);
        click(a, apply);
        assertArrayEquals(edited, pixels(v.committedBitmap));
        assertArrayEquals(edited, pixels(v.displayBitmap));
        assertTrue(change(a, before) > 0);
    }

    static void tap(RecyclerView list, int position) {
        // The filter list is measured 3400 px wide, so the positions the tests tap get view
        // holders.
        list.measure(View.MeasureSpec.makeMeasureSpec(3400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 3400, 100);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        idle();
    }

    static void touch(BeautyActivity a, float x, float y) {
        float[] p = {x, y};
        a.beautyView.imageMatrix.mapPoints(p);
        a.beautyView.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, p[0], p[1], 0));
        idle();
    }

    @Test
    public void autoWritesItsMapsAndBlendsThemByTheSlider() {
        // Any MediaPlayer source reports a 100 ms duration and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
        List<Runnable> later = new ArrayList<>();
        // Tasks are collected instead of run, so the slider release happens while the maps are
        // still pending.
        ShadowPausedAsyncTask.overrideExecutor(later::add);
        BeautyActivity a = open(spotted());
        // a release while the maps are still being built waits for them, then draws and celebrates
        click(a, R.id.auto);
        release(a, a.autoSeekBar, 25);
        assertTrue(a.autoBeautyPending && a.autoBeautyDialog.isShowing());
        // the hearts, read as their view leaves at the end of the burst
        ViewGroup content = a.findViewById(android.R.id.content);
        List<Particle> hearts = new ArrayList<>();
        content.setOnHierarchyChangeListener(new ViewGroup.OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) { }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                try {
                    // The particles list is private to ParticleField, so it is read by reflection
                    // from the view being removed.
                    Field particles = ParticleField.class.getDeclaredField("particles");
                    particles.setAccessible(true);
                    hearts.addAll((List<Particle>) particles.get(child));
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // Runs the held tasks from a copy, so a task that queues another into later does not
        // disturb the loop.
        new ArrayList<>(later).forEach(Runnable::run);
        idle();
        assertTrue(a.resultAnimationPlayed && !a.autoBeautyPending && !a.autoBeautyDialog.isShowing());
        BeautyActivity.BeautyView v = a.beautyView;
        // the hearts started at the centre of the picture's view
        int[] at = new int[2], parentAt = new int[2];
        v.getLocationInWindow(at);
        content.getLocationInWindow(parentAt);
        assertEquals(50, hearts.size());
        // The first heart must start at the beautified view's vertical centre, measured in the
        // content view's coordinates.
        assertEquals(at[1] + v.getHeight() / 2 - parentAt[1], hearts.get(0).initialY, 0f);
        // autoSmoothBitmap covers the face box, so it is sampled at half the box's width and two
        // thirds of its height.
        int centre = v.autoSmoothBitmap.getPixel(v.faceRect2.width() / 2, v.faceRect2.height() * 2 / 3);
        assertTrue(((centre >> 16) & 0xFF) > 0xC0);
        // the face is lifted; the ground in the work box, beside and in the face box's corner, is not
        assertNotEquals(a.sourceBitmap.getPixel(70, 130), v.workingBitmap.getPixel(70, 130));
        // (42, 20) lies outside the face box, and (53, 43) lies inside the box's corner but
        // outside the oval. Both must be unchanged.
        assertEquals(a.sourceBitmap.getPixel(42, 20), v.workingBitmap.getPixel(42, 20));
        assertEquals(a.sourceBitmap.getPixel(53, 43), v.workingBitmap.getPixel(53, 43));
        // Restores inline task execution, so tool()'s slider releases finish at once.
        runTasksInline();
        click(a, R.id.cancel_2);
        tool(a, R.id.auto, a.autoSeekBar, R.id.apply_2, R.id.cancel_2, () -> { });
    }

    @Test
    public void smoothingBlendsTheSmoothedSkinByTheSlider() {
        BeautyActivity a = open(spotted());
        tool(a, R.id.btn_skin, a.smoothSeekBar, R.id.apply_2, R.id.cancel_2, () -> { });
    }

    @Test
    public void foundationTintsTheFaceWithTheChosenShade() {
        BeautyActivity a = open(spotted());
        tool(a, R.id.btn_base, a.amountSeekBar, R.id.apply_3, R.id.cancel_3, () -> tap(a.effectList, 4));
        assertEquals(4, a.foundationColorIndex);
        // laid on the skin, not over it: the eye stays far darker than the cheek
        Bitmap face = a.beautyView.committedBitmap;
        // The eye's red channel must stay below half the cheek's red.
        assertTrue(((face.getPixel(80, 95) >> 16) & 0xFF) < ((face.getPixel(70, 130) >> 16) & 0xFF) / 2);
    }

    @Test
    public void acneHealsTouchedSpotsAndTheSliderLiftsTheRest() {
        BeautyActivity a = open(spotted());
        tool(a, R.id.btn_acne, a.intensitySeekBar, R.id.apply_1, R.id.cancel_1, () -> {
            // No patch exists before the touch, and one touch on a spot adds exactly one.
            assertTrue(a.beautyView.layerSet.isEmpty());
            touch(a, 68, 118);
            assertEquals(1, a.beautyView.layerSet.size());
        });
        // Apply must leave no acne patches behind.
        assertTrue(a.beautyView.layerSet.isEmpty());
    }

    @Test
    public void acneUndoTakesBackTheLastPatch() {
        BeautyActivity a = open(spotted());
        BeautyActivity.BeautyView v = a.beautyView;
        click(a, R.id.btn_acne);
        int spot = v.workingBitmap.getPixel(84, 118);
        touch(a, 68, 118);
        touch(a, 84, 118);
        // A touch on the ground at (5, 230) must add no patch, so the count stays 2.
        touch(a, 5, 230);
        assertEquals(2, v.layerSet.size());
        // The patch over the spot at (84, 118) must lift its red by more than 8.
        assertTrue(((v.workingBitmap.getPixel(84, 118) >> 16) & 0xFF) > ((spot >> 16) & 0xFF) + 8);
        int first = v.workingBitmap.getPixel(68, 118);
        click(a, R.id.btn_acne_undo);
        assertEquals(1, v.layerSet.size());
        // Undo removes only the latest patch: that spot's pixel returns exactly while the first
        // patch stays.
        assertEquals(spot, v.workingBitmap.getPixel(84, 118));
        assertEquals(first, v.workingBitmap.getPixel(68, 118));
        click(a, R.id.btn_acne_undo);
        assertTrue(v.layerSet.isEmpty());
        // With every patch undone, the working bitmap must match the committed one.
        assertArrayEquals(pixels(v.committedBitmap), pixels(v.workingBitmap));
    }

    @Test
    public void filterListShowsTheFilterAndApplyKeepsIt() {
        BeautyActivity a = open(spotted());
        BeautyActivity.BeautyView v = a.beautyView;
        int[] before = pixels(v.committedBitmap);
        RecyclerView list = a.findViewById(R.id.effect_recycler_view);
        click(a, R.id.filter);
        tap(list, 3);
        int index = a.mode;
        // Tapping a filter sets mode to a non-zero index and changes the displayed bitmap.
        assertTrue(index > 0);
        assertFalse(java.util.Arrays.equals(before, pixels(v.displayBitmap)));
        click(a, R.id.cancel_1);
        // Cancel resets mode to 0 and shows the committed picture again.
        assertEquals(0, a.mode);
        assertArrayEquals(before, pixels(v.displayBitmap));
        click(a, R.id.filter);
        tap(list, 3);
        int[] shown = pixels(v.displayBitmap);
        click(a, R.id.apply_1);
        // Apply stores the filter index in state.modeLevel. The display keeps the filtered look
        // while the committed bitmap is left unfiltered.
        assertEquals(index, v.state.modeLevel);
        assertArrayEquals(shown, pixels(v.displayBitmap));
        assertArrayEquals(before, pixels(v.committedBitmap));
    }
}
