package com.elvalia.beautylib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import com.facebook.ads.InterstitialAd;
import com.elvalia.lyrebirdlibrary.EffectFragment;
import facedetect.FaceResult;
import java.util.HashSet;
import java.util.LinkedHashSet;
import retouch.FaceArray;
import retouch.OptionAdapter;
import retouch.PathUtils;

public class BeautyActivity extends AppCompatActivity {
  public TextView titleText;
  public SeekBar intensitySeekBar;
  public Dialog loadingDialog;
  public int filterIndex;
  public int blushColorIndex;
  public InterstitialAd interstitialAd;
  public int lipColorIndex;
  public int baseColorIndex;
  public int eyeColorIndex;
  public ProgressDialog skinDialog;
  public TextView valueText;
  public RectF cropRect;
  public ImageView resultImage;
  public RecyclerView effectList;
  public EffectFragment effectFragment;
  public int[] faceRect;
  public int[] faceLandmarks;
  public ViewGroup container;
  public View overlayView;
  public ProgressDialog faceProgressDialog;
  public ProgressDialog processingDialog;
  public BeautyView beautyView;
  public ProgressDialog acneDialog;
  public ImageView beforeImage;
  public ProgressDialog autoDialog;
  public ImageView previewImage;
  public SeekBar autoSeekBar;
  public SeekBar smoothSeekBar;
  public boolean acneQueued = false;
  public boolean autoQueued = false;
  public boolean skinQueued = false;
  /**
   * The field initializer runs during construction, so appContext is the activity itself, not the
   * application context.
   */
  public Context appContext = this;
  public boolean isAcneProcessing;
  public boolean isBeautyDetecting;
  public boolean isAutoProcessing;
  public boolean faceDetected;
  public boolean isFaceDetecting;
  public boolean acneApplied;
  public boolean isSkinProcessing;
  public SeekBar.OnSeekBarChangeListener seekBarListener;
  public BeautyActivity.EditMode currentMode;
  public BeautyActivity.EditMode pendingMode;

  class PaletteListener implements OptionAdapter.OnOptionSelectedListener {
    public final BeautyActivity activity;

    public PaletteListener(BeautyActivity activity) {
      this.activity = activity;
    }

    @Override
    public void onOptionSelected(int position) {
      // The selected position is not used here. A selection only re-renders the preview and
      // redraws the view.
      BeautyView.renderPreview(activity.beautyView);
      activity.beautyView.invalidate();
    }
  }

  public class EffectListener implements EffectFragment.OnEffectListener {
    public final BeautyActivity activity;

    public EffectListener(BeautyActivity activity) {
      this.activity = activity;
    }
  }

  private class BrushPoint {
    public int brightness;
    public int hue;
    public int saturation;
    public int alpha;
    public int centerX;
    public int centerY;
    public int bottom;
  }

  public enum EditMode {
    NONE, AUTO, FILTER, SKIN, ACNE, SLIM, EYEBAG, ENLARGE, BRIGHTEN, APPLY, CANCEL, LIP, BLUSH, BASE, EYECOLOR, LANDMARK, TEETH
  }

  class SliderListener implements SeekBar.OnSeekBarChangeListener {
    public int progressValue;
    public int landmarkValue;
    public final BeautyActivity owner;

    public SliderListener(BeautyActivity owner) {
      this.owner = owner;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
      // In LANDMARK mode the value goes to landmarkValue. progressValue keeps the last intensity
      // chosen in the other modes.
      if (owner.currentMode.equals(EditMode.LANDMARK)) {
        landmarkValue = value;
      } else {
        progressValue = value;
      }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onStopTrackingTouch(SeekBar seekBar) {
      // While both flags are set, every release resets all three sliders to 0, shows
      // faceProgressDialog and skips the mode switch entirely.
      if (owner.isFaceDetecting && owner.faceDetected) {
        owner.autoSeekBar.setProgress(0);
        owner.intensitySeekBar.setProgress(0);
        owner.smoothSeekBar.setProgress(0);
        owner.faceProgressDialog.show();
        return;
      }
      switch (owner.currentMode) {
        case AUTO:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            // The toast is centred on screen, with its default offsets halved.
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          // Intensity is stored before the busy check. A release that only sets autoQueued
          // therefore still leaves the latest slider value on the view.
          owner.beautyView.intensity = progressValue;
          if (owner.isAutoProcessing) {
            owner.autoQueued = true;
            owner.autoDialog.show();
            return;
          }
          BeautyView.prepareAuto(owner.beautyView);
          owner.autoDialog.show();
          // The dialog is shown before the heavy work, and the helper thread waits 250 ms and then
          // posts the dismissal to the UI thread. applyAuto and renderPreview below also run on
          // the UI thread, so the posted dismissal can only run after they return.
          new Thread(new AutoDismissTask(this)).start();
          BeautyView.applyAuto(owner.beautyView);
          BeautyView.renderPreview(owner.beautyView);
          owner.beautyView.invalidate();
          break;
        case FILTER:
          break;
        case SKIN:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          // As in AUTO, the intensity is stored before the busy check, so it is kept even when
          // only skinQueued is set.
          owner.beautyView.intensity = progressValue;
          if (owner.isSkinProcessing) {
            owner.skinQueued = true;
            owner.skinDialog.show();
            return;
          }
          BeautyView.prepareSkin(owner.beautyView);
          owner.skinDialog.show();
          // This uses the same pattern as AUTO. The 250 ms helper posts the dismissal of
          // skinDialog, which waits behind applySkin and renderPreview on the UI thread.
          new Thread(new SkinDismissTask(this)).start();
          BeautyView.applySkin(owner.beautyView);
          BeautyView.renderPreview(owner.beautyView);
          owner.beautyView.invalidate();
          break;
        case ACNE: {
          BeautyView view = owner.beautyView;
          // While acneBrushMode is set, a slider release does nothing. The field starts as true.
          if (view.acneBrushMode) {
            return;
          }
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          view.intensity = progressValue;
          if (owner.isAcneProcessing) {
            owner.acneQueued = true;
            owner.acneDialog.show();
            return;
          }
          // The acne source is prepared once and reused. It is rebuilt only when it is null or has
          // been recycled.
          if (view.acneSource == null || view.acneSource.isRecycled()) {
            BeautyView.prepareAcne(owner.beautyView);
          }
          owner.acneDialog.show();
          // This uses the same pattern as AUTO and SKIN. acneDialog is dismissed only after
          // applyAcne and renderPreview have returned on the UI thread.
          new Thread(new AcneDismissTask(this)).start();
          BeautyView.applyAcne(owner.beautyView);
          BeautyView.renderPreview(owner.beautyView);
          owner.beautyView.invalidate();
          break;
        }
        case SLIM:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          // Each prepare step runs only while its ready flag is false, then later releases reuse
          // the prepared state.
          if (!owner.beautyView.slimReady) {
            owner.beautyView.prepareSlim();
          }
          // A slim value of zero skips applySlim, and applySlim also needs both side point arrays.
          // SlimTask is started in every case.
          if (progressValue != 0) {
            FaceArray faceData = owner.beautyView.faceData;
            if (faceData.leftPoints != null && faceData.rightPoints != null) {
              owner.beautyView.applySlim(faceData, progressValue);
            }
          }
          // THREAD_POOL_EXECUTOR lets these tasks run in parallel instead of one after another on
          // the default serial executor.
          new SlimTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        case EYEBAG:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          if (!owner.beautyView.eyebagReady) {
            owner.beautyView.prepareEyebag();
          }
          new EyebagTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        case ENLARGE:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          if (!owner.beautyView.enlargeReady) {
            owner.beautyView.prepareEnlarge();
          }
          new EnlargeTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        case BRIGHTEN:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          if (!owner.beautyView.brightenReady) {
            owner.beautyView.prepareBrighten();
          }
          new BrightenTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        case LIP:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          if (!owner.beautyView.lipReady) {
            owner.beautyView.prepareLip();
          }
          new LipTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        case BLUSH:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          if (!owner.beautyView.blushReady) {
            owner.beautyView.prepareBlush(1);
          }
          new BlushTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        case BASE:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          if (!owner.beautyView.baseReady) {
            owner.beautyView.prepareBase();
          }
          new BeautyActivity.BaseTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        case EYECOLOR:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          if (!owner.beautyView.eyeColorReady) {
            owner.beautyView.prepareEyeColor();
          }
          new EyeColorTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        case LANDMARK: {
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          BeautyView view = owner.beautyView;
          // The size is a multiple of the eye rectangle height, computed in float and truncated to
          // int. A landmarkValue of 0 gives the height itself. A landmarkValue of 50 with a height
          // of 20 gives (50 / 25 + 1) * 20 = 60.
          view.landmarkSize = (int) ((landmarkValue / 25.0F + 1.0F) * view.eyeRect.height());
          // Only a pending EYECOLOR mode is redone here. prepareEyeColor runs every time in this
          // branch, without the eyeColorReady check used in the EYECOLOR case.
          if (owner.pendingMode.equals(EditMode.EYECOLOR)) {
            owner.beautyView.prepareEyeColor();
            new EyeColorTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          }
          break;
        }
        case TEETH:
          if (!owner.faceDetected) {
            Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            break;
          }
          owner.beautyView.intensity = progressValue;
          if (!owner.beautyView.teethReady) {
            owner.beautyView.prepareTeeth();
          }
          new TeethTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
          break;
        default:
          break;
      }
    }

    class AcneDismissTask implements Runnable {
      public final SliderListener listener;

      public AcneDismissTask(SliderListener listener) {
        this.listener = listener;
      }

      @Override
      public void run() {
        try {
          Thread.sleep(250L);
          listener.owner.runOnUiThread(new AcneDismissUi(this));
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      class AcneDismissUi implements Runnable {
        public final AcneDismissTask task;

        public AcneDismissUi(AcneDismissTask task) {
          this.task = task;
        }

        @Override
        public void run() {
          task.listener.owner.acneDialog.dismiss();
        }
      }
    }

    class SkinDismissTask implements Runnable {
      public final SliderListener listener;

      public SkinDismissTask(SliderListener listener) {
        this.listener = listener;
      }

      @Override
      public void run() {
        try {
          Thread.sleep(250L);
          listener.owner.runOnUiThread(new SkinDismissUi(this));
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      class SkinDismissUi implements Runnable {
        public final SkinDismissTask task;

        public SkinDismissUi(SkinDismissTask task) {
          this.task = task;
        }

        @Override
        public void run() {
          task.listener.owner.skinDialog.dismiss();
        }
      }
    }

    class AutoDismissTask implements Runnable {
      public final SliderListener listener;

      public AutoDismissTask(SliderListener listener) {
        this.listener = listener;
      }

      @Override
      public void run() {
        try {
          Thread.sleep(250L);
          listener.owner.runOnUiThread(new AutoDismissUi(this));
        } catch (InterruptedException e) {
          e.printStackTrace();
        }
      }

      class AutoDismissUi implements Runnable {
        public final AutoDismissTask task;

        public AutoDismissUi(AutoDismissTask task) {
          this.task = task;
        }

        @Override
        public void run() {
          task.listener.owner.autoDialog.dismiss();
        }
      }
    }
  }

  public class BrightenTask extends AsyncTask {
    public final BeautyActivity activity;
    public BeautyView view;

    @Override
    public Object doInBackground(Object[] params) {
      // The result canvas is first reset from the source, so each run starts from the unedited
      // image instead of stacking on the previous result.
      view.resultCanvas.drawBitmap(view.sourceBitmap, 0.0F, 0.0F, null);
      if (view.leftBrightenPath != null) {
        // Brightening uses twice the slider intensity. Each side is skipped when its path is null.
        PathUtils.applyPathEffect(view.resultCanvas, view.maskCanvas, view.sourceBitmap, view.leftBrightenPath, view.leftBrightenRect,
            view.smoothPaint, view.blendPaint, view.brightenPaint, view.intensity * 2);
      }
      if (view.rightBrightenPath != null) {
        PathUtils.applyPathEffect(view.resultCanvas, view.maskCanvas, view.sourceBitmap, view.rightBrightenPath, view.rightBrightenRect,
            view.smoothPaint, view.blendPaint, view.brightenPaint, view.intensity * 2);
      }
      return null;
    }

    @Override
    public void onPostExecute(Object result) {
      BeautyView.renderPreview(view);
      view.invalidate();
      // The dialog is dismissed only if it is still showing. Any exception from dismiss is
      // printed, not thrown.
      if (activity.processingDialog.isShowing()) {
        try {
          activity.processingDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    public BrightenTask(BeautyActivity activity, BeautyView view) {
      this.activity = activity;
      this.view = view;
    }

    @Override
    public void onPreExecute() {
      // onPreExecute runs on the UI thread before doInBackground, and onPostExecute dismisses the
      // dialog.
      activity.processingDialog.show();
    }
  }

  public class BlushTask extends AsyncTask {
    public final BeautyActivity activity;
    public BeautyView view;

    @Override
    public Object doInBackground(Object[] params) {
      // Without a blush paint nothing is drawn, not even the reset from the source.
      if (view.blushPaint != null) {
        view.resultCanvas.drawBitmap(view.sourceBitmap, 0.0F, 0.0F, null);
        // Alpha is six times the intensity, so an intensity of 20 gives 120.
        view.blushPaint.setAlpha(view.intensity * 6);
        int width = view.leftBlushRect.width();
        // The buffer covers the whole left rectangle, with its width as the row stride. A 40 x 30
        // rectangle needs 1200 ints.
        int[] leftPixels = new int[view.leftBlushRect.height() * width];
        // blushColorIndex must be a valid index into PathUtils.blushColors.
        view.blushFillPaint.setColor(PathUtils.blushColors[activity.blushColorIndex]);
        view.leftBlushCanvas.drawPath(view.leftBlushPath, view.blushFillPaint);
        Rect leftRect = view.leftBlushRect;
        view.sourceBitmap.getPixels(leftPixels, 0, view.leftBlushRect.width(), leftRect.left, leftRect.top, leftRect.width(),
            view.leftBlushRect.height());
        view.leftBlushBitmap.getPixels(view.leftBlushPixels, 0, view.leftBlushRect.width(), 0, 0, view.leftBlushRect.width(),
            view.leftBlushRect.height());
        // The source pixels under the rectangle are blended into the blush layer, and the layer is
        // written back before it is drawn.
        PathUtils.blendPixels(leftPixels, view.leftBlushPixels);
        view.leftBlushBitmap.setPixels(view.leftBlushPixels, 0, view.leftBlushRect.width(), 0, 0, view.leftBlushRect.width(),
            view.leftBlushRect.height());
        Bitmap leftBlush = view.leftBlushBitmap;
        if (leftBlush != null && !leftBlush.isRecycled()) {
          BeautyView shownView = activity.beautyView;
          shownView.resultCanvas.drawBitmap(shownView.leftBlushBitmap, shownView.leftBlushRect.left, shownView.leftBlushRect.top,
              view.blushPaint);
          // The same array, now zeroed, is written back to clear the left blush layer for the next
          // run. It fits because both sizes come from leftBlushRect.
          for (int i = 0; i < leftPixels.length; i++) {
            leftPixels[i] = 0;
          }
          view.leftBlushBitmap.setPixels(leftPixels, 0, view.leftBlushRect.width(), 0, 0, view.leftBlushRect.width(),
              view.leftBlushRect.height());
          // The right side is processed only when the left blush bitmap exists and is not
          // recycled.
          int rightWidth = view.rightBlushRect.width();
          int[] rightPixels = new int[view.rightBlushRect.height() * rightWidth];
          view.rightBlushCanvas.drawPath(view.rightBlushPath, view.blushFillPaint);
          Rect rightRect = view.rightBlushRect;
          view.sourceBitmap.getPixels(rightPixels, 0, view.rightBlushRect.width(), rightRect.left, rightRect.top, rightRect.width(),
              view.rightBlushRect.height());
          view.rightBlushBitmap.getPixels(view.rightBlushPixels, 0, view.rightBlushRect.width(), 0, 0, view.rightBlushRect.width(),
              view.rightBlushRect.height());
          PathUtils.blendPixels(rightPixels, view.rightBlushPixels);
          view.rightBlushBitmap.setPixels(view.rightBlushPixels, 0, view.rightBlushRect.width(), 0, 0, view.rightBlushRect.width(),
              view.rightBlushRect.height());
          Bitmap rightBlush = view.rightBlushBitmap;
          if (rightBlush != null && !rightBlush.isRecycled()) {
            BeautyView shownView1 = activity.beautyView;
            shownView1.resultCanvas.drawBitmap(shownView1.rightBlushBitmap, shownView1.rightBlushRect.left,
                shownView1.rightBlushRect.top, view.blushPaint);
            // The right buffer is zeroed and written back, clearing the right blush layer in the
            // same way as the left one.
            for (int i = 0; i < rightPixels.length; i++) {
              rightPixels[i] = 0;
            }
            view.rightBlushBitmap.setPixels(rightPixels, 0, view.rightBlushRect.width(), 0, 0, view.rightBlushRect.width(),
                view.rightBlushRect.height());
          }
        }
      }
      return null;
    }

    @Override
    public void onPostExecute(Object result) {
      BeautyView.renderPreview(view);
      view.invalidate();
      if (activity.processingDialog.isShowing()) {
        try {
          activity.processingDialog.dismiss();
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
    }

    public BlushTask(BeautyActivity activity, BeautyView view) {
      this.activity = activity;
      this.view = view;
    }

    @Override
    public void onPreExecute() {
      activity.processingDialog.show();
    }
  }

  public class BeautyView extends View {

    public class TouchPoint {
      public float x;
      public float y;

      public TouchPoint(BeautyView view, float x, float y) {
        this.x = x;
        this.y = y;
      }
    }

    private class BitmapHolder {
      public Bitmap bitmap;
      public int left;
      public int top;
    }

    public Canvas drawCanvas;
    public Paint bitmapPaint;
    public Paint circlePaint;
    public RectF brushBounds;
    public Bitmap maskBitmap;
    public Bitmap previewBitmap;
    public int[] facePoints;
    public Paint linePaint;
    public Paint blushPaint;
    public Rect faceBounds;
    public Rect lipRect;
    public Paint blushFillPaint;
    public Path touchPath;
    public HashSet<BrushPoint> brushPoints;
    public Rect baseRect;
    public Path outlinePath;
    /**
     * LinkedHashSet keeps the history in insertion order and holds no duplicate entries.
     */
    public LinkedHashSet<BitmapHolder> bitmapHistory;
    public Path leftEyebrowPath;
    public HashSet<BrushPoint> erasedPoints;
    public Path rightEyebrowPath;
    public int touchMode;
    public RectF viewBounds;
    public Path lipPath;
    public RectF imageBounds;
    public Matrix imageMatrix;
    public Paint pointPaint;
    public TouchPoint startPoint;
    public TouchPoint endPoint;
    public int intensity;
    public Point touchPoint;
    public Point lastTouchPoint;
    public Bitmap rightBlushBitmap;
    public Canvas rightBlushCanvas;
    public Path rightBlushPath;
    public int[] rightBlushPixels;
    public Rect rightBlushRect;
    public Bitmap acneSource;
    public Rect leftEyebagRect;
    public Bitmap originalBitmap;
    public Bitmap baseBitmap;
    public Bitmap skinBitmap;
    public Path leftEyebagPath;
    public Bitmap autoBitmap;
    public Bitmap eyebagBitmap;
    public Path rightBrightenPath;
    public Bitmap enlargeBitmap;
    public Rect rightEyebagRect;
    public Bitmap slimBitmap;
    public Rect leftEnlargeRect;
    public Bitmap brightenBitmap;
    public Rect rightBrightenRect;
    public Canvas overlayCanvas;
    public Rect rightEnlargeRect;
    public Bitmap overlayBitmap;
    public Bitmap leftBlushBitmap;
    public Rect teethRect;
    public int[] sourcePixels;
    public Canvas leftBlushCanvas;
    public Bitmap lipBitmap;
    public int landmarkSize;
    public Path leftBlushPath;
    public int[] leftBlushPixels;
    public FaceResult faceResult;
    public Rect leftBlushRect;
    public Rect srcRect;
    public Rect dstRect;
    public Runnable longPressRunnable;
    public Bitmap eyeColorBitmap;
    public Bitmap teethBitmap;
    public Path basePath;
    public Canvas teethCanvas;
    public FaceArray faceData;
    public Paint teethPaint;
    public Path brushPath;
    public Path leftBrightenPath;
    public Path leftEyePath;
    public Rect leftEyeColorRect;
    public Path rightEyePath;
    public Paint strokePaint;
    public Rect rightEyeColorRect;
    public Path teethPath;
    public Matrix inverseMatrix;
    public Bitmap compareBitmap;
    public Paint fillPaint;
    public Rect leftBrightenRect;
    public Paint lipPaint;
    public Rect eyeRect;
    public Path innerLipPath;
    public Rect slimRect;
    public int[] teethPixels;
    /**
     * Two slots hold one x, y pair, as used by Matrix.mapPoints.
     */
    public float[] mappedPoint = new float[2];
    public int brushSize = 15;
    public float minScale = 0.1F;
    public boolean comparing = false;
    public boolean touchEnabled = true;
    public boolean acneBrushMode = true;
    /**
     * Nine slots match the layout of Matrix.getValues.
     */
    public float[] matrixValues = new float[9];
    public RectF tempRect = new RectF();
    public int lastX = 0;
    public int lastY = 0;
    public int historyIndex = 0;
    public int historyLimit = 20;
    public int zoomLevel = 1;
    public RectF zoomRect = new RectF();
    public PointF midPoint = new PointF();
    public final BeautyActivity activity;
    public Bitmap resultBitmap;
    public Bitmap workBitmap;
    public Bitmap sourceBitmap;
    public Canvas resultCanvas;
    public Canvas previewCanvas;
    public Canvas eyeCanvas;
    public Canvas maskCanvas;
  }
}
