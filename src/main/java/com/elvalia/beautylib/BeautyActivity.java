package com.elvalia.beautylib;

import android.animation.ValueAnimator;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.facebook.ads.InterstitialAd;
import com.elvalia.lyrebirdlibrary.EffectFragment;

import ads.InterstitialHelper;
import controls.BeautyController;
import controls.EffectSettings;
import face.FaceResult;
import particles.AccelerationInitializer;
import particles.AlphaModifier;
import particles.ParticleEmitter;
import particles.ParticleField;
import particles.RotationInitializer;
import particles.RotationSpeedInitializer;
import particles.ScaleModifier;
import particles.SpeedComponentsInitializer;

public class BeautyActivity extends AppCompatActivity {

    class EyeSliderListener implements BeautyController.DetectorListener {
        /**
         * The slider only records the colour index and skips lip work while face detection is
         * running.
         */
        public final BeautyActivity activity;

        public EyeSliderListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSliderChanged(int i) {

            activity.colorIndex = i;

            if (!activity.isFaceDetecting) {
                BeautyView view = activity.beautyView;
                // Contours are prepared first, so the second check below can start the task in the
                // same call once prepareLips has set contourReady.
                if (!view.contourReady) {
                    view.prepareLips();
                }
            }

            if (!activity.isFaceDetecting) {
                BeautyView view = activity.beautyView;
                if (view.contourReady) {
                    // The thread-pool executor lets the lip task run alongside other AsyncTasks
                    // instead of queueing behind them on the serial executor.
                    new LipTask(activity, view).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        }
    }

    class EyeChangeListener implements BeautyController.RedrawCallback {
        public final BeautyActivity activity;

        public EyeChangeListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onFaceUpdated(int progress) {

            // The preview is rebuilt before invalidate, so the next draw shows the new value;
            // progress itself is not used here.
            BeautyView.renderPreview(activity.beautyView);
            activity.beautyView.invalidate();
        }
    }

    public class EffectListener implements EffectFragment.EffectCallback {
        public final BeautyActivity activity;

        public EffectListener(BeautyActivity activity) {
            this.activity = activity;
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

    public static String dataPath;
    public static String currentTag;
    public Animation slideInAnimation;
    public TextView colorLabel;
    public Animation slideOutAnimation;
    public BeautyController effectAdapter;
    public SeekBar amountSeekBar;
    public AcneTask acneTask;
    public InterstitialHelper interstitialHelper;
    public View overlayView;
    public Dialog loadingDialog;
    public int blushValue;
    public InterstitialAd facebookAd;
    public int defaultMode;
    public InterstitialAd interstitialAd;
    public int cameraTabId;
    public Interstitial appnextAd;
    public int acneLevel;
    public int colorIndex;
    public ProgressDialog progressDialog;
    public AutoBeautyTask applyTask;
    public Bitmap sourceBitmap;
    public LinearLayout toolbarLayout;
    public TextView statusText;
    public ViewFlipper flipper;
    public int currentIndex;
    public int screenHeight;
    public RectF cropRect;
    public ImageView previewImage;
    public RecyclerView effectList;
    public SeekBar intensitySeekBar;
    public View beforeView;
    public View compareView;
    public EffectFragment effectFragment;
    public int[] faceLandmarks;
    public int[] faceRect;
    public EffectSettings effectSettings;
    public ViewGroup canvasContainer;
    public ViewGroup container;
    public Switch toggleSwitch;
    public View panelView;
    public View bottomPanel;
    public ProgressDialog progressDialog2;
    public ImageView resultImage;
    public ProgressDialog acneProgressDialog;
    public BeautyView beautyView;
    public TextView valueText;
    public ImageView compareImage;
    public ProgressDialog autoDialog;
    public ImageView afterImage;
    public SkinProcessTask saveTask;
    public ImageView beforeImage;
    public ProgressDialog faceProgressDialog;
    public ImageView overlayImage;
    public SeekBar autoSeekBar;
    public LinearLayout sliderLayout;
    public SeekBar smoothSeekBar;
    public boolean enlargeQueued = false;
    public boolean applyQueued = false;
    public boolean blushQueued = false;
    public Context appContext = this;
    public boolean isSmoothDetecting;
    public boolean acneApplied;
    public boolean isAcneDetecting;
    public boolean isBeautyDetecting;
    public boolean isFaceDetecting;
    public boolean faceDetected;
    public boolean detailEnabled;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public int mode;
    public int selectedIndex;
    public EditMode currentMode;
    public EditMode pendingMode;

    public static void showInterstitialOrDismiss(BeautyActivity activity) {
        InterstitialHelper helper = activity.interstitialHelper;
        if (helper != null && helper.isLoaded()) {
            // When the ad shows, the loading dialog is left as it is; it is dismissed only when no
            // ad is ready.
            activity.interstitialHelper.interstitial.show();
        } else {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
    }

    public static void loadFacebookAd(BeautyActivity activity) {
        // Skips the request when the ad is already loaded, so a ready ad is not fetched again.
        if (activity.facebookAd != null && !activity.facebookAd.isAdLoaded()) {
            activity.facebookAd.loadAd();
        }
    }

    public static void loadFacebookBackupAd(BeautyActivity activity) {
        if (activity.interstitialAd != null && !activity.interstitialAd.isAdLoaded()) {
            activity.interstitialAd.loadAd();
        }
    }

    public static void showAppnextAd(BeautyActivity activity) {
        // Without a loaded ad the loading dialog is dismissed so the screen is not left blocked.
        if (activity.appnextAd != null && activity.appnextAd.isAdLoaded()) {
            activity.appnextAd.showAd();
        }
        else {
            // Dismiss loading screen
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
    }

    public static void playStartAnimation(BeautyActivity activity) {

        MediaPlayer.create(activity.appContext, R.raw.sound_effect).start();

        ParticleEmitter heartEffect = new ParticleEmitter(activity, 50, R.drawable.heartshape, 1000L);
        // Speeds are scaled by dpToPx so the burst spreads the same distance on any screen
        // density.
        float scale = heartEffect.dpToPx;
        float minSpeed = -0.1F * scale;
        heartEffect.initializers.add(new SpeedComponentsInitializer(minSpeed, 0.1F * scale, minSpeed, scale * 0.02F));
        heartEffect.initializers.add(new AccelerationInitializer(3e-06F, 3e-06F, 90, 90));
        heartEffect.initializers.add(new RotationInitializer(0, 360));
        heartEffect.initializers.add(new RotationSpeedInitializer(360.0F, 360.0F));

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        long timeToLive = heartEffect.timeToLive;
        // Particles fade from 255 to 0 during their last 200 ms; with a 1000 ms life that is from
        // 800 to 1000 ms.
        heartEffect.modifiers.add(new AlphaModifier(255, 0, timeToLive - 200L, timeToLive, linearInterpolator));

        // The scale span of 1500 ms is longer than the 1000 ms life, so particles die before the
        // modifier's end time.
        ScaleModifier scaleModifier = new ScaleModifier(0.0F, 1.5F, 0L, 1500L);
        heartEffect.modifiers.add(scaleModifier);

        View viewToStart = activity.beautyView;

        LinearInterpolator interpolator = new LinearInterpolator();

        int[] viewLocation = new int[2];
        // Window coordinates become parent-relative by subtracting parentLocation in every branch
        // below.
        viewToStart.getLocationInWindow(viewLocation);
        int emitterYMax;

        // place the emitter on the view according to the gravity
        gravity: {
            int x;
            int xOffset;
            if (heartEffect.hasGravity(17, 3)) {
                x = viewLocation[0];
                xOffset = heartEffect.parentLocation[0];
            } else if (heartEffect.hasGravity(17, 5)) {
                x = viewLocation[0] + viewToStart.getWidth();
                xOffset = heartEffect.parentLocation[0];
            } else if (heartEffect.hasGravity(17, 1)) {
                x = viewLocation[0] + viewToStart.getWidth() / 2;
                xOffset = heartEffect.parentLocation[0];
            } else {
                // With no horizontal gravity matched, the emitter spans the full width of the
                // view.
                heartEffect.emitterXMin = viewLocation[0] - heartEffect.parentLocation[0];
                heartEffect.emitterXMax = viewLocation[0] + viewToStart.getWidth() - heartEffect.parentLocation[0];
                int y;
                int yOffset;
                if (heartEffect.hasGravity(17, 48)) {
                    if (heartEffect.hasGravity(17, 80)) {
                        y = viewLocation[1] + viewToStart.getHeight();
                        yOffset = heartEffect.parentLocation[1];
                    } else {
                        if (!heartEffect.hasGravity(17, 16)) {
                            // With no vertical gravity matched, the emitter spans the full height;
                            // the break keeps the point-emitter code below from overwriting it.
                            heartEffect.emitterYMin = viewLocation[1] - heartEffect.parentLocation[1];
                            emitterYMax = viewLocation[1] + viewToStart.getHeight() - heartEffect.parentLocation[1];
                            break gravity;
                        }
                        y = viewLocation[1] + viewToStart.getHeight() / 2;
                        yOffset = heartEffect.parentLocation[1];
                    }
                } else {
                    y = viewLocation[1];
                    yOffset = heartEffect.parentLocation[1];
                }
                heartEffect.emitterYMin = y - yOffset;
                heartEffect.emitterYMax = heartEffect.emitterYMin;
                x = 0;
                xOffset = 0;
            }
            heartEffect.emitterXMin = x - xOffset;
            // A point emitter has equal min and max, so every particle starts at the same x.
            heartEffect.emitterXMax = heartEffect.emitterXMin;
            heartEffect.hasGravity(17, 48);
            emitterYMax = heartEffect.emitterYMin;
        }

        heartEffect.emitterYMax = emitterYMax;
        // The counter is reset before the burst so the loop's activations start from zero.
        heartEffect.activatedParticles = 0;
        heartEffect.emittingTime = heartEffect.timeToLive;
        // All particles are released at time 0 as one burst, capped at 50 and at maxParticles.
        for (int m = 0; m < 50 && m < heartEffect.maxParticles; m++) {
            heartEffect.activateParticle(0L);
        }

        heartEffect.drawingView = new ParticleField(heartEffect.parentView.getContext());
        // The drawing view is attached and given the live particle list before the animator
        // starts, so the first frame can draw.
        heartEffect.parentView.addView(heartEffect.drawingView);
        heartEffect.drawingView.setParticles(heartEffect.activeParticles);

        long duration = heartEffect.timeToLive;
        // Values run 0 to duration with a linear interpolator, so each animated value equals the
        // elapsed milliseconds.
        heartEffect.animator = ValueAnimator.ofInt(0, (int) duration);
        heartEffect.animator.setDuration(duration);
        heartEffect.animator.addUpdateListener(heartEffect.new UpdateListener());
        heartEffect.animator.addListener(heartEffect.new EndListener());
        heartEffect.animator.setInterpolator(interpolator);
        heartEffect.animator.start();
    }

    public void applyFaceDetection(BeautyView beauty, boolean initialized) {
        // The flag is raised before init, so slider input is ignored even when detection fails.
        isFaceDetecting = true;

        // Init runs only when not already initialized; a zero result ends detection as failed with
        // no landmarks read.
        if (!initialized && BeautyJNI.jniFaceDetectInit(sourceBitmap, currentTag) == 0) {
            onFaceDetectionFinished(beautyView, false);
            return;
        }

        int[] faceRegion2 = BeautyJNI.jniGetFaceRect();
        faceRect = new int[4];
        // keep the face with the largest area
        int best_index = 0, area_now = 0;
        for (int face = 0; face < faceRegion2.length / 4; face++) {
            int width = faceRegion2[face * 4 + 2] - faceRegion2[face * 4 + 0];
            int height = faceRegion2[face * 4 + 3] - faceRegion2[face * 4 + 1];
            if (width * height > area_now) {
                faceRect[0] = Math.max(0, faceRegion2[face * 4 + 0]);
                faceRect[1] = Math.min(faceRegion2[face * 4 + 1], sourceBitmap.getWidth());
                faceRect[2] = Math.max(0, faceRegion2[face * 4 + 2]);
                faceRect[3] = Math.min(faceRegion2[face * 4 + 3], sourceBitmap.getHeight());
                area_now = width * height;
                best_index = face;
            }
        }
        faceLandmarks = BeautyJNI.jniGetFaceLandmarks(best_index);
        beauty.skinResult = new FaceResult(faceLandmarks, faceRect);
        // These subList calls need at least 43 points, or they throw IndexOutOfBoundsException.
        beauty.acnePoints.addAll(beauty.skinResult.points.subList(11, 17));
        beauty.browLandmarks.addAll(beauty.skinResult.points.subList(17, 23));
        beauty.noseLandmarks.addAll(beauty.skinResult.points.subList(6, 11));
        beauty.detailPoints.addAll(beauty.skinResult.detailPoints());
        beauty.eyeLandmarks.addAll(beauty.skinResult.eyePoints());
        beauty.chinLandmarks.addAll(beauty.skinResult.points.subList(23, 35));
        beauty.cheekLandmarks.addAll(beauty.skinResult.points.subList(35, 43));
        beauty.faceRect2 = beauty.skinResult.bounds;
        // Each side uses the size as already changed by the previous line. For bounds
        // 100,100,300,300: left 100-25=75, top 100-100=0, right 300+225/8=328, bottom
        // 300+300/8=337.
        beauty.faceRect2.left = Math.max(0, beauty.faceRect2.left - beauty.faceRect2.width() / 8);
        beauty.faceRect2.top = Math.max(0, beauty.faceRect2.top - beauty.faceRect2.height() / 2);
        beauty.faceRect2.right = Math.max(0, Math.min(sourceBitmap.getWidth(), beauty.faceRect2.right + beauty.faceRect2.width() / 8));
        beauty.faceRect2.bottom = Math.max(0, Math.min(sourceBitmap.getHeight(), beauty.faceRect2.bottom + beauty.faceRect2.height() / 8));
        beauty.backgroundPaint = new Paint();
        beauty.backgroundPaint.setFilterBitmap(true);
        // ADD mode sums source colours onto the destination rather than covering it.
        beauty.backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        beauty.brushPaint = new Paint();
        beauty.brushPaint.setFilterBitmap(true);
        onFaceDetectionFinished(beautyView, true);
    }
}
