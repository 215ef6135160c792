package com.elvalia.beautylib;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import com.elvalia.lyrebirdlibrary.EffectFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;

/*
 * Mode switching, the slide-in and slide-out panel logic, the back and save handlers,
 * the mode-specific bitmap clean-up, the value listeners, and background tasks.
 */
public class BeautyActivity extends AppCompatActivity {

    public BeautyView beautyView;

    public int[] faceLandmarks;

    public int[] faceRect;

    public face.FaceLoader effectListener;

    public EffectFragment effectFragment;

    public Animation slideInAnimation;

    public Animation slideOutAnimation;

    public View overlayView;

    public ViewFlipper viewFlipper;

    public int mode;

    public int defaultMode;

    public int cameraTabId;

    public RectF cropRect;

    public EditMode currentMode;

    public EditMode pendingMode;

    public View panelView;

    public View bottomPanel;

    public boolean isSmoothDetecting;

    public boolean isAcneDetecting;

    public boolean isBeautyDetecting;

    public boolean isFaceDetecting;

    public View beforeView;

    public boolean blushQueued = false;

    public boolean acneApplied;

    public AutoBeautyTask applyTask;

    public ViewGroup container;

    public Switch toggleSwitch;

    public ImageView beforeImage;

    public int colorIndex;

    public int blushValue;

    public int acneLevel;

    public int backupAdRetries;

    public LinearLayout sliderLayout;

    public TextView statusText;

    public SeekBar intensitySeekBar;

    public ImageView previewImage;

    public ProgressDialog progressDialog;

    public ProgressDialog acneProgressDialog;

    public ProgressDialog waitDialog;

    public ProgressDialog busyDialog;

    private class MarkPoint {
        public int x;
        public int y;
        public int startX;
        public int startY;
        public int endX;
        public int endY;
        public int radius;
    }

    public enum EditMode {

        NONE,

        AUTO,

        FILTER,

        SKIN,

        ACNE,

        SLIM,

        EYEBAG,

        ENLARGE,

        BRIGHTEN,

        APPLY,

        CANCEL,

        LIP,

        BLUSH,

        BASE,

        EYECOLOR,

        LANDMARK,

        TEETH
    }

    @SuppressLint("WrongConstant")
    public void showFilterPanel(int stage) {
        if (this.viewFlipper != null) {
            int currentPage = this.viewFlipper.getDisplayedChild();
            if (stage == 1) {
                this.viewFlipper.setDisplayedChild(1);
                this.viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(slideOutAnimation);
                overlayView.startAnimation(slideInAnimation);
                if (currentPage == 1) {
                    return;
                }
            }

            if (stage == 2) {
                this.viewFlipper.setDisplayedChild(2);
                this.viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(slideOutAnimation);
                overlayView.startAnimation(slideInAnimation);
                if (currentPage == 2) {
                    return;
                }
            }

            if (stage == 0) {
                this.viewFlipper.setDisplayedChild(0);
                this.viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(slideOutAnimation);
                overlayView.startAnimation(slideInAnimation);
                if (currentPage == 0) {
                    return;
                }
            }

            if (stage == 3) {
                this.viewFlipper.setDisplayedChild(3);
                this.viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(slideOutAnimation);
                overlayView.startAnimation(slideInAnimation);
            }
            if (stage == 5) {
                this.viewFlipper.setDisplayedChild(5);
                this.viewFlipper.setVisibility(View.VISIBLE);
                viewFlipper.startAnimation(slideOutAnimation);
                overlayView.startAnimation(slideInAnimation);
            }

            if (stage == 4) {
                this.viewFlipper.setDisplayedChild(4);
                // The flipper animates and hides only while it is visible, so repeating stage 4
                // does not replay the hide; the overlay animates every time.
                if (viewFlipper.getVisibility() == View.VISIBLE) {
                    viewFlipper.startAnimation(slideInAnimation);
                    viewFlipper.setVisibility(View.GONE);
                }
                overlayView.startAnimation(slideOutAnimation);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void adjustPanelLayout(int stage) {
        // cameraTabId is tested first, so if it equals defaultMode the camera layout wins. Any
        // other stage leaves both panels as they are.
        if (stage == this.cameraTabId) {
            this.bottomPanel.setVisibility(View.INVISIBLE);
            this.panelView.setVisibility(View.VISIBLE);
        } else if (stage == this.defaultMode) {
            this.bottomPanel.setVisibility(View.VISIBLE);
            this.panelView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 45 is the only one handled; an OK result from it is passed to this
        // activity's caller and the activity closes.
        if (resultCode == RESULT_OK && requestCode == 45) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // An open before view is closed first, and nothing else is reset on that press.
        if (beforeView != null && beforeView.getVisibility() == View.VISIBLE) {
            beforeView.setVisibility(View.GONE);
        } else {
            // Unless the flipper shows page 2 or 4, the mode's button is clicked again: the auto
            // button for AUTO, the filter button for any other mode. currentMode must not be null
            // here.
            if ((viewFlipper.getDisplayedChild() == 2 || viewFlipper.getDisplayedChild() == 4) == false) {
                if (currentMode.equals(EditMode.AUTO)) {
                    myClickHandler(findViewById(R.id.auto));
                } else {
                    myClickHandler(findViewById(R.id.filter));
                }

            }
            showFilterPanel(4);
        }
        // super runs in every branch, so the default back handling always follows, even after
        // closing the before view.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Requires beautyView and its state to be non-null. The keys must be read back with
        // exactly these spellings. The two arrays may be null.
        super.onSaveInstanceState(outState);
        outState.putIntArray("faceLandmarks", this.faceLandmarks);
        outState.putIntArray("faceRect", this.faceRect);
        outState.putBoolean("isFaceDetecting", this.isFaceDetecting);
        outState.putBoolean("isAcneDetecting", this.isAcneDetecting);
        outState.putBoolean("isSmoothDetecting", this.isSmoothDetecting);
        outState.putBoolean("isBeautyDetecting", this.isBeautyDetecting);
        outState.putInt("selectedFilterIndex", this.mode);
        outState.putBoolean("isDrawedLeft", this.beautyView.state.drawnLeft);
        outState.putBoolean("isDrawedRgiht", this.beautyView.state.drawnRight);
        outState.putInt("savedFilterIndex", this.beautyView.state.filterIndex);
        outState.putBoolean("isFirstTime", this.beautyView.eyeBallUnset);
    }

    @SuppressLint("WrongConstant")
    public final void applyCurrentTool() {
        switch (this.currentMode) {
            case NONE:
            default:
                break;
            case AUTO:
                EffectFragment.applyFilter(this.beautyView.state.filterIndex, this.beautyView.cheekBitmap);
                // Blush and shadow are recycled but the fields still point to them, so any later
                // reader must check isRecycled.
                if (this.beautyView.blushBitmap != null) {
                    this.beautyView.blushBitmap.recycle();
                }

                if (this.beautyView.shadowBitmap != null) {
                    this.beautyView.shadowBitmap.recycle();
                }

                // Smoothing and acne rerun only for a nonzero rotation.
                if (this.beautyView.rotation != 0) {
                    BeautyView.startSmooth(this.beautyView);
                    BeautyView.startAcne(this.beautyView);
                }
                this.acneApplied = false;
                break;
            case SKIN:
                EffectFragment.applyFilter(this.beautyView.state.filterIndex, this.beautyView.cheekBitmap);
                final BeautyView.RenderState stateSnapshot = this.beautyView.state;
                final int frameLimitSnapshot = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case ACNE:
                // sourceBitmap is recycled only while blushReady is false.
                if (!this.beautyView.blushReady) {
                    final BeautyView.RenderState smoothStateBackup = this.beautyView.state;
                    final int smoothFrameLimitBackup = this.beautyView.rotation;
                    if (this.beautyView.sourceBitmap != null) {
                        this.beautyView.sourceBitmap.recycle();
                    }
                }

                if (this.beautyView.foundationBitmap != null) {
                    this.beautyView.foundationBitmap.recycle();
                }

                if (this.beautyView.eyeColorBitmap != null) {
                    this.beautyView.eyeColorBitmap.recycle();
                }

                if (this.beautyView.layerSet != null && this.beautyView.layerSet.size() > 0) {
                    this.beautyView.layerSet.clear();
                }

                // ACNE starts acne first, then auto beauty, then smoothing; the other modes start
                // auto beauty first.
                BeautyView.startAcne(this.beautyView);
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                break;
            case SLIM:
                EffectFragment.applyFilter(this.beautyView.state.filterIndex, this.beautyView.cheekBitmap);
                final BeautyView.RenderState slimStateBackup = this.beautyView.state;
                final int slimFrameLimitBackup = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case EYEBAG:
                // Skipped when null or already recycled.
                if (this.beautyView.eyebagBitmap != null && !this.beautyView.eyebagBitmap.isRecycled()) {
                    this.beautyView.eyebagBitmap.recycle();
                }

                if (this.beautyView.skinBitmap != null && !this.beautyView.skinBitmap.isRecycled()) {
                    this.beautyView.skinBitmap.recycle();
                }
                this.beautyView.lipMode = false;
                EffectFragment.applyFilter(this.beautyView.state.filterIndex, this.beautyView.cheekBitmap);
                // rotation is stored as the eye-bag level before the rerun, so the pipeline reads
                // the new value.
                this.beautyView.state.eyeBagLevel = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case ENLARGE:
                EffectFragment.applyFilter(this.beautyView.state.filterIndex, this.beautyView.cheekBitmap);
                this.beautyView.state.enlargeLevel = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case BRIGHTEN:
                EffectFragment.applyFilter(this.beautyView.state.filterIndex, this.beautyView.cheekBitmap);
                this.beautyView.state.brightenLevel = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case BLUSH:
            case LIP:
            case BASE:
            case EYECOLOR:
            case TEETH:
                EffectFragment.applyFilter(this.beautyView.state.filterIndex, this.beautyView.cheekBitmap);
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case LANDMARK:
                statusText.setVisibility(View.VISIBLE);
                intensitySeekBar.setVisibility(View.VISIBLE);
                // pendingMode must not be null. Eye colour and lip leave LANDMARK for page 5 and
                // teeth for page 0. Any other pending mode keeps currentMode at LANDMARK, but
                // every branch still clears the points and reruns.
                if (this.pendingMode.equals(EditMode.EYECOLOR) || this.pendingMode.equals(EditMode.LIP)) {
                    this.showFilterPanel(5);
                    this.currentMode = this.pendingMode;
                    // The points are cleared before invalidate, so the redraw no longer shows the
                    // markers.
                    if (this.beautyView.pointsSet != null) {
                        this.beautyView.pointsSet.clear();
                    }
                    this.beautyView.invalidate();
                    BeautyView.startAutoBeauty(this.beautyView);
                    BeautyView.startSmooth(this.beautyView);
                    BeautyView.startAcne(this.beautyView);
                    break;
                } else {
                    if (this.pendingMode.equals(EditMode.TEETH)) {
                        statusText.setVisibility(View.VISIBLE);
                        intensitySeekBar.setVisibility(View.VISIBLE);
                        this.showFilterPanel(0);
                        this.currentMode = this.pendingMode;
                    }
                    if (this.beautyView.pointsSet != null) {
                        this.beautyView.pointsSet.clear();
                    }
                    this.beautyView.invalidate();
                    BeautyView.startAutoBeauty(this.beautyView);
                    BeautyView.startSmooth(this.beautyView);
                    BeautyView.startAcne(this.beautyView);
                }
                break;
        }
    }

    /**
     * Redraws the face with the brush overlay at a strength taken from rotation, while the shared
     * acne progress dialog is shown.
     */
    public class FaceDrawTask extends AsyncTask<Void, Void, Void> {

        public final BeautyActivity activity;

        public BeautyView view;

        public FaceDrawTask(BeautyActivity activity, BeautyView beautyView) {
            this.activity = activity;
            this.view = beautyView;
        }

        @Override
        public void onPreExecute() {
            this.activity.acneProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            if (this.view.blurPaint != null) {
                // The base face is drawn first, so the brush blends over the same base on each run
                // instead of over its previous result.
                this.view.mainCanvas.drawBitmap(this.view.faceBitmap2, 0.0F, 0.0F, this.view.bitmapPaint);
                // Paint alpha spans 0 to 255. rotation is scaled by 4, so 25 gives alpha 100 and
                // 63 gives 252.
                this.view.blurPaint.setAlpha(this.view.rotation * 4);
                if (this.view.brushBitmap != null && !this.view.brushBitmap.isRecycled()) {
                    this.view.mainCanvas.drawBitmap(this.view.brushBitmap, this.view.dstRect.left, this.view.dstRect.top, this.view.blurPaint);
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            BeautyView.renderPreview(this.view);
            this.view.invalidate();
            // Dismiss is guarded and wrapped in try, because dismissing a dialog whose window is
            // gone throws; the error is printed instead.
            if (this.activity.acneProgressDialog.isShowing()) {
                try {
                    this.activity.acneProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * Warps the face quads and draws the saved face region back, under the same dialog with the
     * acne message.
     */
    public class MaskDrawTask extends AsyncTask<Void, Void, Void> {
        public final BeautyActivity activity;
        public BeautyView view;

        public MaskDrawTask(BeautyActivity activity, BeautyView beautyView) {
            this.activity = activity;
            this.view = beautyView;
        }

        @Override
        public void onPreExecute() {
            this.activity.acneProgressDialog.setMessage(this.activity.getString(R.string.message_detecting_acne));
            this.activity.acneProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The face region is copied out before the quads are warped. createBitmap throws if
            // faceRect2 reaches past faceBitmap2.
            Bitmap croppedBitmap = Bitmap.createBitmap(this.view.faceBitmap2,
                    this.view.faceRect2.left,
                    this.view.faceRect2.top,
                    this.view.faceRect2.width(),
                    this.view.faceRect2.height());

            if (this.view.faceData.sourceQuads != null && this.view.faceData.targetQuads != null) {
                int width = this.view.faceRect2.width();
                int height = this.view.faceRect2.height();
                if (this.view.faceData.sourceQuads != null && this.view.faceData.targetQuads != null) {
                    this.view.faceData.resultQuads = new effects.Brush.Quad[this.view.faceData.sourceQuads.length];

                    for (int i = 0; i < this.view.faceData.sourceQuads.length; ++i) {
                        // Each result quad is interpolated corner by corner from source to target,
                        // at the fraction given by progress.
                        this.view.faceData.resultQuads[i] = new effects.Brush.Quad(effects.Brush.interpolate(this.view.faceData.progress, this.view.faceData.sourceQuads[i].topLeft, this.view.faceData.targetQuads[i].topLeft), effects.Brush.interpolate(this.view.faceData.progress, this.view.faceData.sourceQuads[i].bottomLeft, this.view.faceData.targetQuads[i].bottomLeft), effects.Brush.interpolate(this.view.faceData.progress, this.view.faceData.sourceQuads[i].topRight, this.view.faceData.targetQuads[i].topRight), effects.Brush.interpolate(this.view.faceData.progress, this.view.faceData.sourceQuads[i].bottomRight, this.view.faceData.targetQuads[i].bottomRight));
                        this.view.faceData.resultQuads[i].apply();
                        this.view.faceData.sourceQuads[i].apply();
                    }

                    // resultQuads is only needed inside the loop; clearing it keeps no warp result
                    // on faceData.
                    this.view.faceData.resultQuads = null;
                }

                if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                    // The saved copy goes back at the rectangle's own origin, then is recycled.
                    this.view.mainCanvas.drawBitmap(croppedBitmap, (float) this.view.faceRect2.left, (float) this.view.faceRect2.top, null);
                    croppedBitmap.recycle();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void v) {
            BeautyView.renderPreview(this.view);
            this.view.invalidate();
            if (this.activity.acneProgressDialog.isShowing()) {
                try {
                    this.activity.acneProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The shared dialog's message is restored to the smoothing text, because
                // onPreExecute replaced it. This only happens when the dialog was still showing.
                this.activity.acneProgressDialog.setMessage(this.activity.getString(R.string.smoothtingmsg));
            }

        }
    }

    /**
     * Smooths the face region of the given bitmap through BeautyJNI, builds two RGB_565 maps and
     * writes them to memory-mapped temp files on external storage. isSmoothDetecting stays true
     * from onPreExecute until onPostExecute. tag only labels the log lines.
     */
    public class SkinProcessTask extends AsyncTask<Void, Void, Void> {

        public final BeautyActivity activity;
        public BeautyView view;
        public Bitmap sourceBitmap;
        public String tag;
        public long mapSize;

        public SkinProcessTask(BeautyActivity activity, BeautyView beautyView, Bitmap bitmap, String message) {
            this.activity = activity;
            this.view = beautyView;
            this.sourceBitmap = bitmap;
            this.tag = message;

        }

        @Override
        public void onPreExecute() {
            this.activity.isSmoothDetecting = true;
        }

        @Override
        public Void doInBackground(Void... voids) {
            System.out.println(this.tag + " in");
            // A null or zero-sized face rectangle skips all the work; onPostExecute still runs and
            // clears the flag.
            if (this.view.faceRect2 != null && this.view.faceRect2.width() != 0 && this.view.faceRect2.height() != 0) {
                int width = this.view.faceRect2.width();
                int height = this.view.faceRect2.height();
                int[] mainPixels = new int[width * height];
                Bitmap sourceBmp = this.sourceBitmap;
                int sourceX = 0;
                int sourceY = 0;
                // A source wider than the face rectangle is taken as the full image and read at
                // the rectangle's origin; otherwise it is taken as already cropped and read from
                // 0,0. getPixels throws if the region runs past the bitmap.
                if (sourceBmp.getWidth() > width) {
                    sourceX = this.view.faceRect2.left;
                    sourceY = this.view.faceRect2.top;
                }

                this.sourceBitmap.getPixels(mainPixels, 0, width, sourceX, sourceY, width, height);
                // Cancellation is checked once, before the native smoothing; a cancel after this
                // point still writes both files.
                if (!this.isCancelled()) {

                    System.out.println("basladi");
                    int[] eyePixels = BeautyJNI.smoothPixels(mainPixels, width, height, 3, 4);
                    System.out.println("bitti");
                    this.view.eyeBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    this.view.faceBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    // Returning here skips the temp files.
                    if (this.view.eyeBitmap == null || this.view.eyeBitmap.isRecycled()) {
                        return null;
                    }

                    this.view.eyeBitmap.setPixels(eyePixels, 0, width, 0, 0, width, height);
                    // faceBitmap is filled from mainPixels only after this call, so it holds
                    // whatever the call leaves in that array. eyeBitmap was filled before the
                    // call.
                    BeautyJNI.jniGenerateDetailMapArray(mainPixels, eyePixels);
                    if (this.view.faceBitmap == null || this.view.faceBitmap.isRecycled()) {
                        return null;
                    }

                    this.view.faceBitmap.setPixels(mainPixels, 0, width, 0, 0, width, height);

                    // Both maps are written to memory-mapped temp files on external storage
                    try {
                        File eyeTmp = new File(String.valueOf(Environment.getExternalStorageDirectory()) + this.activity.getString(R.string.myounizip) + "dstSkin.tmp");
                        // An existing file is deleted and recreated empty; a missing one is
                        // created by RandomAccessFile in "rw" mode.
                        if (eyeTmp.exists()) {
                            eyeTmp.delete();
                            eyeTmp.createNewFile();
                        }

                        // The mapped size equals the pixel buffer. For a 300×400 RGB_565 bitmap,
                        // rowBytes is typically 600, giving 240000 bytes. A READ_WRITE map grows
                        // the file to this size, so copyPixelsToBuffer fits.
                        this.mapSize = (long) this.view.eyeBitmap.getRowBytes() * height;
                        this.view.eyeBitmap.copyPixelsToBuffer(new RandomAccessFile(eyeTmp, "rw").getChannel()
                                .map(FileChannel.MapMode.READ_WRITE, 0L, this.mapSize));
                        // The field keeps pointing to the recycled bitmap after its pixels reach
                        // the file.
                        this.view.eyeBitmap.recycle();
                        File faceTmp = new File(String.valueOf(Environment.getExternalStorageDirectory()) + this.activity.getString(R.string.myounizip) + "dtlSkin.tmp");
                        if (faceTmp.exists()) {
                            faceTmp.delete();
                            faceTmp.createNewFile();
                        }

                        RandomAccessFile faceFile = new RandomAccessFile(faceTmp, "rw");
                        FileChannel faceChannel = faceFile.getChannel();
                        this.view.faceBitmap.copyPixelsToBuffer(faceChannel.map(FileChannel.MapMode.READ_WRITE, 0L,
                                (long) (this.view.faceBitmap.getRowBytes() * height)));
                        this.view.faceBitmap.recycle();
                        faceChannel.close();
                        faceFile.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                System.out.println(this.tag + " out");
            }

            return null;
        }

        @Override
        public void onPostExecute(Void voids) {
            if (!this.isCancelled()) {
                // A blush request that arrived during smoothing is served here once smoothing has
                // finished, then cleared so it runs once.
                if (this.activity.blushQueued) {
                    BeautyView.loadSkin(this.view);
                    BeautyView.drawBrushOverlay(this.view);
                    BeautyView.renderPreview(this.view);
                    this.view.invalidate();
                    this.activity.blushQueued = false;
                }

                this.activity.isSmoothDetecting = false;
                if (this.activity.progressDialog.isShowing()) {
                    try {
                        this.activity.progressDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
    }


    class FilterChangeListener implements effects.EffectSettings.FilterResetCallback {
        public final BeautyActivity activity;

        public FilterChangeListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFilterReset(int level) {
            BeautyView.renderPreview(this.activity.beautyView);
            this.activity.beautyView.invalidate();
        }

    }

    class FilterIndexListener implements effects.EffectSettings.FilterSelectCallback {
        public final BeautyActivity activity;

        public FilterIndexListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFilterSelected(int level) {
            // mode is what onSaveInstanceState stores as selectedFilterIndex.
            activity.mode = level;
        }

    }

    class BeautyValueListener implements effects.BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public BeautyValueListener(BeautyActivity owner) {
            this.activity = owner;
        }

        @Override
        public void onValueChanged(int level) {
            // The level is always stored; the eye work runs only while face detection is not in
            // progress.
            this.activity.backupAdRetries = level;
            if (!this.activity.isFaceDetecting && !this.activity.beautyView.detailReady) {
                this.activity.beautyView.prepareEyes();
            }

            // This is not an else: if prepareEyes sets detailReady at once, the task starts in
            // this same call. The thread pool lets it run beside other tasks instead of waiting on
            // AsyncTask's serial executor.
            if (!this.activity.isFaceDetecting && this.activity.beautyView.detailReady) {
                (new EyeBallTask(this.activity, this.activity.beautyView)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }

        }

    }

    class BeautyResetListener implements effects.BeautyController.RedrawCallback {
        public final BeautyActivity owner;

        public BeautyResetListener(BeautyActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onReset(int state) {
            BeautyView.renderPreview(this.owner.beautyView);
            this.owner.beautyView.invalidate();
        }

    }

    class EyeSliderListener implements effects.BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public EyeSliderListener(BeautyActivity owner) {
            this.activity = owner;
        }

        @Override
        public void onValueChanged(int colorIndex) {
            this.activity.colorIndex = colorIndex;
            // Same pattern as BeautyValueListener: prepare on first use, otherwise run LipTask,
            // and do neither during face detection.
            if (!this.activity.isFaceDetecting && !this.activity.beautyView.contourReady) {
                this.activity.beautyView.prepareLips(1);
            }

            if (!this.activity.isFaceDetecting && this.activity.beautyView.contourReady) {
                (new LipTask(this.activity, this.activity.beautyView)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }

        }

    }

    class EyeChangeListener implements effects.BeautyController.RedrawCallback {
        public final BeautyActivity activity;

        public EyeChangeListener(BeautyActivity beautyActivity) {
            this.activity = beautyActivity;
        }

        @Override
        public void onReset(int eyeColor) {
            BeautyView.renderPreview(this.activity.beautyView);
            this.activity.beautyView.invalidate();
        }

    }


    class AcneSliderListener implements effects.BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public AcneSliderListener(BeautyActivity beautyActivity) {
            this.activity = beautyActivity;
        }

        @Override
        public void onValueChanged(int acneLevel) {
            this.activity.acneLevel = acneLevel;
            // Same pattern: initMasks on first use, otherwise BaseTask, and neither during face
            // detection.
            if (!this.activity.isFaceDetecting && !this.activity.beautyView.landmarksReady) {
                this.activity.beautyView.initMasks();
            }

            if (!this.activity.isFaceDetecting && this.activity.beautyView.landmarksReady) {
                (new BaseTask(this.activity, this.activity.beautyView)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }

        }

    }

    class AcneChangeListener implements effects.BeautyController.RedrawCallback {
        public final BeautyActivity activity;

        public AcneChangeListener(BeautyActivity beautyActivity) {
            this.activity = beautyActivity;
        }

        @Override
        public void onReset(int acneLevel) {
            BeautyView.renderPreview(this.activity.beautyView);
            this.activity.beautyView.invalidate();
        }

    }

    class AcneValueListener implements effects.BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public AcneValueListener(BeautyActivity beautyActivity) {
            this.activity = beautyActivity;
        }

        @Override
        public void onValueChanged(int blushValue) {
            this.activity.blushValue = blushValue;
            // Same pattern: prepareBlur on first use, otherwise PixelDrawTask, and neither during
            // face detection.
            if (!this.activity.isFaceDetecting && !this.activity.beautyView.blurEnabled) {
                this.activity.beautyView.prepareBlur();
            }

            if (!this.activity.isFaceDetecting && this.activity.beautyView.blurEnabled) {
                (new PixelDrawTask(this.activity, this.activity.beautyView)).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }

        }

    }

    class AcneResetListener implements effects.BeautyController.RedrawCallback {
        public final BeautyActivity activity;

        public AcneResetListener(BeautyActivity beautyActivity) {
            this.activity = beautyActivity;
        }

        @Override
        public void onReset(int blushValue) {
            BeautyView.renderPreview(this.activity.beautyView);
            this.activity.beautyView.invalidate();
        }

    }

    public class EffectListener implements EffectFragment.Listener {
        public final BeautyActivity activity;

        public EffectListener(BeautyActivity owner) {
            this.activity = owner;
        }

    }
}
