package com.elvalia.beautylib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import facetools.BeautyController;
import facetools.Brush;
import facetools.ControlPoint;
import facetools.PathUtils;
import com.facebook.ads.InterstitialAd;
import com.elvalia.lyrebirdlibrary.EffectFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

public class BeautyActivity extends AppCompatActivity {

    public static String imagePath;
    public TextView titleText;
    public Dialog dialog;
    public int acneLevel;
    public InterstitialAd interstitialAd;
    public int selectedIndex;
    public int lastIndex;
    public LinearLayout toolbarLayout;
    public TextView valueText;
    public int currentIndex;
    public int screenHeight;
    public EffectFragment effectFragment;
    public Switch switchView;
    public View overlayView;
    public View contentView;
    public ProgressDialog faceProgressDialog;
    public ImageView beforeImage;
    public ProgressDialog acneProgressDialog;
    public BeautyView beautyView;
    public ProgressDialog autoDialog;
    public ImageView afterImage;
    public ProgressDialog progressDialog2;
    public ImageView resultImage;
    public boolean isEnlarged = false;
    public boolean isBeauting = false;
    public boolean isAcneReady;
    public boolean isBeauted;
    public boolean isAutoBeauting;
    public int selectedMode;

    class BeautyValueListener implements BeautyController.DetectorListener {
        public final BeautyActivity _activity;

        public BeautyValueListener(BeautyActivity activity) {
            _activity = activity;
        }

        @Override
        public void onValueChanged(int value) {
            _activity.controllerValue = value;

            // The two checks are separate. The second reads detailReady again after prepareEyes,
            // so an EyeBallTask can start in the same callback.
            if (!_activity.isFaceDetecting && !_activity.beautyView.detailReady) {
                _activity.beautyView.prepareEyes();
            }

            if (!_activity.isFaceDetecting && _activity.beautyView.detailReady) {
                EyeBallTask eyeBallTask = new EyeBallTask(_activity, _activity.beautyView);
                // THREAD_POOL_EXECUTOR runs the task in parallel instead of queuing it behind
                // other AsyncTasks on the default serial executor.
                eyeBallTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }

        }
    }

    public class EffectListener implements EffectFragment.FragmentCallback {
        public final BeautyActivity _activity;

        public EffectListener(BeautyActivity activity) {
            _activity = activity;
        }

    }

    public class AutoBeautyTask extends AsyncTask<Void, Void, Void> {
        public final BeautyActivity _activity;
        public BeautyView _beautyView;
        public Bitmap _bitmap;
        public String _tag;

        public AutoBeautyTask(BeautyActivity activity, BeautyView beautyView, Bitmap bitmap, String tag) {
            _activity = activity;
            _beautyView = beautyView;
            _bitmap = bitmap;
            _tag = tag;
        }

        @Override
        public void onPreExecute() {
            _activity.isAutoBeauting = true;
        }

        @Override
        public Void doInBackground(Void... params) {
            System.out.println(_tag + " in");

            if (_beautyView.faceRect2 == null)
                return null;

            if (_beautyView.faceRect2.width() == 0 || _beautyView.faceRect2.height() == 0)
                return null;

            final int DIFF_BRIGHTNESS = 15;
            int srcw = _beautyView.faceRect2.width(), srch = _beautyView.faceRect2.height();
            int buffer[] = new int[srch * srcw];
            // Reads the face rectangle of the source into buffer, with one row every srcw ints.
            // faceRect2 must lie inside _bitmap or getPixels throws.
            _bitmap.getPixels(buffer, 0, srcw, _beautyView.faceRect2.left, _beautyView.faceRect2.top, srcw, srch);

            Bitmap dstBitmap = Bitmap.createBitmap(srcw, srch, _bitmap.getConfig());
            if (dstBitmap == null || dstBitmap.isRecycled())
                return null;
            Canvas canvas = new Canvas(dstBitmap);

            if (_bitmap != null && !_bitmap.isRecycled()) {
                Rect src = new Rect(0, 0, srcw, srch);
                // Copies the face region to the origin of dstBitmap, so every later step works in
                // face-relative coordinates.
                canvas.drawBitmap(_bitmap, _beautyView.faceRect2, src, null);

                if (!isCancelled()) {
                    try {
                        // Throwable is caught so a failure here leaves dstBitmap unprocessed but
                        // lets the task go on.
                        PathUtils.processFaceRegion(dstBitmap, buffer, _beautyView.faceRect2, _beautyView.acnePoints, _beautyView.browLandmarks);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // buffer is reloaded from the source, so it again holds the original face
                    // pixels whatever processFaceRegion wrote into it.
                    _bitmap.getPixels(buffer, 0, srcw, _beautyView.faceRect2.left, _beautyView.faceRect2.top, srcw, srch);
                }

                int length = buffer.length;

                Bitmap cloneBitmap = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);
                Bitmap rgbBitmap = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);

                // When cancelled, the face bitmap is recycled and the task returns before any
                // filtering.
                if (isCancelled()) {
                    if (!isCancelled()) {
                        {
                            try {
                                File dstFile = new File(Environment
                                        .getExternalStorageDirectory()
                                        + _activity.getString(R.string.path)
                                        + "dstSmth.tmp");
                                if (dstFile.exists()) {
                                    dstFile.delete();
                                    dstFile.createNewFile();
                                }

                                RandomAccessFile dstFile2 = new RandomAccessFile(dstFile, "rw");
                                FileChannel channel = dstFile2.getChannel();
                                MappedByteBuffer map = channel.map(
                                        FileChannel.MapMode.READ_WRITE, 0, cloneBitmap.getRowBytes() * srch);

                                cloneBitmap.copyPixelsToBuffer(map);
                                cloneBitmap.recycle();

                                File dstFile3 = new File(Environment
                                        .getExternalStorageDirectory()
                                        + _activity.getString(R.string.path)
                                        + "dtlSmth.tmp");
                                if (dstFile3.exists()) {
                                    dstFile3.delete();
                                    dstFile3.createNewFile();
                                }

                                RandomAccessFile dstFile4 = new RandomAccessFile(dstFile3, "rw");
                                channel = dstFile4.getChannel();
                                map = channel.map(
                                        FileChannel.MapMode.READ_WRITE, 0, rgbBitmap.getRowBytes() * srch);

                                rgbBitmap.copyPixelsToBuffer(map);
                                rgbBitmap.recycle();

                                channel.close();
                                dstFile4.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                    }

                    dstBitmap.recycle();
                    System.out.println(_tag + " out");

                    return null;
                }

                int cloneBuffer[] = new int[length];
                int rgbBuffer[] = new int[cloneBuffer.length];
                // rgbBuffer takes the processed face from dstBitmap, and buffer still holds the
                // original pixels, before both go to the native call.
                dstBitmap.getPixels(rgbBuffer, 0, srcw, 0, 0, srcw, srch);

                BeautyJNI.jniGenerateDetailMapArray(rgbBuffer, buffer);

                Bitmap rgbBitmap2 = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);
                rgbBitmap2.setPixels(rgbBuffer, 0, srcw, 0, 0, srcw, srch);
                if (_bitmap != null && !_bitmap.isRecycled()) {
                    Rect src2 = new Rect(0, 0, srcw, srch);
                    // Redrawing the source face resets dstBitmap to the original pixels, so the
                    // next draw adds onto the source and not onto the processed result.
                    canvas.drawBitmap(_bitmap, _beautyView.faceRect2, src2, null);

                    Paint paint = new Paint();
                    // 255 * 0.8 gives an alpha of 204. ADD sums the channels, which saturate at
                    // 255.
                    paint.setAlpha((int) (255 * 0.8f));
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

                    if (!rgbBitmap2.isRecycled()) {
                        canvas.drawBitmap(rgbBitmap2, 0, 0, paint);

                        applyMaskBlend(_activity, _beautyView.acnePoints, _beautyView.browLandmarks, dstBitmap, _beautyView.faceRect2, canvas, DIFF_BRIGHTNESS);
                        int offsetX = 0, offsetY = 0;
                        if (dstBitmap.getWidth() > _beautyView.faceRect2.width()) {
                            offsetX = _beautyView.faceRect2.left;
                            offsetY = _beautyView.faceRect2.top;
                        }

                        dstBitmap.getPixels(cloneBuffer, 0, srcw, offsetX, offsetY, srcw, srch);
                        System.out.println("basladi");
                        // The returned array replaces rgbBuffer. setPixels below reads srcw * srch
                        // ints from it, so it must be at least that long.
                        rgbBuffer = BeautyJNI.JniEPFMultiScale(cloneBuffer, srcw, srch, 3, 4);
                        System.out.println("bitti");
                        cloneBitmap.setPixels(rgbBuffer, 0, srcw, 0, 0, srcw, srch);

                        BeautyJNI.jniGenerateDetailMapArray(cloneBuffer, rgbBuffer);

                        rgbBitmap.setPixels(cloneBuffer, 0, srcw, 0, 0, srcw, srch);

                        rgbBitmap2.recycle();
                        dstBitmap.recycle();
                    }

                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (!isCancelled()) {
                _activity.isAutoBeauting = false;

                // Results are applied only while the progress dialog is still up and a beauty run
                // was requested. Otherwise only the flags change.
                if (_activity.progressDialog2.isShowing() && _activity.isBeauting) {
                    BeautyView.loadAutoBeauty(_beautyView);
                    BeautyView.drawDots(_beautyView);
                    BeautyView.renderPreview(_beautyView);
                    _beautyView.invalidate();
                    _activity.isBeauting = false;

                    if (!_activity.isBeauted) {
                        // isBeauted makes the result animation play only once.
                        BeautyActivity.playResultAnimation(_activity);
                        _activity.isBeauted = true;
                    }
                }

                try {
                    // dismiss can throw once the dialog's window is no longer attached, so the
                    // failure is only logged.
                    _activity.progressDialog2.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public class AcneTask extends AsyncTask<Void, Void, Void> {
        public final BeautyActivity _activity;
        public BeautyView _beautyView;
        public Bitmap _bitmap;
        public String _tag;

        public AcneTask(BeautyActivity activity, BeautyView beautyView, Bitmap bitmap, String tag) {
            _activity = activity;
            _beautyView = beautyView;
            _bitmap = bitmap;
            _tag = tag;
        }

        @Override
        public void onPreExecute() {
            // isAcneReady stays true from here until onPostExecute clears it.
            _activity.isAcneReady = true;
        }

        @Override
        public Void doInBackground(Void... params) {
            System.out.println(_tag + " in");

            if (_beautyView.faceRect2 == null)
                return null;

            if (_beautyView.faceRect2.width() == 0 || _beautyView.faceRect2.height() == 0)
                return null;

            int srcw = _beautyView.faceRect2.width(), srch = _beautyView.faceRect2.height();
            int buffer[] = new int[srch * srcw];
            _bitmap.getPixels(buffer, 0, srcw, _beautyView.faceRect2.left, _beautyView.faceRect2.top, srcw, srch);

            Bitmap dstBitmap = Bitmap.createBitmap(srcw, srch, _bitmap.getConfig());
            if (dstBitmap == null || dstBitmap.isRecycled())
                return null;
            Canvas canvas = new Canvas(dstBitmap);

            if (_bitmap != null && !_bitmap.isRecycled()) {
                Rect src = new Rect(0, 0, srcw, srch);
                canvas.drawBitmap(_bitmap, _beautyView.faceRect2, src, null);

                if (!isCancelled()) {
                    System.out.println("Girdi");
                    try {
                        PathUtils.processFaceRegion(dstBitmap, buffer, _beautyView.faceRect2, _beautyView.acnePoints, _beautyView.browLandmarks);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    _bitmap.getPixels(buffer, 0, srcw, _beautyView.faceRect2.left, _beautyView.faceRect2.top, srcw, srch);
                    System.out.println("2");

                    System.out.println("cikti");
                    int length = buffer.length;
                    // A separate array is used so that buffer keeps the original pixels for the
                    // native call.
                    int rgbBuffer2[] = new int[length];
                    dstBitmap.getPixels(rgbBuffer2, 0, srcw, 0, 0, srcw, srch);

                    BeautyJNI.jniGenerateDetailMapArray(rgbBuffer2, buffer);
                    _beautyView.sourceBitmap = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);
                    _beautyView.sourceBitmap.setPixels(rgbBuffer2, 0, srcw, 0, 0, srcw, srch);

                    try {

                        File dstFile = new File(Environment
                                .getExternalStorageDirectory()
                                + _activity.getString(R.string.path)
                                + "detail.tmp");
                        // An existing file is deleted and recreated so the mapping starts from an
                        // empty file. A READ_WRITE map grows the file to the mapped size.
                        if (dstFile.exists()) {
                            dstFile.delete();
                            dstFile.createNewFile();
                        }

                        RandomAccessFile dstFile2 = new RandomAccessFile(dstFile, "rw");
                        FileChannel channel = dstFile2.getChannel();
                        MappedByteBuffer map = channel.map(
                                FileChannel.MapMode.READ_WRITE, 0, _beautyView.sourceBitmap.getRowBytes() * srch);

                        _beautyView.sourceBitmap.copyPixelsToBuffer(map);
                        // sourceBitmap is recycled here, once its pixels are in the file.
                        // onPostExecute reloads it before use.
                        _beautyView.sourceBitmap.recycle();

                        channel.close();
                        dstFile2.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dstBitmap.recycle();
                }

                System.out.println(_tag + " out");
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            if (!isCancelled()) {
                if (_activity.isEnlarged) {
                    // The bitmap was recycled in doInBackground, so loadAcne must run before the
                    // preview is refreshed.
                    if (_beautyView.sourceBitmap.isRecycled())
                        BeautyView.loadAcne(_beautyView);

                    BeautyView.refreshPreview(_beautyView);
                    BeautyView.renderPreview(_beautyView);
                    _beautyView.invalidate();
                    _activity.isEnlarged = false;

                }
                _activity.isAcneReady = false;
                // The dialog is dismissed only if it is showing, and a failing dismiss is only
                // logged.
                if (_activity.autoDialog.isShowing()) {
                    try {
                        _activity.autoDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public class BeautyView extends View {

        public Matrix imageMatrix;
        public FloatPoint anchor;
        public Bitmap sourceBitmap;
        public Bitmap enhancedBitmap;
        public Bitmap skinBitmap;
        public Path skinPath;
        public Bitmap shadowBitmap;
        public Bitmap blushBitmap;
        public Bitmap eyeMaskBitmap;
        public Rect eyeRect;
        public Bitmap blendBitmap;
        public Bitmap eyebagBitmap;
        public Path enlargePath;
        public Brush faceData;
        public Rect enlargeRect;
        public Rect imageRect;
        public Rect viewRect;
        public float[] lastPoint = new float[2];
        public int blurRadius = 15;
        public float minScale = 0.1f;
        public float[] matrixValues = new float[9];
        public int originX = 0;
        public int originY = 0;
        public int erodeSize = 0;
        public int maxSize = 20;
        public PointF centerPoint = new PointF();
        public final BeautyActivity activity;
        public Bitmap faceBitmap2;
        public Canvas drawCanvas2;
        public int imageWidth;
        public int imageHeight;
        public Paint fillPaint;
        public Paint circlePaint;
        public List<ControlPoint> acnePoints;
        public List<ControlPoint> browLandmarks;
        public List<ControlPoint> noseLandmarks;
        public boolean isLandmark;
        public boolean isDrawing;

        public void buildOverlays() {
            isDrawing = true;
            // With SRC_IN, circlePaint draws only where the destination already has pixels.
            circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Overlays are built only when acnePoints has entries. Skin overlays also need
            // browLandmarks.
            if (acnePoints != null && acnePoints.size() != 0) {

                // 0x00000002 and 0x00000014 are the same 2 and 20 passed for browLandmarks below.
                enlargePath = PathUtils.createPath(
                        ControlPoint.smooth(acnePoints, 0x00000002, 0x00000014));

                enlargeRect = PathUtils.getPathBounds(enlargePath, faceBitmap2);
                if (browLandmarks != null && browLandmarks.size() != 0) {

                    skinPath = PathUtils.createPath(ControlPoint.smooth(browLandmarks, 2, 20));

                    eyeRect = PathUtils.getPathBounds(skinPath, faceBitmap2);

                    fillPaint.setColor(PathUtils.sampleColor(faceBitmap2, enlargeRect));
                    // The bitmap takes the size of the path bounds. An empty bounds rectangle
                    // makes createBitmap throw.
                    eyebagBitmap = Bitmap.createBitmap(enlargeRect.width(), enlargeRect.height(), Bitmap.Config.ARGB_8888);
                    PathUtils.drawPathRegion(drawCanvas2, enlargePath, enlargeRect, faceBitmap2, eyebagBitmap, fillPaint);


                    // The fill colour is sampled again, this time from the brow region, before the
                    // second bitmap is drawn.
                    fillPaint.setColor(PathUtils.sampleColor(faceBitmap2, eyeRect));
                    skinBitmap = Bitmap.createBitmap(eyeRect.width(), eyeRect.height(), Bitmap.Config.ARGB_8888);
                    PathUtils.drawPathRegion(drawCanvas2, skinPath, eyeRect, faceBitmap2, skinBitmap, fillPaint);


                    // paths are made relative to their own bitmaps
                    enlargePath.offset(-enlargeRect.left, -enlargeRect.top);
                    skinPath.offset(-eyeRect.left, -eyeRect.top);

                }
            }

        }

        public void resetMask() {
            isLandmark = true;
            faceData = new Brush();
            // A fresh Brush is filled with the primary outline first and then the secondary
            // outline.
            fillPrimaryOutline(faceData);
            fillSecondaryOutline(faceData);
        }

        public PointF getCenterOfImage() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }

            if (lastPoint == null) {
                lastPoint = new float[2];
            }

            // The image centre in bitmap coordinates is mapped to view coordinates. lastPoint and
            // centerPoint are reused, so each call overwrites the point returned by the previous
            // call.
            lastPoint[1] = imageHeight / 2.0f;
            lastPoint[0] = imageWidth / 2.0f;
            imageMatrix.mapPoints(lastPoint);
            centerPoint.set(lastPoint[0], lastPoint[1]);

            return centerPoint;
        }


        public float getScale() {
            imageMatrix.getValues(matrixValues);

            // Scale is taken as the length of the first matrix column, so rotation does not change
            // it. At 2x turned by 90 degrees, values[0] is 0 and values[3] is 2, which gives 2. A
            // non-positive result falls back to 1.
            float scale = (float) Math.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[3] * matrixValues[3]);
            if (scale <= 0) {
                scale = 1.0f;
            }

            return scale;
        }

        @Override
        public void onSizeChanged(int width, int height, int oldW, int oldH) {
            super.onSizeChanged(width, height, oldW, oldH);

            // screenHeight receives the view width and currentIndex the view height;
            // setScaleMatrix reads them back in that role for ops 0 and 1.
            activity.screenHeight = width;
            activity.currentIndex = height;
            fitMatrix(width, height);
        }

        public void setScaleMatrix(int op) {
            // The centre is mapped through the current matrix before any change, so rotations and
            // flips pivot about the image centre as it appears now. Ops 0 and 1 do not use it.
            PointF ps = getCenterOfImage();
            if (op == 0) {
                float scale, transX, transY;

                imageMatrix.reset();
                // Fit-centre scale: the smaller ratio keeps the whole image inside the view. With
                // a 1080x1920 view and a 2000x1000 image, the scale is min(0.54, 1.92) = 0.54, and
                // the image is centred vertically at (1920 - 540) / 2 = 690, plus originY.
                scale = Math.min(activity.screenHeight / (float) imageWidth, activity.currentIndex / (float) imageHeight);

                transX = ((activity.screenHeight - imageWidth * scale) / 2F) + originX;
                transY = ((activity.currentIndex - imageHeight * scale) / 2F) + originY;

                imageMatrix.postScale(scale, scale);
                imageMatrix.postTranslate(transX, transY);

            } else if (op == 1) {

                fitMatrix(activity.screenHeight, activity.currentIndex);

            } else if (op == 2) {
                imageMatrix.postRotate(90, ps.x, ps.y);

            } else if (op == 3) {
                imageMatrix.postRotate(-90, ps.x, ps.y);

            } else if (op == 5) {
                imageMatrix.postScale(1, -1, ps.x, ps.y);
                imageMatrix.postRotate(0, ps.x, ps.y);

            } else if (op == 4) {
                imageMatrix.postScale(-1, 1, ps.x, ps.y);
                imageMatrix.postRotate(0, ps.x, ps.y);

            }

            postInvalidate();
        }

        private class BitmapHolder {
            public int layerX;
            public int layerY;
            public Bitmap bitmap;
        }

        class BezierPoint {
            public float controlX, controlY;
            public float pointX, pointY;

            @Override
            public String toString() {
                return pointX + ", " + pointY;
            }
        }

        public class FloatPoint {
            public float cornerX, cornerY;

            public FloatPoint(float x, float y) {
                this.cornerX = x;
                this.cornerY = y;
            }
        }

        // Moves the image one step per run until maxSize steps are done.
        class TranslateRunnable implements Runnable {
            public final BeautyView view;
            public final float distanceX;
            public final float distanceY;

            public TranslateRunnable(BeautyView view, float distanceX, float distanceY) {
                this.view = view;
                this.distanceX = distanceX;
                this.distanceY = distanceY;
            }

            @Override
            public void run() {
                // The counter increments before the check, so starting from erodeSize 0 exactly
                // maxSize steps run. Each step moves distance / maxSize, so 20 steps of 100 / 20
                // add up to 100 px, spaced blurRadius (15) ms apart. erodeSize must be reset
                // before posting again, or only one step runs.
                view.erodeSize++;
                view.imageMatrix.postTranslate(distanceX / view.maxSize, distanceY / view.maxSize);
                boolean isContinue = view.erodeSize < view.maxSize;
                if (isContinue) {
                    view.postDelayed(this, view.blurRadius);
                }

                view.postInvalidate();
            }

        }

        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public final BeautyView view;

            public ScaleListener(BeautyView view) {
                this.view = view;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] points = new float[]{detector.getFocusX(), detector.getFocusY()};

                float scaleValue = detector.getScaleFactor();
                // Each gesture event's factor is limited to 0.1 to 5 before it is applied.
                scaleValue = Math.max(0.1f, Math.min(scaleValue, 5.0f));

                view.imageMatrix.postScale(scaleValue, scaleValue, points[0], points[1]);

                view.imageMatrix.getValues(view.matrixValues);

                // If the new horizontal scale falls below minScale, a second postScale about the
                // same focus lifts it back to exactly minScale. For example, at 0.05 the factor is
                // 0.1 / 0.05 = 2.
                if (view.matrixValues[0] < view.minScale) {
                    scaleValue = view.minScale / view.matrixValues[0];
                    view.imageMatrix.postScale(scaleValue, scaleValue, points[0], points[1]);
                }

                view.invalidate();

                return true;
            }
        }

        private class StrokeState {
            public List<ControlPoint> acnePoints = new ArrayList<>();
            public boolean acneChanged = false;
            public boolean spotChanged = false;
            public List<ControlPoint> spotPoints = new ArrayList<>();
            public Point anchorPoint = new Point();
            public List<ControlPoint> skinPoints = new ArrayList<>();
            public int acneCount = 0;
            public int spotCount = 0;
            public int skinCount = 0;
            public List<ControlPoint> smoothPoints = new ArrayList<>();
            public Point lastPoint = new Point();
            public int pointCount = 0;
        }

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

    public class BaseTask extends AsyncTask<Void, Void, Void> {
        public final BeautyActivity activity;
        public BeautyView view;

        public BaseTask(BeautyActivity activity, BeautyView view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onPreExecute() {
            // The dialog shown here is dismissed in onPostExecute.
            activity.acneProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            if (view.layerPaint == null || view.cheekPath == null)
                return null;

            // The original face is redrawn first, so the blended layer lands on a fresh copy and
            // not on earlier results.
            view.mainCanvas.drawBitmap(view.faceBitmap2, 0, 0, null);

            // Alpha rises by 10 per unit of rotation. A value of 25 gives 250, and values above 25
            // exceed the 0 to 255 alpha range.
            view.layerPaint.setAlpha(view.rotation * 10);

            int result[] = new int[view.faceRect2.height() * view.faceRect2.width()];
            // acneLevel is used as an index into levelColors and must be within its length.
            view.blurMaskPaint.setColor(PathUtils.levelColors[activity.acneLevel]);

            view.fullCanvas.drawOval(new RectF(0, 0, view.faceRect2.width(), view.faceRect2.height()), view.blurMaskPaint);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // Small features get a fixed 10 px blur.
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            view.fullCanvas.drawPath(view.acneRegionPath, paint);
            view.fullCanvas.drawPath(view.mouthPath, paint);
            view.fullCanvas.drawPath(view.eyebrowPath, paint);

            // The outer face regions get a blur that scales with face width. A face 240 px wide
            // gets a radius of 20.
            paint.setMaskFilter(new BlurMaskFilter(view.faceRect2.width() / 12, BlurMaskFilter.Blur.NORMAL));
            view.fullCanvas.drawPath(view.cheekPath, paint);
            view.fullCanvas.drawPath(view.chinPath, paint);
            view.fullCanvas.drawPath(view.bottomRightPath, paint);
            view.fullCanvas.drawPath(view.bottomLeftPath, paint);

            view.faceBitmap2.getPixels(result, 0, view.faceRect2.width(), view.faceRect2.left, view.faceRect2.top, view.faceRect2.width(), view.faceRect2.height());
            view.enlargeBitmap.getPixels(view.fullPixels, 0, view.faceRect2.width(), 0, 0, view.faceRect2.width(), view.faceRect2.height());

            // The last argument is 2 when acneLevel is 0 and 1 otherwise.
            PathUtils.blendPixels(result, view.fullPixels, view.faceRect2.width(), view.faceRect2.height(), activity.acneLevel == 0 ? 2 : 1);
            view.enlargeBitmap.setPixels(view.fullPixels, 0, view.faceRect2.width(), 0, 0, view.faceRect2.width(), view.faceRect2.height());

            if (view.enlargeBitmap != null && !view.enlargeBitmap.isRecycled()) {

                activity.beautyView.mainCanvas.drawBitmap(activity.beautyView.enlargeBitmap, activity.beautyView.faceRect2.left, activity.beautyView.faceRect2.top, view.layerPaint);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            BeautyView.renderPreview(view);
            view.invalidate();

            if (activity.acneProgressDialog.isShowing()) {
                try {
                    activity.acneProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
