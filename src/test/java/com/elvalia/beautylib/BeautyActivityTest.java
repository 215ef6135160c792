/*
 * Drives BeautyActivity under Robolectric with native graphics. Each test feeds it a drawn bitmap
 * through CropActivity.croppedBitmap and then checks face detection, the tool buttons, apply,
 * cancel and reset, the held before view, pinch zoom, saving and state restore. Async tasks run
 * inline from the @Before hook, and idle drains the paused main looper after each action, so
 * background work and posted results finish before the asserts. The sibling tool tests reuse
 * portrait, open, click, idle and pixels from this class.
 */
package com.elvalia.beautylib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import config.StorageConfig;
import musicpic.makeup.beauty.selfie.beautycamera.activity.CropActivity;
import musicpic.makeup.beauty.selfie.beautycamera.activity.ShareActivity;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BeautyActivityTest {

    /** A drawn portrait: skin-coloured oval, darker eyes, red lips on a blue-grey ground. */
    static Bitmap portrait() {
        // At 200x240 the fixed coordinates the tests probe all lie inside the picture: the face
        // oval spans 50-150 x 40-180, the eyes sit at y 90-100 and the lips at y 140-152.
        Bitmap b = Bitmap.createBitmap(200, 240, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        c.drawColor(0xFF6A7FA0);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFE0AC8C);
        c.drawOval(50, 40, 150, 180, p);
        p.setColor(0xFF3C281E);
        c.drawOval(70, 90, 90, 100, p);
        c.drawOval(110, 90, 130, 100, p);
        p.setColor(0xFFC8283C);
        c.drawOval(85, 140, 115, 152, p);
        return b;
    }

    static Bitmap noFace() {
        // A flat single colour with no features, used for the path where no face is detected.
        Bitmap b = Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xFF5070A0);
        return b;
    }

    @Before
    public void runTasksInline() {
        // The executor runs each task's background work directly on the calling thread, so the
        // work is done by the time the click or setup returns. Results posted back to the main
        // looper are delivered by idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void idle() {
        // Runs everything queued on the paused main looper, so posted callbacks have run before a
        // test asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static ActivityController<BeautyActivity> start(Bitmap bitmap, Bundle state) {
        // The static field is set before the activity is built, because the activity takes its
        // picture from it during setup. Passing null drives the no-image path.
        CropActivity.croppedBitmap = bitmap;
        ActivityController<BeautyActivity> c = Robolectric.buildActivity(BeautyActivity.class);
        // setup(state) passes the saved Bundle through creation, so the restore code runs.
        c = state == null ? c.setup() : c.setup(state);
        idle();
        return c;
    }

    static BeautyActivity open(Bitmap bitmap) {
        return start(bitmap, null).get();
    }

    static void click(BeautyActivity a, int id) {
        // Calls the activity's own click handler with the found view instead of using
        // performClick. It then idles so that whatever the handler posted has finished.
        a.myClickHandler(a.findViewById(id));
        idle();
    }

    static int[] pixels(Bitmap b) {
        // Row-major copy: pixel (x, y) sits at index y * width + x, and callers rely on this to
        // map an index back to a coordinate.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return px;
    }

    @Test
    public void opensWithTheCropFindsTheFaceAndRunsTheStartUpTasks() {
        Bitmap picture = portrait();
        BeautyActivity a = open(picture);
        // Checks identity, not equality: the activity must keep the very bitmap it was handed.
        assertTrue(a.sourceBitmap == picture);
        assertTrue(a.faceDetected);
        assertFalse(a.isFaceDetecting || a.faceProgressDialog.isShowing());
        BeautyActivity.BeautyView v = a.beautyView;
        // The face box must cover a point near each of the top-left and bottom-right of the drawn
        // oval.
        assertTrue(v.faceRect2.contains(60, 60) && v.faceRect2.contains(140, 170));
        assertEquals(6, v.leftEyePoints.size());
        assertEquals(8, v.innerLipPoints.size());
        // auto beauty, smoothing and the acne map ran to their end and left their maps
        assertFalse(a.isBeautyDetecting || a.isSmoothDetecting || a.isAcneDetecting);
        // Each map file must hold two bytes per face-box pixel. For example, a 100x140 box gives
        // 28000 bytes per file.
        long mapBytes = 2L * v.faceRect2.width() * v.faceRect2.height();
        for (String map : new String[] {"dstSkin.tmp", "dtlSkin.tmp", "detail.tmp"}) {
            assertEquals(map, mapBytes, new File(Environment.getExternalStorageDirectory(), map).length());
        }
    }

    @Test
    public void withoutAFaceEachToolShowsTheFaceError() {
        BeautyActivity a = open(noFace());
        assertFalse(a.faceDetected);
        // tools and bars are parallel arrays: bars[i] is the slider whose release follows the tap
        // on tools[i].
        int[] tools = {R.id.auto, R.id.btn_skin, R.id.btn_acne, R.id.btn_base, R.id.btn_slim, R.id.btn_eyebag,
                R.id.btn_enlarge, R.id.btn_brighten, R.id.btn_lip, R.id.btn_blush, R.id.btn_eyecolor, R.id.btn_teeth};
        SeekBar[] bars = {a.autoSeekBar, a.smoothSeekBar, a.intensitySeekBar, a.amountSeekBar, a.intensitySeekBar,
                a.intensitySeekBar, a.intensitySeekBar, a.intensitySeekBar, a.amountSeekBar, a.amountSeekBar,
                a.amountSeekBar, a.intensitySeekBar};
        for (int i = 0; i < tools.length; i++) {
            // The count is taken before the tap, so the tap plus the release together must add
            // exactly one toast, and that toast must be the face error.
            int shown = ShadowToast.shownToastCount();
            click(a, tools[i]);
            a.seekBarListener.onStopTrackingTouch(bars[i]);
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(a.getString(R.string.face_error), ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void withoutABitmapItToastsAndFinishes() {
        BeautyActivity a = open(null);
        assertTrue(a.isFinishing());
        assertEquals(a.getString(R.string.toast_no_image), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyKeepsTheToolResultAndCancelDropsIt() {
        BeautyActivity a = open(portrait());
        BeautyActivity.BeautyView v = a.beautyView;
        click(a, R.id.btn_eyebag);
        // Paints the tool's canvas green directly, giving a known pixel to follow through apply.
        v.mainCanvas.drawColor(0xFF00FF00);
        click(a, R.id.apply_1);
        assertEquals(BeautyActivity.EditMode.APPLY, a.currentMode);
        // After apply, the edit must reach both the committed bitmap and the displayed bitmap.
        assertEquals(0xFF00FF00, v.committedBitmap.getPixel(10, 10));
        assertEquals(0xFF00FF00, v.displayBitmap.getPixel(10, 10));

        click(a, R.id.btn_brighten);
        // The red drawn during the second tool must vanish on cancel. Working and display both
        // fall back to the green committed picture.
        v.mainCanvas.drawColor(0xFFFF0000);
        click(a, R.id.cancel_1);
        assertEquals(BeautyActivity.EditMode.CANCEL, a.currentMode);
        assertEquals(0xFF00FF00, v.workingBitmap.getPixel(10, 10));
        assertEquals(0xFF00FF00, v.displayBitmap.getPixel(10, 10));
    }

    @Test
    public void theToolMenuComesBackAfterApplyAndCancelForTheNextTool() {
        BeautyActivity a = open(portrait());
        BeautyActivity.BeautyView v = a.beautyView;
        View slim = a.findViewById(R.id.btn_slim);
        // Opening a tool hides the tool menu, so btn_slim is not shown again until apply or
        // cancel.
        click(a, R.id.btn_skin);
        assertFalse(slim.isShown());
        // SkinToolsTest.release sets the progress, fires onStopTrackingTouch and idles.
        SkinToolsTest.release(a, a.smoothSeekBar, 25);
        click(a, R.id.apply_2);
        assertTrue(slim.isShown() && !a.panelView.isShown());
        // This is the committed picture after smoothing. The slim apply further down must change
        // it, which shows that the menu restored after a cancel still opens a working tool.
        int[] smoothed = pixels(v.committedBitmap);
        click(a, R.id.btn_brighten);
        SkinToolsTest.release(a, a.intensitySeekBar, 25);
        click(a, R.id.cancel_1);
        assertTrue(slim.isShown() && !a.panelView.isShown());
        click(a, R.id.btn_slim);
        SkinToolsTest.release(a, a.intensitySeekBar, 25);
        click(a, R.id.apply_1);
        assertTrue(slim.isShown());
        assertFalse(Arrays.equals(smoothed, pixels(v.committedBitmap)));
    }

    /** What the view draws, or the picture drawn as the view draws it. */
    private static int[] drawn(BeautyActivity.BeautyView v, Bitmap picture) {
        // An off-screen bitmap the size of the view, so two renderings can be compared pixel by
        // pixel.
        Bitmap shot = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
        if (picture == null) {
            v.draw(new Canvas(shot));
        } else {
            // Draws the given picture with the view's own matrix and paint. This is the reference
            // for how the view would show that picture.
            new Canvas(shot).drawBitmap(picture, v.imageMatrix, v.bitmapPaint);
        }
        return pixels(shot);
    }

    @Test
    public void holdingBeforeShowsTheSourcePicture() {
        BeautyActivity a = open(portrait());
        click(a, R.id.btn_skin);
        SkinToolsTest.release(a, a.smoothSeekBar, 25);
        click(a, R.id.apply_2);
        int[] edited = drawn(a.beautyView, null);
        // ACTION_DOWN on the container holds the before view until the matching ACTION_UP.
        a.container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        int[] before = drawn(a.beautyView, null);
        // While the touch is held, the view must draw exactly the source bitmap through its
        // matrix, and that must differ from the edited rendering.
        assertArrayEquals(drawn(a.beautyView, a.sourceBitmap), before);
        assertFalse(Arrays.equals(edited, before));
        a.container.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, 5, 0));
        assertArrayEquals(edited, drawn(a.beautyView, null));
    }

    @Test
    public void resetBringsBackTheSourcePicture() {
        BeautyActivity a = open(portrait());
        BeautyActivity.BeautyView v = a.beautyView;
        click(a, R.id.btn_eyebag);
        v.mainCanvas.drawColor(0xFF00FF00);
        click(a, R.id.apply_1);
        click(a, R.id.btn_reset);
        int[] source = pixels(a.sourceBitmap);
        assertArrayEquals(source, pixels(v.committedBitmap));
        assertArrayEquals(source, pixels(v.workingBitmap));
        assertArrayEquals(source, pixels(v.displayBitmap));
        // the picture is shown fitted again, not mirrored
        float[] m = new float[9];
        v.imageMatrix.getValues(m);
        // Value 0 from getValues is the x scale; a mirrored picture would make it negative.
        assertTrue(m[0] > 0);
    }

    @Test
    public void panelDetailSwitchAndStyleButtonsDoWhatTheHandlerSays() {
        BeautyActivity a = open(portrait());
        click(a, R.id.btn_show_panel);
        assertEquals(View.VISIBLE, a.panelView.getVisibility());
        click(a, R.id.btn_hide_panel);
        assertEquals(View.GONE, a.panelView.getVisibility());

        // The switch turns the inner-lip cut-out off, and the value text must then read the off
        // string.
        a.toggleSwitch.performClick();
        idle();
        assertFalse(a.innerLipCutOut);
        assertEquals(a.getString(R.string.off), a.valueText.getText().toString());

        click(a, R.id.btn_blush);
        // With blush open, right_icon must give compareView2 the selected highlight, clear
        // afterImage's background to colour 0, and leave the blush masks built.
        click(a, R.id.right_icon);
        int highlight = a.getResources().getColor(R.color.beauty_selected);
        assertEquals(highlight, ((ColorDrawable) a.compareView2.getBackground()).getColor());
        assertEquals(0, ((ColorDrawable) a.afterImage.getBackground()).getColor());
        assertTrue(a.beautyView.blushMasksReady);
    }

    @Test
    public void pinchZoomScalesTheViewAlsoWhenTurned() {
        // Each op starts on a fresh activity, so the second op does not inherit the zoom from the
        // first.
        for (int op : new int[] {1, 2}) {
            BeautyActivity.BeautyView v = open(portrait()).beautyView;
            // op 1 keeps the fitted picture, op 2 turns it a quarter
            v.setScaleMatrix(op);
            float before = v.getScale();
            long t = 1000;
            // two fingers spread from 120 to 300 px apart
            v.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
            // The second finger goes down: pointer index 1 is packed into the action's index bits.
            v.onTouchEvent(touch(t, t += 10, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100, 220));
            // Each step moves both fingers 15 px apart, so the gap grows 120, 150 and so on up to
            // 300, a 2.5x spread. The scale must end between 1.4x and 4x of where it began.
            for (int step = 1; step <= 6; step++) {
                v.onTouchEvent(touch(t, t += 20, MotionEvent.ACTION_MOVE, 100 - 15 * step, 220 + 15 * step));
            }
            assertTrue(v.getScale() > before * 1.4f && v.getScale() < before * 4);
        }
    }

    private static MotionEvent touch(long down, long time, int action, float x0, float x1) {
        // Both pointers, with ids 0 and 1, stay at y 100, so only the horizontal gap changes
        // between events.
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            props[i].id = i;
            coords[i].x = i == 0 ? x0 : x1;
            coords[i].y = 100;
        }
        // The trailing arguments are metaState 0, buttonState 0, x and y precision 1, then
        // deviceId, edgeFlags, source and flags all 0.
        return MotionEvent.obtain(down, time, action, 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void saveWritesTheEditedJpegAndOpensShare() throws Exception {
        BeautyActivity a = open(portrait());
        click(a, R.id.btn_eyebag);
        Paint edit = new Paint();
        edit.setColor(0xFF00C000);
        // A green band 40 px wide runs down the whole left edge, to be found again in the saved
        // JPEG.
        a.beautyView.mainCanvas.drawRect(0, 0, 40, 240, edit);
        click(a, R.id.apply_1);
        click(a, R.id.btn_save);
        // Save sets the static dataPath to the file it wrote.
        File saved = new File(BeautyActivity.dataPath);
        assertEquals(new File(Environment.getExternalStorageDirectory(), StorageConfig.folderName), saved.getParentFile());
        // The file name must be eight digits, an underscore, six digits and .jpg.
        assertTrue(saved.getName().matches("\\d{8}_\\d{6}\\.jpg"));
        byte[] bytes = Files.readAllBytes(saved.toPath());
        Bitmap jpeg = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        assertNotNull(jpeg);
        // the canvas was trimmed to the edited picture: the green edit, its ground and the face
        int w = jpeg.getWidth(), h = jpeg.getHeight();
        // Samples the left band for the edit, a top-right pixel for the ground, and the upper
        // middle for the face.
        int edited = jpeg.getPixel(2, h / 2), corner = jpeg.getPixel(w - 2, 1), face = jpeg.getPixel(w / 2, h / 3);
        // JPEG is lossy, so the checks use ranges: green above 0xA0 and red below 0x40 in the
        // band.
        assertTrue(((edited >> 8) & 0xFF) > 0xA0 && ((edited >> 16) & 0xFF) < 0x40);
        // The corner's blue channel must be within 24 of the ground's 0xA0, and the face's red
        // channel within 24 of the skin's 0xE0.
        assertTrue(Math.abs((corner & 0xFF) - 0xA0) < 24 && Math.abs(((face >> 16) & 0xFF) - 0xE0) < 24);
        // The first broadcast must be a media scan for exactly the saved file's path.
        Intent scan = shadowOf(a.getApplication()).getBroadcastIntents().get(0);
        assertEquals("android.intent.action.MEDIA_SCANNER_SCAN_FILE", scan.getAction());
        assertEquals(saved.getPath(), scan.getData().getPath());
        assertEquals(ShareActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedSaveSaysSoAndOpensNoShare() throws Exception {
        BeautyActivity a = open(portrait());
        // a file where the picture folder should be
        File folder = new File(Environment.getExternalStorageDirectory(), StorageConfig.folderName);
        // A plain file takes the folder's name, so save cannot write there. The file is deleted at
        // the end.
        assertTrue(folder.createNewFile());
        click(a, R.id.btn_save);
        assertEquals(a.getString(R.string.save_error), ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(a).getNextStartedActivity());
        assertTrue(folder.delete());
    }

    @Test
    public void aFaceLowInATallPictureKeepsItsBox() {
        // The picture is 120 wide and 400 tall, and the face oval spans y 220-340.
        Bitmap tall = Bitmap.createBitmap(120, 400, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(tall);
        c.drawColor(0xFF6A7FA0);
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
        p.setColor(0xFFE0AC8C);
        c.drawOval(20, 220, 100, 340, p);
        BeautyActivity a = open(tall);
        assertTrue(a.faceDetected);
        // the box's top is the face's, below the picture's width
        assertTrue(a.faceRect[1] > 200 && a.faceRect[1] < 230);
        assertTrue(a.beautyView.faceRect2.contains(60, 280));
    }

    @Test
    public void backWithAToolOpenClosesItAndLeaves() {
        BeautyActivity a = open(portrait());
        click(a, R.id.btn_eyebag);
        // Opening the eye-bag tool shows flipper child 0. Back must switch to child 4 and finish
        // the activity.
        assertEquals(0, a.viewFlipper.getDisplayedChild());
        a.onBackPressed();
        assertEquals(4, a.viewFlipper.getDisplayedChild());
        assertTrue(a.isFinishing());
    }

    @Test
    public void savedStateKeysComeBack() {
        ActivityController<BeautyActivity> c = start(portrait(), null);
        BeautyActivity a = c.get();
        // Sets a value for each saved key, so each one can be seen to survive the save and
        // restore.
        a.mode = 7;
        a.beautyView.state.showFirstLoupe = true;
        a.beautyView.state.modeLevel = 4;
        a.beautyView.eyeBallUnset = false;
        Bundle state = new Bundle();
        c.saveInstanceState(state);
        // A new activity is built from the saved bundle with a fresh portrait, and the detected
        // face data must come back equal.
        BeautyActivity b = start(portrait(), state).get();
        assertEquals(7, b.mode);
        assertTrue(b.beautyView.state.showFirstLoupe && !b.beautyView.state.showSecondLoupe);
        assertEquals(4, b.beautyView.state.modeLevel);
        assertFalse(b.beautyView.eyeBallUnset);
        assertArrayEquals(a.faceRect, b.faceRect);
        assertArrayEquals(a.faceLandmarks, b.faceLandmarks);
        // The landmarks must be non-empty, so the array equality above is not trivially true.
        assertNotEquals(0, b.faceLandmarks.length);
    }
}
