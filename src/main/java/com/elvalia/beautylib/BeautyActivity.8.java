package com.elvalia.beautylib;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import com.elvalia.lyrebirdlibrary.EffectFragment;
import facetools.BeautyState;
import facetools.Brush;
import facetools.ControlPoint;
import facetools.PathUtils;
import facetools.Slider;
import java.util.List;
import support.SupportManager;

public class BeautyActivity extends AppCompatActivity {

    public Animation animationIn;
    public Animation animationOut;
    public Slider slider;
    public SeekBar seekBar;
    public ProcessTask processTask;
    public SupportManager supportManager;
    public ViewFlipper viewFlipper;
    public int selectedPosition;
    public BeautyState beautyState;
    public ViewGroup container;
    public ProgressDialog progressDialog;
    public ProgressDialog processingDialog;
    public BeautyView beautyView;
    public TextView valueText;
    public BackgroundTask backgroundTask;
    public ImageView originalImage;
    public ProgressDialog loadingDialog;
    public ImageView overlayImage;
    public boolean effectQueued = false;
    public boolean isReady;
    public int selectedEffect;

    public Context appContext = this;

    class ValueListener implements Slider.OnValueChangedListener {
        public final BeautyActivity activity;

        public ValueListener(BeautyActivity activity) {
            this.activity = activity;
        }

        /**
         * prepareEyes runs first, so the second check in the same call already sees a detailReady
         * that it may have set. The eye-ball task then starts on the thread pool.
         */
        @Override
        public void onValueChanged(int value) {
            BeautyActivity current = this.activity;
            // The slider value is stored on the activity whether or not any eye work follows.
            current.backupAdRetries = value;
            if (!current.isFaceDetecting) {
                BeautyView view = current.beautyView;
                if (!view.detailReady) {
                    view.prepareEyes();
                }
            }
            BeautyActivity target = this.activity;
            if (!target.isFaceDetecting) {
                BeautyView view = target.beautyView;
                if (view.detailReady) {
                    new EyeBallTask(target, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                }
            }
        }
    }

    public class EffectListener implements EffectFragment.EffectCallback {
        public final BeautyActivity activity;

        public EffectListener(BeautyActivity activity) {
            this.activity = activity;
        }
    }

    public boolean applyQueued = false;
    public int[] faceRect;
    public ImageView resultImage;
    public boolean blushQueued = false;

    /**
     * Holds the face regions, paths, bitmaps and readiness flags for each feature. Each prepare
     * method fills one group and sets its flag last.
     */
    public class BeautyView extends View {
        public Rect maskBounds;

        /**
         * One landmark plus a control offset of one third of the gap to its neighbours. Neighbours
         * at x 10 and 40 give controlX 10.
         */
        class BezierPoint {
            public float controlX;
            public float controlY;
            public float pointX;
            public float pointY;

            public BezierPoint(BeautyView view) {
            }

            @Override
            public String toString() {
                return this.pointX + ", " + this.pointY;
            }
        }

        /**
         * Float point built from explicit coordinates; used for the two interpolated points in
         * setFacePoints.
         */
        public class FloatPoint {
            public float cornerX;
            public float cornerY;

            public FloatPoint(BeautyView view, float x, float y) {
                this.cornerX = x;
                this.cornerY = y;
            }
        }

        public Bitmap maskBitmap;
        public Canvas drawCanvas;
        public Paint maskPaint;

        public BeautyView(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /**
         * Prepares both eye regions and their bitmaps. It does nothing unless acnePoints and
         * browLandmarks are both non-empty. detailReady is set only after every bitmap exists.
         */
        public void prepareEyes() {
            List<ControlPoint> list = this.acnePoints;
            if (list != null && list.size() != 0 && this.browLandmarks != null && this.browLandmarks.size() != 0) {
                this.detailPath = PathUtils.createPath(this.acnePoints);
                this.acnePath = PathUtils.createPath(this.browLandmarks);
                this.canvasRect = PathUtils.getBounds(this.detailPath, this.faceBitmap2);
                this.rightEyeRect = PathUtils.getBounds(this.acnePath, this.faceBitmap2);
                // The eye ball positions are searched only once, guarded by the activity's view
                if (BeautyActivity.this.beautyView.eyeBallUnset) {
                    // The flag is cleared before the native searches, so they run at most once for
                    // this view. Later calls reuse anchorPoint, rightEyeCenter and brushRadius.
                    BeautyActivity.this.beautyView.eyeBallUnset = false;
                    // The returned offsets are relative to the rectangle's top-left corner, so
                    // they are added to its left and top. For example, with a rect at left 100 and
                    // top 50 and a result of {12, 8}, the point is (112, 58).
                    int[] vals = BeautyJNI.jniGetEyeBallPosition(this.faceBitmap2, this.canvasRect.left, this.canvasRect.top, this.canvasRect.width(), this.canvasRect.height());
                    this.anchorPoint = new Point(this.canvasRect.left + vals[0], this.canvasRect.top + vals[1]);
                    int[] vals2 = BeautyJNI.jniGetEyeBallPosition(this.faceBitmap2, this.rightEyeRect.left, this.rightEyeRect.top, this.rightEyeRect.width(), this.rightEyeRect.height());
                    this.rightEyeCenter = new Point(this.rightEyeRect.left + vals2[0], this.rightEyeRect.top + vals2[1]);
                    // The side is 1.5 times the left eye rect's height; a height of 40 gives 60.
                    // This is set only inside the once-only block, so a later change of the eye
                    // rect does not resize it.
                    this.brushRadius = (int) (((float) this.canvasRect.height()) * 1.5f);
                }
                // Falls back to the rect centre when the once-only search did not run for this
                // view.
                if (this.anchorPoint == null && this.canvasRect != null) {
                    this.anchorPoint = new Point(this.canvasRect.centerX(), this.canvasRect.centerY());
                }
                this.leftEyeRegion = new Rect();
                // leftEyeRegion is the union of canvasRect and a square of side brushRadius
                // centred on anchorPoint. For rect (100,50,160,90), centre (130,70) and side 60,
                // the square is (100,40,160,100) and so is the union. brushRadius / 2 truncates,
                // so an odd side of 61 gives a half of 30.
                this.leftEyeRegion.left = this.canvasRect.left > this.anchorPoint.x - (this.brushRadius / 2) ? this.anchorPoint.x - (this.brushRadius / 2) : this.canvasRect.left;
                this.leftEyeRegion.top = this.canvasRect.top > this.anchorPoint.y - (this.brushRadius / 2) ? this.anchorPoint.y - (this.brushRadius / 2) : this.canvasRect.top;
                this.leftEyeRegion.right = this.canvasRect.right > this.anchorPoint.x + (this.brushRadius / 2) ? this.canvasRect.right : this.anchorPoint.x + (this.brushRadius / 2);
                this.leftEyeRegion.bottom = this.canvasRect.bottom > this.anchorPoint.y + (this.brushRadius / 2) ? this.canvasRect.bottom : this.anchorPoint.y + (this.brushRadius / 2);
                if (this.rightEyeCenter == null && this.rightEyeRect != null) {
                    this.rightEyeCenter = new Point(this.rightEyeRect.centerX(), this.rightEyeRect.centerY());
                }
                this.blushRect = new Rect();
                // Same union as for the left eye: rightEyeRect combined with a brushRadius square
                // centred on rightEyeCenter.
                this.blushRect.left = this.rightEyeRect.left > this.rightEyeCenter.x - (this.brushRadius / 2) ? this.rightEyeCenter.x - (this.brushRadius / 2) : this.rightEyeRect.left;
                this.blushRect.top = this.rightEyeRect.top > this.rightEyeCenter.y - (this.brushRadius / 2) ? this.rightEyeCenter.y - (this.brushRadius / 2) : this.rightEyeRect.top;
                this.blushRect.right = this.rightEyeRect.right > this.rightEyeCenter.x + (this.brushRadius / 2) ? this.rightEyeRect.right : this.rightEyeCenter.x + (this.brushRadius / 2);
                this.blushRect.bottom = this.rightEyeRect.bottom > this.rightEyeCenter.y + (this.brushRadius / 2) ? this.rightEyeRect.bottom : this.rightEyeCenter.y + (this.brushRadius / 2);
                BitmapFactory.Options options = new BitmapFactory.Options();
                // Lets the decoded resources be modified. The scaled copies below are separate
                // bitmaps.
                options.inMutable = true;
                if (!(this.blendBitmap == null || this.blendBitmap.isRecycled())) {
                    // The previous bitmap is recycled before it is replaced, so repeated calls do
                    // not keep old pixel buffers.
                    this.blendBitmap.recycle();
                }
                this.blendBitmap = BitmapFactory.decodeResource(BeautyActivity.this.appContext.getResources(), 2131165391, options);
                // Bitmap.createScaledBitmap throws IllegalArgumentException for a size of zero or
                // less. That happens when the eye rect had height 0 at the first call.
                this.blendBitmap = Bitmap.createScaledBitmap(this.blendBitmap, this.brushRadius, this.brushRadius, false);
                // This holds brushRadius * brushRadius pixels, row-major, with the bitmap width as
                // stride.
                this.acnePixels = new int[(this.blendBitmap.getWidth() * this.blendBitmap.getHeight())];
                this.blendBitmap.getPixels(this.acnePixels, 0, this.blendBitmap.getWidth(), 0, 0, this.blendBitmap.getWidth(), this.blendBitmap.getHeight());
                if (!(this.eyeBitmap2 == null || this.blendBitmap.isRecycled())) {
                    this.eyeBitmap2.recycle();
                }
                this.eyeBitmap2 = BitmapFactory.decodeResource(BeautyActivity.this.appContext.getResources(), 2131165390, options);
                this.eyeBitmap2 = Bitmap.createScaledBitmap(this.eyeBitmap2, this.brushRadius, this.brushRadius, false);
                if (!(this.eyeMaskBitmap == null || this.eyeMaskBitmap.isRecycled())) {
                    this.eyeMaskBitmap.recycle();
                }
                // A blank ARGB canvas the size of leftEyeRegion; brightenBitmap below matches
                // blushRect.
                this.eyeMaskBitmap = Bitmap.createBitmap(this.leftEyeRegion.width(), this.leftEyeRegion.height(), Bitmap.Config.ARGB_8888);
                if (!(this.brightenBitmap == null || this.brightenBitmap.isRecycled())) {
                    this.brightenBitmap.recycle();
                }
                this.brightenBitmap = Bitmap.createBitmap(this.blushRect.width(), this.blushRect.height(), Bitmap.Config.ARGB_8888);
                this.detailReady = true;
            }
        }

        /**
         * Needs both chinLandmarks and cheekLandmarks to be non-empty. Otherwise nothing changes
         * and contourReady keeps its old value.
         */
        public void prepareLips() {
            if (this.chinLandmarks != null && this.chinLandmarks.size() != 0) {
                this.eyePath = PathUtils.createPath(this.chinLandmarks);
                if (this.cheekLandmarks != null && this.cheekLandmarks.size() != 0) {
                    this.contourPath = PathUtils.createPath(this.cheekLandmarks);
                    // Control points of the last two landmarks; they are not used further
                    for (int i = this.chinLandmarks.size() + -2; i < this.chinLandmarks.size(); i++) {
                        // Negative indices are skipped, so a list shorter than two starts at index
                        // 0.
                        if (i >= 0) {
                            BezierPoint bp = new BezierPoint(this);
                            bp.pointX = this.chinLandmarks.get(i).point.x;
                            bp.pointY = this.chinLandmarks.get(i).point.y;
                            if (i == 0) {
                                bp.controlX = (this.chinLandmarks.get(i + 1).point.x - bp.pointX) / 3.0f;
                                bp.controlY = (this.chinLandmarks.get(i + 1).point.y - bp.pointY) / 3.0f;
                            } else if (i == this.chinLandmarks.size() - 1) {
                                bp.controlX = (this.chinLandmarks.get(i - 1).point.x - bp.pointX) / 3.0f;
                                bp.controlY = (this.chinLandmarks.get(i - 1).point.y - bp.pointY) / 3.0f;
                            } else {
                                bp.controlX = (this.chinLandmarks.get(i + 1).point.x - this.chinLandmarks.get(i - 1).point.x) / 3.0f;
                                bp.controlY = (this.chinLandmarks.get(i + 1).point.y - this.chinLandmarks.get(i - 1).point.y) / 3.0f;
                            }
                        }
                    }
                    int i2 = 0;
                    boolean first = true;
                    while (i2 < this.chinLandmarks.size()) {
                        float currentPointX = this.chinLandmarks.get(i2).point.x;
                        float currentPointY = this.chinLandmarks.get(i2).point.y;
                        if (first) {
                            this.eyePath.moveTo(currentPointX, currentPointY);
                            first = false;
                        } else {
                            // The control points equal the previous and current landmarks, so each
                            // segment is a straight line between them. This is appended to the
                            // path already built by createPath.
                            this.eyePath.cubicTo(this.chinLandmarks.get(i2 - 1).point.x + 0.0f, this.chinLandmarks.get(i2 - 1).point.y + 0.0f, currentPointX - 0.0f, currentPointY - 0.0f, currentPointX, currentPointY);
                        }
                        i2++;
                    }
                    this.maskBounds = PathUtils.getPaddedBounds(this.eyePath, this.faceBitmap2, 5);
                    // The shift makes maskBounds' top-left corner the origin, matching
                    // maskBitmap's coordinates. contourPath gets the same shift so both paths stay
                    // aligned.
                    this.eyePath.offset((float) (-this.maskBounds.left), (float) (-this.maskBounds.top));
                    this.contourPath.offset((float) (-this.maskBounds.left), (float) (-this.maskBounds.top));
                    // Flag 1 is Paint.ANTI_ALIAS_FLAG.
                    this.shadowPaint = new Paint(1);
                    this.shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.shadowPaint.setMaskFilter(new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.NORMAL));
                    this.brushPaint = new Paint(1);
                    this.brushPaint.setColor(0);
                    this.brushPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    // CLEAR erases whatever this paint covers, so drawing with it cuts transparent
                    // holes. Colour 0 is fully transparent.
                    this.brushPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    this.brushPaint.setMaskFilter(new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.NORMAL));
                    // A zero area skips allocation and leaves contourReady unchanged. getPixels
                    // and createBitmap would reject an empty region.
                    if (this.maskBounds.width() * this.maskBounds.height() > 0) {
                        this.maskPixels = new int[(this.maskBounds.width() * this.maskBounds.height())];
                        // Copies the face pixels under maskBounds row by row, using the region
                        // width as stride.
                        this.faceBitmap2.getPixels(this.maskPixels, 0, this.maskBounds.width(), this.maskBounds.left, this.maskBounds.top, this.maskBounds.width(), this.maskBounds.height());
                        if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                            this.maskBitmap.recycle();
                        }
                        this.maskBitmap = Bitmap.createBitmap(this.maskBounds.width(), this.maskBounds.height(), Bitmap.Config.ARGB_8888);
                        if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
                            this.drawCanvas = new Canvas(this.maskBitmap);
                            this.maskPaint = new Paint();
                            this.contourReady = true;
                        }
                    }
                }
            }
        }

        /**
         * Builds brushBitmap from the cheek outline and the face pixels. It does nothing for an
         * empty or null cheekLandmarks, and sets acneReady only after the bitmap is filled.
         */
        public void prepareInnerLip() {
            if (this.cheekLandmarks != null && this.cheekLandmarks.size() != 0) {
                Path faceOutlinePath = PathUtils.createPath(this.cheekLandmarks);
                // Control points of the last two landmarks; they are not used further
                for (int i = this.cheekLandmarks.size() + -2; i < this.cheekLandmarks.size(); i++) {
                    if (i >= 0) {
                        BezierPoint bp = new BezierPoint(this);
                        bp.pointX = this.cheekLandmarks.get(i).point.x;
                        bp.pointY = this.cheekLandmarks.get(i).point.y;
                        if (i == 0) {
                            bp.controlX = (this.cheekLandmarks.get(i + 1).point.x - bp.pointX) / 3.0f;
                            bp.controlY = (this.cheekLandmarks.get(i + 1).point.y - bp.pointY) / 3.0f;
                        } else if (i == this.cheekLandmarks.size() - 1) {
                            bp.controlX = (this.cheekLandmarks.get(i - 1).point.x - bp.pointX) / 3.0f;
                            bp.controlY = (this.cheekLandmarks.get(i - 1).point.y - bp.pointY) / 3.0f;
                        } else {
                            bp.controlX = (this.cheekLandmarks.get(i + 1).point.x - this.cheekLandmarks.get(i - 1).point.x) / 3.0f;
                            bp.controlY = (this.cheekLandmarks.get(i + 1).point.y - this.cheekLandmarks.get(i - 1).point.y) / 3.0f;
                        }
                    }
                }
                boolean first = true;
                float currentPointX = 0.0f;
                float currentPointY = 0.0f;
                for (int i2 = 0; i2 < this.cheekLandmarks.size(); i2++) {
                    currentPointX = this.cheekLandmarks.get(i2).point.x;
                    currentPointY = this.cheekLandmarks.get(i2).point.y;
                    if (first) {
                        faceOutlinePath.moveTo(currentPointX, currentPointY);
                        first = false;
                    } else {
                        float previousX = this.cheekLandmarks.get(i2 - 1).point.x;
                        float previousY = this.cheekLandmarks.get(i2 - 1).point.y;
                        faceOutlinePath.cubicTo(previousX + 0.0f, previousY + 0.0f, previousX - 0.0f, previousY - 0.0f, previousX, previousY);
                    }
                }
                // The outline's bounds are padded by 2 pixels, against 5 for the lip mask, and the
                // path is then shifted so that corner becomes the origin.
                this.faceRect2 = PathUtils.getPaddedBounds(faceOutlinePath, this.faceBitmap2, 2);
                faceOutlinePath.offset((float) (-this.faceRect2.left), (float) (-this.faceRect2.top));
                Paint shadowPaint = new Paint(1);
                // -1 is 0xFFFFFFFF, opaque white, so the blurred fill reads as a full-strength
                // mask inside the outline.
                shadowPaint.setColor(-1);
                shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                shadowPaint.setMaskFilter(new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.NORMAL));
                if (this.faceRect2.width() * this.faceRect2.height() > 0) {
                    // Captured before anything is drawn, so these are the untouched face pixels of
                    // faceRect2.
                    int[] pixels = new int[(this.faceRect2.width() * this.faceRect2.height())];
                    this.faceBitmap2.getPixels(pixels, 0, this.faceRect2.width(), this.faceRect2.left, this.faceRect2.top, this.faceRect2.width(), this.faceRect2.height());
                    if (!(this.brushBitmap == null || this.brushBitmap.isRecycled())) {
                        this.brushBitmap.recycle();
                    }
                    this.brushBitmap = Bitmap.createBitmap(this.faceRect2.width(), this.faceRect2.height(), Bitmap.Config.ARGB_8888);
                    if (this.brushBitmap != null && !this.brushBitmap.isRecycled()) {
                        new Canvas(this.brushBitmap).drawPath(faceOutlinePath, shadowPaint);
                        this.blurPaint = new Paint();
                        // The order matters: the outline is drawn first, then read back, combined
                        // with the face pixels copied before drawing, and written back into
                        // brushBitmap.
                        int[] array = new int[(this.faceRect2.width() * this.faceRect2.height())];
                        this.brushBitmap.getPixels(array, 0, this.faceRect2.width(), 0, 0, this.faceRect2.width(), this.faceRect2.height());
                        PathUtils.applyMask(pixels, array);
                        this.brushBitmap.setPixels(array, 0, this.faceRect2.width(), 0, 0, this.faceRect2.width(), this.faceRect2.height());
                        this.acneReady = true;
                    }
                }
            }
        }

        /**
         * Requires at least six entries in detailPoints and eyeLandmarks (indices 0, 1 and 5 are
         * read) and a non-null dstRect. All coordinates are made relative to dstRect's top-left
         * corner.
         */
        public void setFacePoints(Brush maskBrush, int mWidthOfBlurSetting) {
            float startX1 = this.detailPoints.get(0).point.x - ((float) this.dstRect.left);
            float startY1 = this.detailPoints.get(0).point.y - ((float) this.dstRect.top);
            float endX1 = this.eyeLandmarks.get(0).point.x - ((float) this.dstRect.left);
            float endY1 = this.eyeLandmarks.get(0).point.y - ((float) this.dstRect.top);
            if (startY1 > endY1) {
                // Both branches place the point at startY + (endY - startY) * f, where f = 4 *
                // mWidthOfBlurSetting / 3000. A setting of 100 gives f of about 0.133 of the way
                // from detailPoints[0] towards eyeLandmarks[0].
                this.primaryPoint = new FloatPoint(this, (endX1 - startX1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f + startX1, startY1 - (startY1 - endY1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f);
            } else {
                this.primaryPoint = new FloatPoint(this, (endX1 - startX1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f + startX1, (endY1 - startY1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f + startY1);
            }
            if (startY1 > endY1) {
                // anchor moves the same fraction f back from eyeLandmarks[0] towards
                // detailPoints[0], so both points approach each other symmetrically.
                this.anchor = new FloatPoint(this, endX1 - (endX1 - startX1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f, (startY1 - endY1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f + endY1);
            } else {
                this.anchor = new FloatPoint(this, endX1 - (endX1 - startX1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f, endY1 - (endY1 - startY1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f);
            }
            Brush.Quad quadX1Y1X5Y5 = new Brush.Quad((int) this.primaryPoint.cornerX, (int) this.primaryPoint.cornerY, (int) detailPoints.get(1).point.x - this.dstRect.left, (int) detailPoints.get(1).point.y - this.dstRect.top);
            Brush.Quad quadX5Y5X1Y1 = new Brush.Quad((int) detailPoints.get(5).point.x - this.dstRect.left, (int) detailPoints.get(5).point.y - this.dstRect.top, (int) this.primaryPoint.cornerX, (int) this.primaryPoint.cornerY);
            Brush.Quad secondaryQuadX1Y1X5Y5 = new Brush.Quad((int) this.anchor.cornerX, (int) this.anchor.cornerY, (int) eyeLandmarks.get(1).point.x - this.dstRect.left, (int) eyeLandmarks.get(1).point.y - this.dstRect.top);
            Brush.Quad secondaryQuadX5Y5X1Y1 = new Brush.Quad((int) eyeLandmarks.get(5).point.x - this.dstRect.left, (int) eyeLandmarks.get(5).point.y - this.dstRect.top, (int) this.anchor.cornerX, (int) this.anchor.cornerY);
            if (maskBrush == null) {
                // A Brush created here is only local, because Java passes the reference by value.
                // The caller's variable stays null.
                maskBrush = new Brush();
            } else if (maskBrush.quads[1] != null) {
                Brush.Quad baseQuad = maskBrush.baseQuads[1];
                maskBrush.quads[0] = quadX1Y1X5Y5;
                maskBrush.quads[5] = quadX5Y5X1Y1;
                maskBrush.quads[7] = secondaryQuadX1Y1X5Y5;
                maskBrush.quads[12] = secondaryQuadX5Y5X1Y1;
            }
            fillPrimaryOutline(maskBrush);
            fillSecondaryOutline(maskBrush);
            // These four slots are assigned again after the fill calls, so they hold these quads
            // whatever the fills wrote there.
            maskBrush.quads[0] = quadX1Y1X5Y5;
            maskBrush.quads[5] = quadX5Y5X1Y1;
            maskBrush.quads[7] = secondaryQuadX1Y1X5Y5;
            maskBrush.quads[12] = secondaryQuadX5Y5X1Y1;
        }

        public Bitmap faceBitmap2;
        public Point anchorPoint;
        public Path detailPath;
        public Rect canvasRect;
        public Point rightEyeCenter;
        public Rect rightEyeRect;
        public Bitmap sourceBitmap;
        public FloatPoint primaryPoint;
        public FloatPoint anchor;
        public boolean detailReady;
        public boolean contourReady;
        public boolean acneReady;
        public List<ControlPoint> detailPoints;
        public List<ControlPoint> eyeLandmarks;
        public List<ControlPoint> chinLandmarks;
        public List<ControlPoint> cheekLandmarks;
        public List<ControlPoint> browLandmarks;
        public List<ControlPoint> acnePoints;
        public int[] acnePixels;
        public Path acnePath;
        public Rect blushRect;
        public Bitmap blushBitmap;
        public Bitmap blendBitmap;
        public int brushRadius;
        public Bitmap eyeBitmap2;
        public Rect leftEyeRegion;
        public Bitmap eyeMaskBitmap;
        public Bitmap shadowBitmap;
        public int[] maskPixels;
        public Paint shadowPaint;
        /**
         * Starts true so the first prepareEyes call runs the native eye-ball search.
         */
        public boolean eyeBallUnset = true;
        public Bitmap eyeBitmap;
        public Rect dstRect;
        public Paint brushPaint;
        public Bitmap brightenBitmap;
        public Rect eyeRect2;
        public Paint blurPaint;
        public Path eyePath;
        public Rect faceRect2;
        public Path contourPath;
        public Bitmap brushBitmap;
    }
}
