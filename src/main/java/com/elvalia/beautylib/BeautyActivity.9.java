package com.elvalia.beautylib;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Environment;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.elvalia.lyrebirdlibrary.EffectFragment;

import cc.CloseClickListener;
import cc.ControlPoint;
import cc.PathUtils;
import ec.FaceResult;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;

/**
 * Editing state shared with BeautyView. sourceBitmap must be set before the view is built, because
 * the view's constructor copies it.
 */
public class BeautyActivity extends AppCompatActivity {

    public static String dataPath;
    public Animation slideInAnimation;
    public TextView statusText;
    public View contentView;
    public Dialog loadingDialog;
    public int colorIndex;
    public int selectedPosition;
    public Bitmap sourceBitmap;
    public LinearLayout sliderLayout;
    public TextView valueText;
    public int mode;
    public RectF cropRect;
    public ImageView beforeImage;
    public RecyclerView menuRecyclerView;
    public EffectFragment effectFragment;
    public int[] faceLandmarks;
    public int[] faceRect;
    public ViewGroup container;
    public ProgressDialog faceProgressDialog;
    public ImageView previewImage;
    public ProgressDialog acneProgressDialog;
    public BeautyView beautyView;
    public BeautyActivity.AcneTask acneTask;
    public ImageView afterImage2;
    public ProgressDialog progressDialog2;
    public SeekBar smoothSeekBar;
    public LinearLayout toolbarLayout;
    public SeekBar strengthSeekBar;
    public boolean isFaceDetecting;
    public boolean isBeautyDetecting;
    public boolean acneApplied;
    public boolean detailEnabled;
    public boolean faceDetected;
    public boolean isSmoothDetecting;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public BeautyActivity.EditMode pendingMode;

    /**
     * Editing surface that holds the working bitmaps, the face masks and the view matrix.
     */
    public static class BeautyView extends View {
        public Paint acnePaint;
        public Paint blurPaint2;
        public Path cheekPath;
        public Path chinPath;
        public Path bottomRightPath;
        public Path bottomLeftPath;
        public RectF imageRect;
        public Matrix imageMatrix;
        public Bitmap acneStrokeBitmap;
        public Canvas acneStrokeCanvas;
        public Path acneStrokePath;
        public int[] acneStrokePixels;
        public Rect acneStrokeRect;
        public Bitmap sourceBitmap;
        public Bitmap blushBitmap;
        public Bitmap faceBitmap;
        public Bitmap shadowBitmap;
        public Bitmap eyeBitmap;
        public Path acnePath;
        public Rect acneRect2;
        public Canvas drawCanvas;
        public Bitmap acneOutlineBitmap;
        public Rect brightenRect;
        public int[] coordBuffer;
        public Canvas acneOverlayCanvas;
        public Path acneOutlinePath;
        public int[] acnePixels;
        public FaceResult faceResult;
        public Rect acneOutlineRect;
        public Rect faceRect2;
        public Runnable pendingTask;
        public Bitmap enlargeBitmap;
        public Canvas fullCanvas;
        public Paint layerPaint;
        public Path cachePath;
        public Path detailPath;
        public Path acneRegionPath;
        public Path mouthPath;
        public Path eyebrowPath;
        public Rect eyeRect2;
        public Paint blurMaskPaint;
        public Path eyeLinerPath;
        public Rect acneRectBase;
        public int[] fullPixels;
        /**
         * This is the zoom floor until fitMatrixTo replaces it with the fitted scale.
         */
        public float minScale = 0.1F;
        public int translateStep = 0;
        public final BeautyActivity activity;
        public Bitmap landmarkBitmap;
        public Bitmap cheekBitmap;
        public Bitmap faceBitmap2;
        public Canvas mainCanvas;
        public Canvas fillCanvas;
        public Canvas auxCanvas;
        public Canvas tempCanvas;
        public StrokeState strokeState;
        public Paint bitmapPaint;
        public int imageWidth;
        public int imageHeight;
        public ScaleGestureDetector scaleDetector;
        public Paint fillPaint;
        public Paint circlePaint;
        public List<ControlPoint> acnePoints;
        public List<ControlPoint> browLandmarks;
        public List<ControlPoint> noseLandmarks;
        public List<ControlPoint> detailPoints;
        public List<ControlPoint> eyeLandmarks;
        public List<ControlPoint> strokePoints;
        public List<ControlPoint> chinLandmarks;
        public boolean acneReady;
        public boolean detailReady;
        public boolean landmarksReady;
        public boolean blurEnabled;
        public boolean eyeMode;
        public boolean lipMode;
        public boolean pressed;
        public boolean rectsReady;
        public boolean dirty;
        public Paint dotPaint;
        public Paint largeDotPaint;
        public Paint ringPaint;

        /**
         * Pinch zoom on the image matrix, never below the fitted scale.
         */
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public final BeautyView view;

            /**
             * The listener argument is ignored.
             */
            public ScaleListener(BeautyView view, CloseClickListener listener) {
                this.view = view;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] center = {detector.getFocusX(), detector.getFocusY()};

                // Each gesture step is clamped to 0.1..5, so a single noisy event cannot collapse
                // or blow up the image.
                float scaleFactor = Math.max(0.1f, Math.min(detector.getScaleFactor(), 5.0f));
                view.imageMatrix.postScale(scaleFactor, scaleFactor, center[0], center[1]);

                // Index 0 is the x scale. It equals the zoom level only while the matrix holds no
                // rotation or skew.
                view.imageMatrix.getValues(view.matrixValues);
                // This scales back up around the same focus point, so zoom never ends below the
                // fitted size. For example, minScale 0.5 and a current 0.4 give a further factor
                // of 1.25.
                if (view.matrixValues[0] < view.minScale) {
                    view.imageMatrix.postScale(view.minScale / view.matrixValues[0], view.minScale / view.matrixValues[0], center[0], center[1]);
                }
                view.invalidate();

                return true;
            }
        }

        /**
         * Moves the image by (dx, dy) spread over several frames.
         */
        class TranslateRunnable implements Runnable {
            public final BeautyView view;
            public final float dx;
            public final float dy;

            public TranslateRunnable(BeautyView view, float dx, float dy) {
                this.view = view;
                this.dx = dx;
                this.dy = dy;
            }

            @Override
            public void run() {
                view.translateStep++;
                // The motion is split into maxSize equal steps, so dx 100 and maxSize 10 move 10
                // per run. The step counter lives on the view and only scheduleTranslate resets
                // it.
                view.imageMatrix.postTranslate(this.dx / view.maxSize, this.dy / view.maxSize);
                // The runnable reposts itself every blurRadius milliseconds until translateStep
                // reaches maxSize. The invalidate below still runs on the last step.
                if (view.translateStep < view.maxSize) {
                    view.postDelayed(this, view.blurRadius);
                }
                view.postInvalidate();
            }
        }

        /**
         * Per-stroke touch bookkeeping. The constructor ignores both arguments.
         */
        private class StrokeState {
            public List<ControlPoint> strokeList = new ArrayList<>();
            public boolean moved = false;
            public boolean finished = false;
            public List<ControlPoint> pendingPoints = new ArrayList<>();
            public Point lastPoint = new Point();
            public List<ControlPoint> smoothList = new ArrayList<>();
            public int strokeCount = 0;
            public int moveCount = 0;
            public int totalCount = 0;
            public List<ControlPoint> historyPoints = new ArrayList<>();
            public Point startPoint = new Point();
            public int pointCount = 0;

            public StrokeState(BeautyView owner, CloseClickListener listener) {}
        }

        /**
         * Builds the two mirrored region masks; the style decides which end points are dropped
         * and around which landmark each path is scaled down.
         */
        public void rebuildPath(int acneStyle) {

            // This value serves both as padding for the region bounds and as the blur radius. A
            // face 240 wide gives 20; with no face result it is 50.
            int offset = (faceResult != null) ? faceResult.bounds.width() / 12 : 50;

            // Both landmark lists must be non-empty. Otherwise nothing is rebuilt and blurEnabled
            // keeps its old value.
            if (detailPoints == null || detailPoints.size() == 0 || eyeLandmarks == null || eyeLandmarks.size() == 0) {
                return;
            }

            List<ControlPoint> detailList = new ArrayList<>();
            detailList.addAll(detailPoints);
            List<ControlPoint> eyeList = new ArrayList<>();
            eyeList.addAll(eyeLandmarks);

            if (detailList.size() == 0 && faceResult != null && faceResult.leftPoints().size() != 0) {
                detailList.addAll(faceResult.leftPoints());
            }

            if (detailList.size() == 0) {
                acneOutlinePath = new Path();
            } else {
                // Styles 3 and 4 keep every point, style 2 drops the first, and style 1 drops the
                // first and last. Any other style assigns no new path here.
                if (acneStyle == 3 || acneStyle == 4) {
                    acneOutlinePath = PathUtils.toPath(detailList);
                } else if (acneStyle == 2) {
                    detailList.remove(0);
                    acneOutlinePath = PathUtils.toPath(detailList);
                } else if (acneStyle == 1) {
                    detailList.remove(0);
                    detailList.remove(detailList.size() - 1);
                    acneOutlinePath = PathUtils.toPath(detailList);
                }
            }

            acneOutlineRect = PathUtils.pathBounds(acneOutlinePath, faceBitmap2, offset);
            // Shifts the path so its bounds start at the bitmap origin; the bitmap below is
            // exactly the bounds size.
            acneOutlinePath.offset(-acneOutlineRect.left, -acneOutlineRect.top);
            // The previous mask is recycled before the reference is replaced.
            if (acneOutlineBitmap != null) {
                acneOutlineBitmap.recycle();
            }
            acneOutlineBitmap = Bitmap.createBitmap(acneOutlineRect.width(), acneOutlineRect.height(), Bitmap.Config.ARGB_8888);
            if (acneOutlineBitmap == null || acneOutlineBitmap.isRecycled()) {
                return;
            }
            acneOverlayCanvas = new Canvas(acneOutlineBitmap);
            blurPaint2 = new Paint();
            blurPaint2.setMaskFilter(new BlurMaskFilter(offset, BlurMaskFilter.Blur.NORMAL));
            // Shrink the path around a point between the landmarks
            Matrix matrix = new Matrix();
            if (detailList.size() != 0) {
                // Pivots are in bitmap-local coordinates, hence the subtraction of the rect origin
                // the path was offset by. Indices count after the removals above, so styles 1, 2
                // and 3 need at least 5 points and style 4 at least 4. For style 4, p1.x 100, p3.x
                // 180 and left 80 give 80/8 + 100 - 80 = 30.
                if (acneStyle == 4) {
                    matrix.setScale(0.45f, 0.65f,
                            (detailList.get(3).point.x - detailList.get(1).point.x) / 8.0f + detailList.get(1).point.x - acneOutlineRect.left,
                            (detailList.get(1).point.y - detailList.get(3).point.y) / 4.0f + detailList.get(3).point.y - acneOutlineRect.top);
                } else if (acneStyle == 2) {
                    matrix.setScale(0.45f, 0.55f,
                            (detailList.get(3).point.x - detailList.get(1).point.x) / 4.0f + detailList.get(1).point.x - acneOutlineRect.left,
                            (detailList.get(1).point.y - detailList.get(3).point.y) / 2.0f + detailList.get(3).point.y - acneOutlineRect.top);
                } else if (acneStyle == 1) {
                    matrix.setScale(0.65f, 0.5f,
                            (detailList.get(2).point.x - detailList.get(0).point.x) / 2.0f + detailList.get(0).point.x - acneOutlineRect.left,
                            detailList.get(0).point.y - acneOutlineRect.top);
                } else if (acneStyle == 3) {
                    matrix.setScale(0.45f, 0.55f,
                            (detailList.get(4).point.x - detailList.get(1).point.x) / 3.0f + detailList.get(1).point.x - acneOutlineRect.left,
                            detailList.get(1).point.y - acneOutlineRect.top);
                }

            }

            // The transform is applied after the offset, which matches the local pivots.
            acneOutlinePath.transform(matrix);
            acnePaint = new Paint();
            // One int per mask pixel, width times height.
            acnePixels = new int[acneOutlineRect.width() * acneOutlineRect.height()];

            if (eyeList.size() == 0 && faceResult != null && faceResult.rightPoints().size() != 0) {
                eyeList.addAll(faceResult.rightPoints());
            }

            if (eyeList.size() == 0) {
                acneStrokePath = new Path();
            } else {
                if (acneStyle == 3 || acneStyle == 4) {
                    acneStrokePath = PathUtils.toPath(eyeList);
                } else if (acneStyle == 2) {
                    eyeList.remove(0);
                    acneStrokePath = PathUtils.toPath(eyeList);
                } else if (acneStyle == 1) {
                    eyeList.remove(0);
                    eyeList.remove(eyeList.size() - 1);
                    acneStrokePath = PathUtils.toPath(eyeList);
                }
            }

            acneStrokeRect = PathUtils.pathBounds(acneStrokePath, faceBitmap2, offset);
            acneStrokePath.offset(-acneStrokeRect.left, -acneStrokeRect.top);
            acneStrokeBitmap = Bitmap.createBitmap(acneStrokeRect.width(), acneStrokeRect.height(), Bitmap.Config.ARGB_8888);
            if (acneStrokeBitmap == null || acneStrokeBitmap.isRecycled()) {
                return;
            }
            acneStrokeCanvas = new Canvas(acneStrokeBitmap);
            // Mirrored counterpart of the scaling above
            Matrix matrix2 = new Matrix();
            if (eyeList.size() != 0) {
                if (acneStyle == 4) {
                    // The x pivot p1.x - (p1.x - p3.x)/8 equals p1.x + (p3.x - p1.x)/8. This is
                    // the same point the first mask uses, measured against this list's own
                    // landmarks.
                    matrix2.setScale(0.45f, 0.65f,
                            eyeList.get(1).point.x - (eyeList.get(1).point.x - eyeList.get(3).point.x) / 8.0f - acneStrokeRect.left,
                            (eyeList.get(1).point.y - eyeList.get(3).point.y) / 4.0f + eyeList.get(3).point.y - acneStrokeRect.top);
                } else if (acneStyle == 2) {
                    matrix2.setScale(0.45f, 0.55f,
                            eyeList.get(1).point.x - (eyeList.get(1).point.x - eyeList.get(3).point.x) / 4.0f - acneStrokeRect.left,
                            (eyeList.get(1).point.y - eyeList.get(3).point.y) / 2.0f + eyeList.get(3).point.y - acneStrokeRect.top);
                } else if (acneStyle == 1) {
                    matrix2.setScale(0.65f, 0.5f,
                            eyeList.get(0).point.x - (eyeList.get(0).point.x - eyeList.get(2).point.x) / 2.0f - acneStrokeRect.left,
                            eyeList.get(0).point.y - acneStrokeRect.top);
                } else if (acneStyle == 3) {
                    matrix2.setScale(0.45f, 0.55f,
                            eyeList.get(1).point.x - (eyeList.get(1).point.x - eyeList.get(4).point.x) / 3.0f - acneStrokeRect.left,
                            eyeList.get(1).point.y - acneStrokeRect.top);
                }
            }
            acneStrokePath.transform(matrix2);
            acneStrokePixels = new int[acneStrokeRect.width() * acneStrokeRect.height()];
            // Set only when both mask bitmaps were created; either early return leaves it
            // unchanged.
            blurEnabled = true;
        }

        public BeautyView(BeautyActivity activity, Context context) {
            super(context);
            this.activity = activity;
            // These are three mutable ARGB copies, each with its own canvas, so drawing on one
            // leaves the activity's source and the other two untouched. activity.sourceBitmap must
            // therefore be set before construction.
            landmarkBitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            cheekBitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            faceBitmap2 = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mainCanvas = new Canvas(landmarkBitmap);
            fillCanvas = new Canvas(faceBitmap2);
            auxCanvas = new Canvas(cheekBitmap);
            tempCanvas = new Canvas();
            strokeState = new StrokeState(this, null);
            bitmapPaint = new Paint();
            bitmapPaint.setFilterBitmap(true);
            imageWidth = activity.sourceBitmap.getWidth();
            imageHeight = activity.sourceBitmap.getHeight();
            scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this, null));
            fillPaint = new Paint();
            circlePaint = new Paint();
            acnePoints = new ArrayList<>();
            browLandmarks = new ArrayList<>();
            noseLandmarks = new ArrayList<>();
            detailPoints = new ArrayList<>();
            eyeLandmarks = new ArrayList<>();
            strokePoints = new ArrayList<>();
            chinLandmarks = new ArrayList<>();
            acneReady = false;
            detailReady = false;
            landmarksReady = false;
            blurEnabled = false;
            eyeMode = false;
            lipMode = false;
            pressed = false;
            rectsReady = false;
            dirty = false;
            dotPaint = new Paint();
            dotPaint.setColor(Color.WHITE);
            dotPaint.setStrokeWidth(3);
            dotPaint.setStyle(Paint.Style.FILL);
            dotPaint.setAntiAlias(true);
            largeDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            largeDotPaint.setColor(0x7FFF7F50);
            largeDotPaint.setStyle(Paint.Style.FILL);
            ringPaint = new Paint();
            ringPaint.setAntiAlias(true);
            ringPaint.setStyle(Paint.Style.STROKE);
            ringPaint.setStrokeWidth(1);
            ringPaint.setColor(Color.BLACK);
        }

        /**
         * These static entry points only forward to the private loaders.
         */
        public static void loadAcne(BeautyView view) {
            view.getAcneBitmapFromBuffer();
        }

        public static void fitMatrix(BeautyView view, int width, int height) {
            view.fitMatrixTo(width, height);
        }

        private void getAcneBitmapFromBuffer() {
            sourceBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
            try {
                String str2 = activity.getString(2131689554);
                String filePath = Environment.getExternalStorageDirectory() + str2 + "detail.tmp";
                File file = new File(filePath);
                // Mode "rw" creates the file when it is absent. Any exception is only printed,
                // which leaves the bitmap blank.
                RandomAccessFile rw = new RandomAccessFile(file, "rw");
                FileChannel channel = rw.getChannel();
                // The mapping covers rowBytes times rows from offset 0, which is the exact byte
                // count copyPixelsFromBuffer reads. At 2 bytes per RGB_565 pixel, a 200 x 300 rect
                // needs 400 x 300 = 120000 bytes. A READ_WRITE mapping past the file end grows the
                // file, so a short or fresh file yields zero pixels rather than an error.
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, sourceBitmap.getRowBytes() * faceRect2.height());
                sourceBitmap.copyPixelsFromBuffer(byteBuffer);
                channel.close();
                rw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void getAutoBeautyBitmapFromBuffer() {
            // Both bitmaps take the face-rect size in RGB_565. Each file is mapped for its own
            // bitmap's byte count.
            blushBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
            shadowBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
            try {
                String str = activity.getString(2131689554);
                String filePath = Environment.getExternalStorageDirectory() + str + "dtlSmth.tmp";
                File file = new File(filePath);
                RandomAccessFile rw = new RandomAccessFile(file, "rw");
                FileChannel channel = rw.getChannel();
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, blushBitmap.getRowBytes() * faceRect2.height());
                blushBitmap.copyPixelsFromBuffer(byteBuffer);
                String str2 = activity.getString(2131689554);
                String dstPath2 = Environment.getExternalStorageDirectory() + str2 + "dstSmth.tmp";
                File dstFile2 = new File(dstPath2);
                RandomAccessFile rw2 = new RandomAccessFile(dstFile2, "rw");
                FileChannel channel2 = rw2.getChannel();
                MappedByteBuffer mappedBuffer2 = channel2.map(FileChannel.MapMode.READ_WRITE, 0, shadowBitmap.getRowBytes() * faceRect2.height());
                shadowBitmap.copyPixelsFromBuffer(mappedBuffer2);
                channel2.close();
                rw2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        private void getSkinBitmapFromBuffer() {
            try {
                String str = activity.getString(2131689554);
                String filePath = Environment.getExternalStorageDirectory() + str + "dtlSkin.tmp";
                File file = new File(filePath);
                if (file.length() != 0) {
                    // A bitmap is created only when the file is non-empty and no usable one
                    // exists; otherwise the existing bitmap is reused. With an empty file and no
                    // bitmap, the dereference below throws and the catch skips both loads.
                    if (faceBitmap == null || faceBitmap.isRecycled()) {
                        faceBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
                    }
                }
                RandomAccessFile rw = new RandomAccessFile(file, "rw");
                FileChannel channel = rw.getChannel();
                MappedByteBuffer mappedBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, faceBitmap.getRowBytes() * faceRect2.height());
                faceBitmap.copyPixelsFromBuffer(mappedBuffer);
                String str2 = activity.getString(2131689554);
                String filePath2 = Environment.getExternalStorageDirectory() + str2 + "dstSkin.tmp";
                File file2 = new File(filePath2);
                if (file2.length() != 0) {
                    if (eyeBitmap == null || eyeBitmap.isRecycled()) {
                        eyeBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
                    }
                }
                RandomAccessFile rw2 = new RandomAccessFile(file2, "rw");
                FileChannel channel2 = rw2.getChannel();
                MappedByteBuffer mappedBuffer2 = channel2.map(FileChannel.MapMode.READ_WRITE, 0, eyeBitmap.getRowBytes() * faceRect2.height());
                eyeBitmap.copyPixelsFromBuffer(mappedBuffer2);
                channel2.close();
                rw2.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        public static void loadAutoBeauty(BeautyView view) {
            view.getAutoBeautyBitmapFromBuffer();
        }

        public static void loadSkin(BeautyView view) {
            view.getSkinBitmapFromBuffer();
        }

        /**
         * Creates the face-sized mask bitmap and the paths of the face regions and corners.
         */
        public void initMasks() {
            // The old mask is recycled before the size check. After an early return, the field may
            // therefore still point to a recycled bitmap.
            if (enlargeBitmap != null) {
                enlargeBitmap.recycle();
            }
            // The product check also rejects sizes whose int product overflows; for example, 50000
            // x 50000 wraps to a negative value.
            if (faceRect2 == null || faceRect2.width() == 0 || faceRect2.height() == 0 || faceRect2.width() * faceRect2.height() <= 0) {
                return;
            }
            enlargeBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.ARGB_8888);
            if (enlargeBitmap == null || enlargeBitmap.isRecycled()) {
                return;
            }
            fullCanvas = new Canvas(enlargeBitmap);
            eyeLinerPath = new Path();
            eyeLinerPath.moveTo(faceRect2.width() * 0f, faceRect2.height() * 0f);
            eyeLinerPath.lineTo(faceRect2.width() * 1f, faceRect2.height() * 0f);
            eyeLinerPath.lineTo(faceRect2.width() * 1f, faceRect2.height() * 1f);
            eyeLinerPath.lineTo(faceRect2.width() * 0f, faceRect2.height() * 1f);
            eyeLinerPath.lineTo(faceRect2.width() * 0f, faceRect2.height() * 0f);
            eyeLinerPath.close();
            blurMaskPaint = new Paint();
            // Edge softness follows the face width. Integer division applies, so a face 300 wide
            // gives radius 50.
            blurMaskPaint.setMaskFilter(new BlurMaskFilter(faceRect2.width() / 6, BlurMaskFilter.Blur.NORMAL));
            // Allocated on the first call only and kept at that size afterwards.
            if (fullPixels == null) {
                fullPixels = new int[faceRect2.width() * faceRect2.height()];
            }
            layerPaint = new Paint();
            // Each missing landmark list returns early and leaves landmarksReady false. It becomes
            // true only when all three lists are present.
            if (acnePoints == null || acnePoints.size() == 0) {
                return;
            }
            acneRegionPath = PathUtils.toPath(acnePoints);
            if (browLandmarks == null || browLandmarks.size() == 0) {
                return;
            }
            mouthPath = PathUtils.toPath(browLandmarks);
            if (chinLandmarks == null || chinLandmarks.size() == 0) {
                return;
            }
            eyebrowPath = PathUtils.toPath(chinLandmarks);
            // The corner triangles are built directly in face-rect coordinates, unlike the
            // landmark paths offset below. With width 300 and height 400, this one spans (0,0),
            // (100,0) and (0,200).
            cheekPath = new Path();
            cheekPath.moveTo(0, 0);
            cheekPath.lineTo(faceRect2.width() / 3, 0);
            cheekPath.lineTo(0, faceRect2.height() / 2);
            cheekPath.lineTo(0, 0);
            cheekPath.close();
            chinPath = new Path();
            chinPath.moveTo(faceRect2.width() * 0.66f, 0);
            chinPath.lineTo(faceRect2.width(), 0);
            chinPath.lineTo(faceRect2.width(), faceRect2.height() / 2);
            chinPath.lineTo(faceRect2.width() * 0.66f, 0);
            chinPath.close();
            bottomRightPath = new Path();
            bottomRightPath.moveTo(faceRect2.width(), faceRect2.height());
            bottomRightPath.lineTo(faceRect2.width() / 2, faceRect2.height());
            bottomRightPath.lineTo(faceRect2.width(), faceRect2.height() / 2);
            bottomRightPath.lineTo(faceRect2.width(), faceRect2.height());
            bottomRightPath.close();
            bottomLeftPath = new Path();
            bottomLeftPath.moveTo(0, faceRect2.height());
            bottomLeftPath.lineTo(faceRect2.width() / 2, faceRect2.height());
            bottomLeftPath.lineTo(0, faceRect2.height() / 2);
            bottomLeftPath.lineTo(0, faceRect2.height());
            bottomLeftPath.close();
            // Landmark paths come in image coordinates and are shifted to the face-rect origin to
            // line up with enlargeBitmap.
            acneRegionPath.offset(-faceRect2.left, -faceRect2.top);
            mouthPath.offset(-faceRect2.left, -faceRect2.top);
            eyebrowPath.offset(-faceRect2.left, -faceRect2.top);
            landmarksReady = true;
        }

        public void scheduleTranslate(float f, float f2) {

            // The counter is reset before posting, since the runnable stops once it reaches
            // maxSize.
            translateStep = 0;

            // A move still in progress is cancelled, so two runnables never advance the same
            // counter at once.
            if (pendingTask != null) {
                removeCallbacks(pendingTask);
            }

            pendingTask = new TranslateRunnable(this, f, f2);
            post(pendingTask);
        }

        /**
         * Fits the source bitmap centered into a view of the given size.
         */
        public final void fitMatrixTo(int width, int height) {
            // Non-positive sizes return early, keeping the previous matrix and minScale.
            if (width <= 0 || height <= 0) return;
            float bitmapWidth = activity.sourceBitmap.getWidth();
            float bitmapHeight = activity.sourceBitmap.getHeight();
            // The whole bitmap is fitted into the view. A 2000 x 1000 image in a 1000 x 2000 view
            // gives min(0.5, 2) = 0.5, so it shows at 1000 x 500.
            float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);
            // The fitted scale becomes the pinch-zoom floor.
            minScale = scale;
            imageMatrix = new Matrix();
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            // Ensure a centered start view
            float dx = (width - bitmapWidth * scale) / 2f;
            // Continuing the example, dx = (1000 - 1000) / 2 = 0 and dy = (2000 - 500) / 2 = 750.
            float dy = (height - bitmapHeight * scale) / 2f;
            imageMatrix.postTranslate(dx, dy);
            invalidate();
        }

        public void prepareStrokes() {
            // Set before any check, so it is true even when no path gets built.
            dirty = true;
            // SRC_IN keeps drawn pixels only where the destination already has alpha, so circles
            // stay clipped to existing content.
            circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setAntiAlias(true);
            if (acnePoints != null && acnePoints.size() != 0) {
                detailPath = PathUtils.toPath(ControlPoint.interpolate(acnePoints, 2, 20, false));
                eyeRect2 = PathUtils.pathBounds(detailPath, faceBitmap2, 5);
                // After the offset, the path and its bounds share the same origin.
                detailPath.offset(-eyeRect2.left, -eyeRect2.top);
                // Without brow landmarks, acnePath and acneRect2 keep their previous values.
                if (browLandmarks == null || browLandmarks.size() == 0) {
                    return;
                }
                acnePath = PathUtils.toPath(ControlPoint.interpolate(browLandmarks, 2, 20, false));
                acneRect2 = PathUtils.pathBounds(acnePath, faceBitmap2, 5);
                acnePath.offset(-acneRect2.left, -acneRect2.top);
            }
        }

        public void buildRects() {
            acneRectBase = PathUtils.regionBounds(acnePoints, noseLandmarks, activity.sourceBitmap);
            brightenRect = PathUtils.regionBounds(browLandmarks, noseLandmarks, activity.sourceBitmap);
            // Set even when the lists are empty; it only marks that regionBounds has run.
            rectsReady = true;
        }
    }
}
