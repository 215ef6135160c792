package com.elvalia.beautylib;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import face.ControlPoint;
import face.FaceWarp;
import face.PathUtils;
import com.appnext.ads.interstitial.Interstitial;
import com.facebook.ads.InterstitialAd;
import com.elvalia.lyrebirdlibrary.EffectFragment;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;

public class BeautyActivity extends AppCompatActivity
{
    public static String dataPath;
    public Animation slideInAnimation;
    public TextView statusText;
    public SeekBar intensitySeekBar;
    /**
     * applyTask, saveTask and acneTask pair with isBeautyDetecting, isSmoothDetecting and
     * isAcneDetecting. The start methods in BeautyView cancel the old task only when its flag is
     * set.
     */
    public AutoBeautyTask applyTask;
    public View compareView;
    public int selectedIndex;
    public InterstitialAd facebookAd;
    public int currentProcess;
    public int colorIndex;
    public Interstitial appnextAd;
    public int mode;
    public int acneLevel;
    public ProgressDialog progressDialog;
    public SkinProcessTask saveTask;
    public Bitmap sourceBitmap;
    public LinearLayout toolbarLayout;
    public int screenHeight;
    public int screenWidth;
    public RectF cropRect;
    public View panelView;
    public EffectFragment effectFragment;
    public ViewGroup canvasContainer;
    public ProgressDialog progressDialog2;
    public BeautyView beautyView;
    public ImageView afterImage;
    public ProgressDialog autoDialog;
    public ImageView compareView2;
    public AcneTask acneTask;
    public ProgressDialog faceProgressDialog;
    public SeekBar smoothSeekBar;
    public boolean isAcneDetecting;
    public boolean isBeautyDetecting;
    public boolean isSmoothDetecting;
    public EditMode currentMode;
    public EditMode lastMode;

    public class EffectListener implements EffectFragment.Callback
    {
        public final BeautyActivity activity;

        public EffectListener(BeautyActivity activity)
        {
            this.activity = activity;
        }
    }

    /**
     * A brush mark. x, y and radius are bitmap pixels; viewX and viewY are the screen position
     * used for the loupe. kind -1 marks a point drawn at brush size instead of its radius.
     */
    private class BrushPoint
    {
        public int x;
        public int y;
        public int kind;
        public int color;
        public int radius;
        public int viewX;
        public int viewY;
    }

    /**
     * APPLY, CANCEL and NONE are the modes in which onDraw skips rebuilding the effect before
     * comparing.
     */
    public enum EditMode
    {
        NONE, AUTO, FILTER, SKIN, ACNE, SLIM, EYEBAG, ENLARGE, BRIGHTEN, APPLY, CANCEL, LIP, BLUSH, BASE, EYECOLOR, LANDMARK, TEETH
    }

    public class BeautyView extends View
    {
        public Paint blendPaint;
        public RectF clampRect;
        public Bitmap originalBitmap;
        public Paint eraserPaint;
        public HashSet<BrushPoint> circles;
        public Rect loupeSrcRect;
        /**
         * Insertion-ordered, so patches are drawn in the order they were added and later ones
         * cover earlier ones.
         */
        public LinkedHashSet<BitmapHolder> bitmaps;
        public HashSet<BrushPoint> pointSet;
        public int loupeRadius;
        public RectF boundsF;
        public RectF acneRect;
        public Matrix imageMatrix;
        public FloatPoint lastTouch;
        public int rotation;
        public Bitmap skinMaskBitmap;
        public Rect secondLoupeRect;
        public Bitmap blushBitmap;
        public Bitmap eyeMaskBitmap;
        public Bitmap shadowBitmap;
        public Bitmap eyeBitmap;
        public Bitmap overlayBitmap;
        public Bitmap overlayMaskBitmap;
        public Bitmap detailBitmap;
        public Bitmap detailMaskBitmap;
        public Bitmap eyeColorBitmap;
        public int brushSize;
        public int[] pixels;
        public Rect faceRect;
        public Rect firstLoupeRect;
        public Matrix imageMatrix2;
        public Bitmap foundationBitmap;
        public Paint maskPaint;
        public boolean comparing = false;
        public boolean blushReady = true;
        public RectF viewBounds = new RectF();
        /**
         * Starts at 1 and is set back to 1 on cancel and on a handled pointer-down. ACTION_DOWN
         * replaces it with the first pointer's id.
         */
        public int activePointerId = 1;
        public RectF imageBounds = new RectF();
        public final BeautyActivity activity;
        public Bitmap landmarkBitmap;
        public Bitmap cheekBitmap;
        public Bitmap faceBitmap2;
        public Canvas mainCanvas;
        public Canvas auxCanvas;

        public class FloatPoint
        {
            public float x;
            public float y;

            public FloatPoint(float x, float y)
            {
                this.x = x;
                this.y = y;
            }
        }

        /**
         * A patch drawn with its top-left at rectX, rectY in bitmap pixels.
         */
        private class BitmapHolder
        {
            public Bitmap bitmap;
            public int rectX;
            public int rectY;
        }

        /**
         * Touch and loupe state. After onDraw handles a brush point, exactly one of showFirstLoupe
         * and showSecondLoupe is true.
         */
        private class TouchState
        {
            public List<ControlPoint> points = new ArrayList<>();
            public boolean showFirstLoupe = false;
            public boolean showSecondLoupe = false;
            public List<ControlPoint> firstPoints = new ArrayList<>();
            public Point firstAnchor = new Point();
            public List<ControlPoint> secondPoints = new ArrayList<>();
            public int firstCount = 0;
            public int secondCount = 0;
            public int thirdCount = 0;
            public List<ControlPoint> thirdPoints = new ArrayList<>();
            public Point secondAnchor = new Point();
            public int effectIndex = 0;
        }

        public TouchState state;
        public Paint bitmapPaint;
        public int imageWidth;
        public int imageHeight;
        public ScaleGestureDetector scaleGestureDetector;
        public Paint brushPaint;
        public Paint circlePaint;
        public List<ControlPoint> chinPoints;
        public List<ControlPoint> eyePoints;
        public List<ControlPoint> detailPoints;
        public List<ControlPoint> leftContour;
        public List<ControlPoint> rightContour;
        public List<ControlPoint> lipPoints;
        public List<ControlPoint> nosePoints;
        public boolean landmarksReady;
        public boolean faceDetected;
        public boolean scaling;
        public boolean dragging;
        public boolean lipApplied;
        public boolean blushApplied;
        public boolean baseApplied;
        public boolean eyeColorApplied;
        public boolean teethApplied;
        public Paint dotPaint;
        public Paint largeDotPaint;
        public Paint ringPaint;

        /**
         * Composites in a fixed order: foundation, then the face drawn through the skin mask, then
         * each patch in insertion order, so later layers cover earlier ones. Afterwards
         * landmarkBitmap is stamped onto foundationBitmap and eyeColorBitmap, so both carry it
         * into the next pass.
         */
        public static void refreshPreview(BeautyView view)
        {
            Bitmap foundation = view.foundationBitmap;
            if (foundation == null || foundation.isRecycled())
            {
                // Copies are made mutable because Canvas objects are later wrapped around these
                // bitmaps, and a Canvas on an immutable bitmap throws. The foundation copy comes
                // from the activity's beautyView, the eye-colour copy from this view's
                // faceBitmap2.
                view.foundationBitmap = view.activity.beautyView.faceBitmap2.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap eyeColor = view.eyeColorBitmap;
            if (eyeColor == null || eyeColor.isRecycled())
            {
                view.eyeColorBitmap = view.faceBitmap2.copy(Bitmap.Config.ARGB_8888, true);
            }

            // If no foundation copy could be made, nothing is drawn in this pass.
            if (!(view.foundationBitmap == null || view.foundationBitmap.isRecycled()))
            {
                view.mainCanvas.drawBitmap(view.foundationBitmap, 0, 0, view.bitmapPaint);
                PathUtils.drawMasked(view.mainCanvas, view.faceBitmap2, view.skinMaskBitmap, view.faceRect, view.rotation, view.maskPaint);

                for (BitmapHolder bH : view.bitmaps)
                {
                    view.mainCanvas.drawBitmap(bH.bitmap, bH.rectX, bH.rectY, null);
                }

                if (!(view.foundationBitmap == null || view.foundationBitmap.isRecycled()))
                {
                    new Canvas(view.foundationBitmap).drawBitmap(view.landmarkBitmap, 0, 0, null);
                    if (view.eyeColorBitmap != null && !view.eyeColorBitmap.isRecycled())
                    {
                        new Canvas(view.eyeColorBitmap).drawBitmap(view.landmarkBitmap, 0, 0, null);
                    }
                }
            }
        }

        /**
         * The eye layer is blended only when rotation is non-zero; at 0 only the face bitmap is
         * drawn.
         */
        public static void drawBrushOverlay(BeautyView view)
        {
            view.mainCanvas.drawBitmap(view.faceBitmap2, 0, 0, view.bitmapPaint);
            int rotation = view.rotation;
            if (rotation != 0)
            {
                PathUtils.drawBlended(view.mainCanvas, view.eyeBitmap, view.eyeMaskBitmap, view.faceRect, rotation, view.blendPaint);
            }
        }

        /**
         * Only one auto-beauty task is kept. A running one, flagged by isBeautyDetecting, is
         * cancelled with interruption before the reference is replaced.
         */
        public static void startAutoBeauty(BeautyView view)
        {
            BeautyActivity activity = view.activity;
            if (activity.isBeautyDetecting)
            {
                activity.applyTask.cancel(true);
            }
            BeautyActivity owner = view.activity;
            owner.applyTask = view.getOuterActivity().new AutoBeautyTask(owner, owner.beautyView, view.faceBitmap2, "update auto beauty");
            // execute() runs on AsyncTask's serial executor, so this task queues behind other
            // serially run tasks. Smooth and acne use the thread pool and can run alongside it.
            view.activity.applyTask.execute();
        }

        /**
         * Same replacement rule as auto beauty, keyed on isSmoothDetecting, but run on the thread
         * pool.
         */
        public static void startSmooth(BeautyView view)
        {
            BeautyActivity activity = view.activity;
            if (activity.isSmoothDetecting)
            {
                activity.saveTask.cancel(true);
            }
            BeautyActivity owner = view.activity;
            owner.saveTask = view.getOuterActivity().new SkinProcessTask(owner, owner.beautyView, view.faceBitmap2, "update smooth");
            view.activity.saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Same replacement rule, keyed on isAcneDetecting, run on the thread pool.
         */
        public static void startAcne(BeautyView view)
        {
            BeautyActivity activity = view.activity;
            if (activity.isAcneDetecting)
            {
                activity.acneTask.cancel(true);
            }
            BeautyActivity owner = view.activity;
            owner.acneTask = view.getOuterActivity().new AcneTask(owner, owner.beautyView, view.faceBitmap2, "update acne");
            view.activity.acneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Draws the foundation and applies the current effect index to landmarkBitmap in place.
         * For each patch it puts the raw patch into eyeColorBitmap and a filtered copy onto
         * mainCanvas.
         */
        public static void renderEffects(BeautyView view)
        {
            if (view.foundationBitmap == null || view.foundationBitmap.isRecycled())
            {
                view.foundationBitmap = view.activity.beautyView.faceBitmap2.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (view.eyeColorBitmap == null || view.eyeColorBitmap.isRecycled())
            {
                view.eyeColorBitmap = view.faceBitmap2.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (!(view.foundationBitmap == null || view.foundationBitmap.isRecycled()))
            {
                view.mainCanvas.drawBitmap(view.foundationBitmap, 0, 0, view.bitmapPaint);
                EffectFragment.applyEffect(view.state.effectIndex, view.landmarkBitmap);

                if (!(view.eyeColorBitmap == null || view.eyeColorBitmap.isRecycled()))
                {
                    Canvas canvas4 = new Canvas(view.eyeColorBitmap);
                    Bitmap tempBitmap;
                    for (BitmapHolder bitmapHolder : view.bitmaps)
                    {
                        canvas4.drawBitmap(bitmapHolder.bitmap, bitmapHolder.rectX, bitmapHolder.rectY, null);
                        // A throwaway copy takes the effect, so the stored patch stays unfiltered
                        // for later passes. It is recycled right after drawing to free its pixels
                        // at once.
                        tempBitmap = bitmapHolder.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        EffectFragment.applyEffect(view.state.effectIndex, tempBitmap);
                        view.mainCanvas.drawBitmap(tempBitmap, bitmapHolder.rectX, bitmapHolder.rectY, null);
                        tempBitmap.recycle();
                    }
                    // With no patches, eyeColorBitmap gets the whole foundation instead.
                    if (view.bitmaps.size() == 0)
                    {
                        canvas4.drawBitmap(view.foundationBitmap, 0, 0, null);
                    }
                    // Circles are drawn with their raw x, y and radius here, while onDraw maps
                    // them through imageMatrix.
                    for (BrushPoint point : view.circles)
                    {
                        view.mainCanvas.drawCircle(point.x, point.y, point.radius, view.circlePaint);
                    }
                }
            }
        }

        /**
         * While the effect list is still loading, the fragment is asked to refresh and nothing is
         * drawn. Otherwise landmarkBitmap goes through auxCanvas, and the effect chosen by
         * activity.mode, not state.effectIndex, is applied to cheekBitmap, the bitmap onDraw shows
         * when not comparing.
         */
        public static void renderPreview(BeautyView view)
        {
            if (view.activity.effectFragment.adapter.isLoading())
            {
                view.activity.effectFragment.refreshEffect();
            }
            else
            {
                view.auxCanvas.drawBitmap(view.landmarkBitmap, 0, 0, null);
                EffectFragment.applyEffect(view.activity.mode, view.cheekBitmap);
            }
        }

        /**
         * Blends shadowBitmap over faceRect with blushBitmap as the mask, at the current rotation.
         */
        public static void drawDots(BeautyView view)
        {
            PathUtils.drawBlended(view.mainCanvas, view.shadowBitmap, view.blushBitmap, view.faceRect, view.rotation, view.blendPaint);
        }

        /**
         * Builds the warp segments from both contours, closed on each side, plus the two image edges.
         */
        public final void fillPrimaryOutline(FaceWarp warp)
        {
            List<ControlPoint> left = leftContour;
            if (left != null && left.size() != 0)
            {
                List<ControlPoint> right = rightContour;
                if (right != null && right.size() != 0)
                {
                    // There are 14 slots. Slots 0-5 are the left contour as a closed loop, 5
                    // returning to 0. Slot 6 is the left edge at x = 0, slots 7-12 are the right
                    // contour closed the same way, and slot 13 is the right edge at x = width.
                    // Only the first six points of each contour are read, so a contour with fewer
                    // points throws IndexOutOfBoundsException. A null or empty contour leaves
                    // warp.segments as it was. Points are moved into faceRect space: (150, 220)
                    // with faceRect at left 100, top 200 becomes (50, 20).
                    warp.segments = new FaceWarp.Segment[]{
                            new FaceWarp.Segment((int) leftContour.get(0).point.x - faceRect.left, (int) leftContour.get(0).point.y - faceRect.top,
                                    (int) leftContour.get(1).point.x - faceRect.left, (int) leftContour.get(1).point.y - faceRect.top),
                            new FaceWarp.Segment((int) leftContour.get(1).point.x - faceRect.left, (int) leftContour.get(1).point.y - faceRect.top,
                                    (int) leftContour.get(2).point.x - faceRect.left, (int) leftContour.get(2).point.y - faceRect.top),
                            new FaceWarp.Segment((int) leftContour.get(2).point.x - faceRect.left, (int) leftContour.get(2).point.y - faceRect.top,
                                    (int) leftContour.get(3).point.x - faceRect.left, (int) leftContour.get(3).point.y - faceRect.top),
                            new FaceWarp.Segment((int) leftContour.get(3).point.x - faceRect.left, (int) leftContour.get(3).point.y - faceRect.top,
                                    (int) leftContour.get(4).point.x - faceRect.left, (int) leftContour.get(4).point.y - faceRect.top),
                            new FaceWarp.Segment((int) leftContour.get(4).point.x - faceRect.left, (int) leftContour.get(4).point.y - faceRect.top,
                                    (int) leftContour.get(5).point.x - faceRect.left, (int) leftContour.get(5).point.y - faceRect.top),
                            new FaceWarp.Segment((int) leftContour.get(5).point.x - faceRect.left, (int) leftContour.get(5).point.y - faceRect.top,
                                    (int) leftContour.get(0).point.x - faceRect.left, (int) leftContour.get(0).point.y - faceRect.top),
                            new FaceWarp.Segment(0, 0, 0, faceRect.height()),
                            new FaceWarp.Segment((int) rightContour.get(0).point.x - faceRect.left, (int) rightContour.get(0).point.y - faceRect.top,
                                    (int) rightContour.get(1).point.x - faceRect.left, (int) rightContour.get(1).point.y - faceRect.top),
                            new FaceWarp.Segment((int) rightContour.get(1).point.x - faceRect.left, (int) rightContour.get(1).point.y - faceRect.top,
                                    (int) rightContour.get(2).point.x - faceRect.left, (int) rightContour.get(2).point.y - faceRect.top),
                            new FaceWarp.Segment((int) rightContour.get(2).point.x - faceRect.left, (int) rightContour.get(2).point.y - faceRect.top,
                                    (int) rightContour.get(3).point.x - faceRect.left, (int) rightContour.get(3).point.y - faceRect.top),
                            new FaceWarp.Segment((int) rightContour.get(3).point.x - faceRect.left, (int) rightContour.get(3).point.y - faceRect.top,
                                    (int) rightContour.get(4).point.x - faceRect.left, (int) rightContour.get(4).point.y - faceRect.top),
                            new FaceWarp.Segment((int) rightContour.get(4).point.x - faceRect.left, (int) rightContour.get(4).point.y - faceRect.top,
                                    (int) rightContour.get(5).point.x - faceRect.left, (int) rightContour.get(5).point.y - faceRect.top),
                            new FaceWarp.Segment((int) rightContour.get(5).point.x - faceRect.left, (int) rightContour.get(5).point.y - faceRect.top,
                                    (int) rightContour.get(0).point.x - faceRect.left, (int) rightContour.get(0).point.y - faceRect.top),
                            new FaceWarp.Segment(faceRect.width(), 0, faceRect.width(), faceRect.height())};
                }
            }
        }

        @Override
        public void onDraw(Canvas canvas)
        {
            // Comparing shows sourceBitmap through the same imageMatrix, so the before image lines
            // up with the edited one. Outside APPLY, CANCEL and NONE, and once the effect list has
            // loaded, cheekBitmap is first rebuilt from faceBitmap2 with the current effect.
            if (comparing)
            {
                if (!(activity.currentMode.equals(BeautyActivity.EditMode.APPLY) || activity.currentMode.equals(BeautyActivity.EditMode.CANCEL) || activity.currentMode.equals(BeautyActivity.EditMode.NONE) || activity.effectFragment.adapter.isLoading()))
                {
                    auxCanvas.drawBitmap(faceBitmap2, 0, 0, null);
                    EffectFragment.applyEffect(state.effectIndex, cheekBitmap);
                }

                canvas.drawBitmap(activity.sourceBitmap, imageMatrix, bitmapPaint);
            }
            else
            {
                canvas.drawBitmap(cheekBitmap, imageMatrix, bitmapPaint);
                if (pointSet != null)
                {
                    for (BrushPoint point : pointSet)
                    {
                        float[] pt = {point.x, point.y};

                        // x and y are bitmap pixels; the matrix maps them into view coordinates
                        // before drawing.
                        activity.beautyView.imageMatrix.mapPoints(pt);
                        dotPaint.setColor(point.color);
                        // Kind -1 is drawn at brush size rather than its own radius. With integer
                        // division a brush of 25 gives 12 for the large dot and 2 for the small
                        // one, before mapRadius scales them to the screen.
                        if (point.kind == -1)
                        {
                            canvas.drawCircle(pt[0], pt[1], imageMatrix.mapRadius(brushSize / 2), largeDotPaint);
                            canvas.drawCircle(pt[0], pt[1], imageMatrix.mapRadius(brushSize / 10), dotPaint);
                        }
                        else
                        {
                            canvas.drawCircle(pt[0], pt[1], imageMatrix.mapRadius(point.radius), dotPaint);
                            canvas.drawCircle(pt[0], pt[1], imageMatrix.mapRadius(point.radius), ringPaint);
                        }
                    }
                }

                if (circles != null)
                {
                    for (BrushPoint point : circles)
                    {
                        // viewX and viewY are already view coordinates, so they are tested against
                        // the loupe rects directly.
                        int offsetX = point.viewX;
                        int offsetY = point.viewY;

                        // the magnifier moves to the other corner when the touch reaches it
                        if (firstLoupeRect.contains(offsetX, offsetY) && state.showFirstLoupe)
                        {
                            state.showFirstLoupe = false;
                            state.showSecondLoupe = true;
                        }
                        else if ((!secondLoupeRect.contains(offsetX, offsetY) || !state.showSecondLoupe) && !state.showFirstLoupe && state.showSecondLoupe)
                        {
                            // Reached only while the second loupe is showing and the touch is
                            // outside its rect, so the second loupe stays. A touch that enters it
                            // falls through to the last branch and brings the first loupe back.
                            state.showFirstLoupe = false;
                            state.showSecondLoupe = true;
                        }
                        else
                        {
                            state.showFirstLoupe = true;
                            state.showSecondLoupe = false;
                        }

                        // The source box is a 2 * loupeRadius square around the touch in view
                        // coordinates, with its corner clamped at 0. For loupeRadius 100 and a
                        // touch at (60, 300) it spans (0, 200) to (200, 400).
                        int startPoint = offsetX >= loupeRadius ? offsetX - loupeRadius : 0;
                        int startPointY = offsetY >= loupeRadius ? offsetY - loupeRadius : 0;
                        int size = loupeRadius * 2;

                        acneRect.left = startPoint;
                        acneRect.top = startPointY;
                        acneRect.right = size + startPoint;
                        acneRect.bottom = size + startPointY;

                        // The loupe box is mapped back through the inverse matrix into bitmap
                        // pixels, then slid inside the bitmap at the same size. With a bitmap 1000
                        // wide, a box spanning 900..1100 becomes 800..1000, and one spanning
                        // -30..170 becomes 0..200.
                        imageMatrix.invert(imageMatrix2);
                        imageMatrix2.mapRect(boundsF, acneRect);
                        if (boundsF.left < 0)
                        {
                            boundsF.right -= boundsF.left;
                            boundsF.left = 0;
                        }
                        if (boundsF.top < 0)
                        {
                            clampRect = boundsF;
                            clampRect.bottom -= clampRect.top;
                            clampRect.top = 0;
                        }

                        if (boundsF.right > BeautyActivity.this.sourceBitmap.getWidth())
                        {
                            // clampRect and cropRect are pointed at the same RectF as boundsF, not
                            // at copies, so each shift made through them changes boundsF and so
                            // the rounded loupe source.
                            clampRect = boundsF;
                            BeautyActivity.this.cropRect = clampRect;
                            BeautyActivity.this.cropRect.left -= clampRect.right - BeautyActivity.this.sourceBitmap.getWidth();
                            boundsF.right = BeautyActivity.this.sourceBitmap.getWidth();
                        }
                        if (boundsF.bottom > BeautyActivity.this.sourceBitmap.getHeight())
                        {
                            clampRect = boundsF;
                            BeautyActivity.this.cropRect = clampRect;
                            BeautyActivity.this.cropRect.top -= clampRect.bottom - BeautyActivity.this.sourceBitmap.getHeight();
                            boundsF.bottom = BeautyActivity.this.sourceBitmap.getHeight();
                        }

                        // The rounded box selects the part of landmarkBitmap that is scaled into
                        // the active loupe rect. The ratio of the two rect sizes is the
                        // magnification.
                        boundsF.round(loupeSrcRect);

                        if (state.showFirstLoupe)
                        {
                            canvas.drawBitmap(landmarkBitmap, loupeSrcRect, firstLoupeRect, bitmapPaint);
                        }
                        else
                        {
                            canvas.drawBitmap(landmarkBitmap, loupeSrcRect, secondLoupeRect, bitmapPaint);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Nothing is handled until imageMatrix2 is set. Every path returns true, so the view
            // keeps receiving the rest of the gesture after ACTION_DOWN.
            if (imageMatrix2 != null)
            {
                // The scale detector sees every event first, including those handled below.
                scaleGestureDetector.onTouchEvent(event);
                int action = event.getAction() & MotionEvent.ACTION_MASK;
                if (action != MotionEvent.ACTION_DOWN)
                {
                    if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_MOVE)
                    {
                        if (action != MotionEvent.ACTION_CANCEL)
                        {
                            BeautyActivity.EditMode editMode;
                            BeautyActivity.EditMode checkedMode;
                            if (action != MotionEvent.ACTION_POINTER_DOWN)
                            {
                                if (action != MotionEvent.ACTION_POINTER_UP)
                                {
                                    return true;
                                }
                                if (event.getPointerId(1) == activePointerId)
                                {
                                    return true;
                                }
                                editMode = activity.currentMode;
                                checkedMode = BeautyActivity.EditMode.ACNE;
                            }
                            else
                            {
                                if (event.getPointerCount() >= 2)
                                {
                                    return true;
                                }
                                float dy = 0.0F;
                                // The bitmap bounds are mapped into view coordinates so they can
                                // be compared with the screen rect.
                                imageBounds.set(0.0F, 0.0F, activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight());
                                viewBounds.set(0.0F, 0.0F, activity.screenWidth, activity.screenHeight);
                                imageMatrix.mapRect(imageBounds);
                                if (activity.screenWidth < imageBounds.width())
                                {
                                    float dx = imageBounds.left > viewBounds.left ? viewBounds.left - imageBounds.left : 0.0F;
                                    if (imageBounds.right < viewBounds.right)
                                    {
                                        dx = viewBounds.right;
                                    }
                                    if (activity.screenHeight >= imageBounds.height())
                                    {
                                        if (imageBounds.top > viewBounds.top)
                                        {
                                            dy = viewBounds.top - imageBounds.top;
                                        }
                                        if (imageBounds.bottom < viewBounds.bottom)
                                        {
                                            dy = viewBounds.bottom - imageBounds.bottom;
                                        }
                                    }
                                    else
                                    {
                                        dy = (activity.screenHeight - imageBounds.height()) / 2.0F - imageBounds.top;
                                    }
                                    translate(dx, dy);
                                }
                                // Centres horizontally. On a 1080-wide screen, a mapped image 800
                                // wide starting at 100 shifts by (1080 - 800) / 2 - 100 = 40,
                                // leaving 140 on each side.
                                float centerX = (activity.screenWidth - imageBounds.width()) / 2.0F - imageBounds.left;
                                float centerY;
                                if (activity.screenHeight >= imageBounds.height())
                                {
                                    centerY = (activity.screenHeight - imageBounds.height()) / 2.0F - imageBounds.top;
                                }
                                else
                                {
                                    centerY = imageBounds.top > viewBounds.top ? viewBounds.top - imageBounds.top : dy;
                                    if (imageBounds.bottom < viewBounds.bottom)
                                    {
                                        centerY = viewBounds.bottom - imageBounds.bottom;
                                    }
                                }
                                translate(centerX, centerY);
                                // Back to the field's initial value of 1.
                                activePointerId = 1;
                                if (activity.currentMode.equals(BeautyActivity.EditMode.ACNE))
                                {
                                    return true;
                                }
                                editMode = activity.currentMode;
                                checkedMode = BeautyActivity.EditMode.LANDMARK;
                            }
                            editMode.equals(checkedMode);
                            return true;
                        }
                        // A cancelled gesture also resets the pointer id to 1.
                        activePointerId = 1;
                        return true;
                    }
                }
                else
                {
                    event.getX();
                    event.getY();
                    // Records the first pointer, so a later pointer-up can be matched against it.
                    activePointerId = event.getPointerId(0);
                    if (!activity.currentMode.equals(BeautyActivity.EditMode.ACNE) && !activity.currentMode.equals(BeautyActivity.EditMode.LANDMARK))
                    {
                    }
                }
            }
            return true;
        }

        /**
         * Builds only the inner warp segments of both contours plus the two image edges; the other slots stay empty.
         */
        public final void fillSecondaryOutline(FaceWarp warp)
        {
            List<ControlPoint> left = leftContour;
            if (left != null && left.size() != 0)
            {
                List<ControlPoint> right = rightContour;
                if (right != null && right.size() != 0)
                {
                    // Uses the same slot numbers as fillPrimaryOutline, so index i is the same
                    // edge in both arrays. Slots 0, 5, 7 and 12, the first and the closing segment
                    // of each contour, stay null. The six-point and null or empty rules are the
                    // same as in the primary outline.
                    FaceWarp.Segment[] segments = new FaceWarp.Segment[14];
                    segments[1] = new FaceWarp.Segment((int) leftContour.get(1).point.x - faceRect.left, (int) leftContour.get(1).point.y - faceRect.top,
                            (int) leftContour.get(2).point.x - faceRect.left, (int) leftContour.get(2).point.y - faceRect.top);
                    segments[2] = new FaceWarp.Segment((int) leftContour.get(2).point.x - faceRect.left, (int) leftContour.get(2).point.y - faceRect.top,
                            (int) leftContour.get(3).point.x - faceRect.left, (int) leftContour.get(3).point.y - faceRect.top);
                    segments[3] = new FaceWarp.Segment((int) leftContour.get(3).point.x - faceRect.left, (int) leftContour.get(3).point.y - faceRect.top,
                            (int) leftContour.get(4).point.x - faceRect.left, (int) leftContour.get(4).point.y - faceRect.top);
                    segments[4] = new FaceWarp.Segment((int) leftContour.get(4).point.x - faceRect.left, (int) leftContour.get(4).point.y - faceRect.top,
                            (int) leftContour.get(5).point.x - faceRect.left, (int) leftContour.get(5).point.y - faceRect.top);
                    segments[6] = new FaceWarp.Segment(0, 0, 0, faceRect.height());
                    segments[8] = new FaceWarp.Segment((int) rightContour.get(1).point.x - faceRect.left, (int) rightContour.get(1).point.y - faceRect.top,
                            (int) rightContour.get(2).point.x - faceRect.left, (int) rightContour.get(2).point.y - faceRect.top);
                    segments[9] = new FaceWarp.Segment((int) rightContour.get(2).point.x - faceRect.left, (int) rightContour.get(2).point.y - faceRect.top,
                            (int) rightContour.get(3).point.x - faceRect.left, (int) rightContour.get(3).point.y - faceRect.top);
                    segments[10] = new FaceWarp.Segment((int) rightContour.get(3).point.x - faceRect.left, (int) rightContour.get(3).point.y - faceRect.top,
                            (int) rightContour.get(4).point.x - faceRect.left, (int) rightContour.get(4).point.y - faceRect.top);
                    segments[11] = new FaceWarp.Segment((int) rightContour.get(4).point.x - faceRect.left, (int) rightContour.get(4).point.y - faceRect.top,
                            (int) rightContour.get(5).point.x - faceRect.left, (int) rightContour.get(5).point.y - faceRect.top);
                    segments[13] = new FaceWarp.Segment(faceRect.width(), 0, faceRect.width(), faceRect.height());
                    warp.partialSegments = segments;
                }
            }
        }
    }
}
