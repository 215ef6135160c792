package com.elvalia.beautylib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import beautycore.BeautyController;
import beautycore.PathUtils;
import com.elvalia.lyrebirdlibrary.EffectFragment;

public class BeautyActivity extends AppCompatActivity {

    public int defaultMode;

    public ImageView resultImage;

    public BeautyController effectAdapter;

    public TextView valueText;

    public boolean isFaceDetecting;

    public Animation slideOutAnimation;

    public ImageView beforeImage;

    public View beforeView;

    public Switch toggleSwitch;

    public boolean detailEnabled;

    public int mode;
    public int backupAdRetries;
    public SeekBar smoothSeekBar;
    public LinearLayout sliderLayout;
    public BeautyView beautyView;
    public int colorIndex;
    public TextView colorLabel;

    public Dialog loadingDialog;
    public ProgressDialog progressDialog2;

    public ProgressDialog acneProgressDialog;
    public ProgressDialog faceProgressDialog;

    public ViewGroup container;
    public ImageView afterImage2;

    public TextView statusText;

    class BeautyValueListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public BeautyValueListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChanged(int value) {
            // The stored value is read later by EyeBallTask as an index into PathUtils.eyeColors.
            activity.backupAdRetries = value;

            if (!activity.isFaceDetecting && !activity.beautyView.detailReady) {
                activity.beautyView.prepareEyes();
            }

            // detailReady is read again after prepareEyes, so the task starts in this same call
            // only if preparation left it set.
            if (!activity.isFaceDetecting && activity.beautyView.detailReady) {
                // The thread-pool executor lets this task run alongside other tasks instead of
                // queueing behind them. All of the tasks draw into the same mainCanvas.
                new EyeBallTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
        }
    }

    public class EnlargeTask extends AsyncTask<Void, Integer, Void> {
        public final BeautyActivity activity;
        public BeautyView canvasView;
        public EnlargeTask(BeautyActivity activity, BeautyView canvasView) {
            this.activity = activity;
            this.canvasView = canvasView;
        }

        @Override
        public void onPreExecute() {
            // All tasks share acneProgressDialog, so the first task to finish hides it even if
            // another is still running.
            activity.acneProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // The untouched image is redrawn first, so effects do not stack on the previous
            // result.
            canvasView.mainCanvas.drawBitmap(canvasView.faceBitmap2, 0.0f, 0.0f, null);
            // Regions with an empty rect are skipped, and the reset image stays as it is there.
            if (!canvasView.acneRectBase.isEmpty())
                PathUtils.drawEnlarge(canvasView.mainCanvas, canvasView.landmarkBitmap, canvasView.acnePoints, canvasView.acneRectBase, canvasView.rotation, canvasView.bitmapPaint);
            if (!canvasView.brightenRect.isEmpty()) {
                PathUtils.drawEnlarge(canvasView.mainCanvas, canvasView.landmarkBitmap, canvasView.browLandmarks, canvasView.brightenRect, canvasView.rotation, canvasView.bitmapPaint);
            }

            return null;
        }

        /**
         * onPostExecute runs on the UI thread. The preview is rebuilt before the view is
         * invalidated so the redraw shows the new result.
         */
        @Override
        public void onPostExecute(Void result) {
            BeautyView.renderPreview(canvasView);
            canvasView.invalidate();
            if (activity.acneProgressDialog.isShowing()) {
                // dismiss can throw once the activity's window is gone, and here the exception is
                // only logged.
                try {
                    activity.acneProgressDialog.dismiss();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class EyeBallTask extends AsyncTask<Void, Integer, Void> {
        public final BeautyActivity activity;
        public BeautyView canvasView;

        public EyeBallTask(BeautyActivity activity, BeautyView canvasView) {
            this.activity = activity;
            this.canvasView = canvasView;
        }

        @Override
        public void onPreExecute() {
            activity.acneProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // start again from the untouched image
            canvasView.mainCanvas.drawBitmap(canvasView.faceBitmap2, 0.0f, 0.0f, null);
            // Without acnePixels, only the reset image is drawn and the preview shows no effect.
            if (canvasView.acnePixels != null) {
                // backupAdRetries indexes eyeColors, so it must lie within that array's range.
                PathUtils.tintPixels(canvasView.acnePixels, PathUtils.eyeColors[activity.backupAdRetries]);
                canvasView.blendBitmap.setPixels(canvasView.acnePixels, 0, canvasView.blendBitmap.getWidth(), 0, 0, canvasView.blendBitmap.getWidth(), canvasView.blendBitmap.getHeight());

                if (canvasView.eyeBitmap2 != null && !canvasView.eyeBitmap2.isRecycled()) {
                    canvasView.maskCanvas = new Canvas(canvasView.eyeBitmap2);
                    Paint maskPaint = new Paint();
                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                    if (canvasView.blendBitmap != null && !canvasView.blendBitmap.isRecycled()) {
                        canvasView.maskCanvas.drawBitmap(canvasView.blendBitmap, 0.0f, 0.0f, null);

                        if (canvasView.eyeMaskBitmap != null && !canvasView.eyeMaskBitmap.isRecycled()) {
                            Canvas tempCanvas = new Canvas(canvasView.eyeMaskBitmap);
                            tempCanvas.drawBitmap(canvasView.faceBitmap2, canvasView.leftEyeRegion, new Rect(0, 0, canvasView.leftEyeRegion.width(), canvasView.leftEyeRegion.height()), null);
                            if (canvasView.acnePoints != null && canvasView.acnePoints.size() != 0) {
                                canvasView.detailPath = PathUtils.createPath(canvasView.acnePoints);
                                // The crop was copied to (0,0) of eyeMaskBitmap, so the path is
                                // shifted by the region origin. With left 120 and top 80, the
                                // point (150,100) becomes (30,20).
                                canvasView.detailPath.offset(-canvasView.leftEyeRegion.left, -canvasView.leftEyeRegion.top);
                                // INVERSE_EVEN_ODD plus the CLEAR paint erases everything outside
                                // the landmark outline, so only the inside of the crop keeps its
                                // pixels.
                                canvasView.detailPath.setFillType(Path.FillType.INVERSE_EVEN_ODD);

                                Paint clearPaint = new Paint();
                                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                tempCanvas.drawPath(canvasView.detailPath, clearPaint);

                                Paint sceenPaint = new Paint();
                                // SRC_IN keeps eyeBitmap2 only where the crop still has pixels,
                                // which confines it to the outline cleared above.
                                sceenPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                if (canvasView.eyeBitmap2 != null && !canvasView.eyeBitmap2.isRecycled() && canvasView.anchorPoint != null) {
                                    // Subtracting half of brushRadius centres eyeBitmap2 on
                                    // anchorPoint, and subtracting the region origin moves it into
                                    // crop coordinates. With anchor x 200, brushRadius 40 and left
                                    // 120, it lands at x 60.
                                    tempCanvas.drawBitmap(canvasView.eyeBitmap2, canvasView.anchorPoint.x - activity.beautyView.brushRadius / 2 - canvasView.leftEyeRegion.left, canvasView.anchorPoint.y - activity.beautyView.brushRadius / 2 - canvasView.leftEyeRegion.top, sceenPaint);

                                    // The base image is drawn again here, so the blended eye crops
                                    // are composited onto the original face.
                                    canvasView.mainCanvas.drawBitmap(canvasView.faceBitmap2, 0.0f, 0.0f, null);
                                    Paint tempPaint = new Paint();
                                    // Paint alpha runs from 0 to 255, so a rotation of 51 already
                                    // gives 255, and a rotation of 20 gives 100.
                                    tempPaint.setAlpha(canvasView.rotation * 5);
                                    // The 2 px blur softens the crop's edge against the face.
                                    tempPaint.setMaskFilter(new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.NORMAL));
                                    if (canvasView.eyeMaskBitmap != null && !canvasView.eyeMaskBitmap.isRecycled()) {
                                        canvasView.mainCanvas.drawBitmap(canvasView.eyeMaskBitmap, canvasView.leftEyeRegion.left, canvasView.leftEyeRegion.top, tempPaint);

                                        if (canvasView.brightenBitmap != null && !canvasView.brightenBitmap.isRecycled()) {
                                            Canvas tempCanvas1 = new Canvas(canvasView.brightenBitmap);
                                            tempCanvas1.drawBitmap(canvasView.faceBitmap2, canvasView.blushRect, new Rect(0, 0, canvasView.blushRect.width(), canvasView.blushRect.height()), null);
                                            if (canvasView.browLandmarks != null && canvasView.browLandmarks.size() != 0) {
                                                canvasView.acnePath = PathUtils.createPath(canvasView.browLandmarks);
                                                canvasView.acnePath.offset(-canvasView.blushRect.left, -canvasView.blushRect.top);
                                                canvasView.acnePath.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                                // The same clearing paint is reused for the second
                                                // region.
                                                tempCanvas1.drawPath(canvasView.acnePath, clearPaint);

                                                if (canvasView.eyeBitmap2 != null && !canvasView.eyeBitmap2.isRecycled() && canvasView.rightEyeCenter != null) {
                                                    // This mirrors the left-eye placement, using
                                                    // rightEyeCenter and blushRect.
                                                    tempCanvas1.drawBitmap(canvasView.eyeBitmap2, canvasView.rightEyeCenter.x - activity.beautyView.brushRadius / 2 - canvasView.blushRect.left, canvasView.rightEyeCenter.y - activity.beautyView.brushRadius / 2 - canvasView.blushRect.top, sceenPaint);
                                                    if (canvasView.brightenBitmap != null && !canvasView.brightenBitmap.isRecycled()) {
                                                        canvasView.mainCanvas.drawBitmap(canvasView.brightenBitmap, canvasView.blushRect.left, canvasView.blushRect.top, tempPaint);
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            BeautyView.renderPreview(canvasView);
            canvasView.invalidate();
            if (activity.acneProgressDialog.isShowing()) {
                try {
                    activity.acneProgressDialog.dismiss();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class EyebagTask extends AsyncTask<Void, Integer, Void> {
        public final BeautyActivity activity;
        public BeautyView canvasView;

        public EyebagTask(BeautyActivity activity, BeautyView canvasView) {
            this.activity = activity;
            this.canvasView = canvasView;
        }

        @Override
        public void onPreExecute() {
            activity.acneProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Resetting mainCanvas to the base image keeps repeated runs from compounding.
            canvasView.mainCanvas.drawBitmap(canvasView.faceBitmap2, 0.0f, 0.0f, null);
            Bitmap newEyebagBitmap = PathUtils.renderEyebag(canvasView.drawCanvas2, canvasView.eyebagBitmap, canvasView.enlargePath, canvasView.fillPaint, canvasView.circlePaint, canvasView.rotation);
            // The second region is rendered only if the first call returned a usable bitmap.
            if (newEyebagBitmap != null && !newEyebagBitmap.isRecycled()) {
                canvasView.mainCanvas.drawBitmap(newEyebagBitmap, canvasView.faceBounds.left, canvasView.faceBounds.top, null);
                newEyebagBitmap = PathUtils.renderEyebag(canvasView.drawCanvas2, canvasView.skinBitmap, canvasView.skinPath, canvasView.fillPaint, canvasView.circlePaint, canvasView.rotation);
                if (newEyebagBitmap != null && !newEyebagBitmap.isRecycled()) {
                    // The second result is placed at eyeRect's origin, while the first is placed
                    // at faceBounds' origin.
                    canvasView.mainCanvas.drawBitmap(newEyebagBitmap, canvasView.eyeRect.left, canvasView.eyeRect.top, null);
                    newEyebagBitmap.recycle();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            BeautyView.renderPreview(canvasView);
            canvasView.invalidate();
            if (activity.acneProgressDialog.isShowing()) {
                try {
                    activity.acneProgressDialog.dismiss();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class LipTask extends AsyncTask<Void, Integer, Void> {
        public final BeautyActivity activity;
        public BeautyView canvasView;

        public LipTask(BeautyActivity activity, BeautyView canvasView) {
            this.activity = activity;
            this.canvasView = canvasView;
        }

        @Override
        public void onPreExecute() {
            activity.acneProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Returning early leaves mainCanvas untouched, but onPostExecute still runs and
            // dismisses the dialog.
            if (canvasView.shadowPaint == null || canvasView.eyePath == null)
                return null;

            // colorIndex must be a valid index into lipColors.
            canvasView.shadowPaint.setColor(PathUtils.lipColors[activity.colorIndex]);
            canvasView.drawCanvas.drawPath(canvasView.eyePath, canvasView.shadowPaint);

            // The contour stroke is added on top of the fill only while detailEnabled is set.
            if (activity.detailEnabled)
                canvasView.drawCanvas.drawPath(canvasView.contourPath, canvasView.brushPaint);

            int width = canvasView.maskBounds.width();
            int height = canvasView.maskBounds.height();
            // The buffer size comes from maskBounds, so maskBitmap must be at least that large. A
            // 200x80 bound needs 16000 ints.
            int[] iArr = new int[(width * height)];
            canvasView.maskBitmap.getPixels(iArr, 0, canvasView.maskBounds.width(), 0, 0, canvasView.maskBounds.width(), canvasView.maskBounds.height());
            PathUtils.applyMask(canvasView.maskPixels, iArr);
            canvasView.maskBitmap.setPixels(iArr, 0, canvasView.maskBounds.width(), 0, 0, canvasView.maskBounds.width(), canvasView.maskBounds.height());

            // The base image is redrawn before the tinted mask is laid over it.
            canvasView.mainCanvas.drawBitmap(canvasView.faceBitmap2, 0.0f, 0.0f, canvasView.bitmapPaint);
            // A rotation of 42 gives an alpha of 252, and any value above 42 goes past 255.
            canvasView.maskPaint.setAlpha(canvasView.rotation * 6);
            if (canvasView.maskBitmap != null && !canvasView.maskBitmap.isRecycled()) {
                canvasView.mainCanvas.drawBitmap(canvasView.maskBitmap, canvasView.maskBounds.left, canvasView.maskBounds.top, canvasView.maskPaint);
                // Zeroing the buffer and writing it back leaves maskBitmap fully transparent for
                // the next run.
                for (int i2 = 0; i2 < iArr.length; i2++) {
                    iArr[i2] = 0;
                }
                canvasView.maskBitmap.setPixels(iArr, 0, canvasView.maskBounds.width(), 0, 0, canvasView.maskBounds.width(), canvasView.maskBounds.height());
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            BeautyView.renderPreview(canvasView);
            canvasView.invalidate();
            if (activity.acneProgressDialog.isShowing()) {
                try {
                    activity.acneProgressDialog.dismiss();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public int cameraTabId;

    public boolean enlargeQueued = false;
    public boolean applyQueued = false;
    public boolean blushQueued = false;

    public class EffectListener implements EffectFragment.FragmentListener {
        public final BeautyActivity activity;
        public EffectListener(BeautyActivity activity) {
            this.activity = activity;
        }
    }

    class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        public final BeautyActivity activity;
        public SwitchCheckListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            // Both branches differ only in the label and the flag, and each re-renders the lips
            // with the new setting.
            if (activity.toggleSwitch.isChecked()) {
                activity.valueText.setText(R.string.on);
                // detailEnabled has to be set before LipTask starts, because doInBackground reads
                // it.
                activity.detailEnabled = true;
                // During face detection nothing is rendered, but the choice is still recorded for
                // later runs.
                if (!activity.isFaceDetecting) {
                    if (!activity.beautyView.contourReady) {
                        activity.beautyView.prepareLips();

                    }

                    new LipTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            } else {
                activity.valueText.setText(R.string.off);
                activity.detailEnabled = false;
                if (!activity.isFaceDetecting) {
                    if (!activity.beautyView.contourReady) {
                        activity.beautyView.prepareLips();

                    }

                    new LipTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }

        }
    }

    private class BrushPoint {
        public int alpha;
        public int bottom;

        public int centerX;
        public int centerY;

        public int hue;
        public int saturation;
        public int brightness;
    }
}
