/*
 * Face-beauty editor screen built around one custom view. The activity takes the cropped picture
 * from a static handoff and runs native face detection on the UI thread. It then starts three
 * background tasks that turn the widened face box into smoothing and detail maps, saved as
 * memory-mapped temp files. BeautyView keeps three mutable copies of the picture: workingBitmap,
 * which mainCanvas draws into and where every tool paints; committedBitmap, the applied state each
 * redraw starts from; and displayBitmap, which onDraw shows after the chosen filter. A tool button
 * in myClickHandler sets currentMode and opens a panel page, and releasing a slider stores its
 * value in beautyView.rotation and either loads a saved map or queues a draw task on AsyncTask's
 * serial executor. Apply draws the edited picture into committedBitmap and restarts the map tasks
 * from it, while cancel paints committedBitmap back over the working copy.
 */
package com.elvalia.beautylib;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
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
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.appnext.ads.interstitial.Interstitial;
import com.elvalia.lyrebirdlibrary.EffectFragment;
import com.facebook.ads.InterstitialAd;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;

import adloading.AdRequest;
import adloading.FaceLoader;
import beautyui.AppnextClickedCallback;
import beautyui.AppnextClosedCallback;
import beautyui.AppnextErrorCallback;
import beautyui.AppnextLoadedCallback;
import beautyui.AppnextOpenedCallback;
import beautyui.BeautyController;
import beautyui.CloseClickListener;
import beautyui.EffectSettings;
import beautyui.FaceLoaderListener;
import beautyui.FirstAdListener;
import beautyui.SecondAdListener;
import config.StorageConfig;
import facetools.ControlPoint;
import facetools.FaceResult;
import facetools.FaceWarp;
import facetools.PathUtils;
import model.FaceModelTable;
import musicpic.makeup.beauty.selfie.beautycamera.activity.CropActivity;
import musicpic.makeup.beauty.selfie.beautycamera.activity.ShareActivity;
import particles.AccelerationInitializer;
import particles.AlphaModifier;
import particles.ParticleEmitter;
import particles.ParticleField;
import particles.RotationInitializer;
import particles.RotationSpeedInitializer;
import particles.ScaleModifier;
import particles.SpeedComponentsInitializer;

/**
 * The screen's XML-bound click handler drives tool selection, apply and cancel, reset, acne undo,
 * saving and the related ads on the BeautyView canvases.
 * Editing state shared with BeautyView. sourceBitmap must be set before the view is built, because
 * the view's constructor copies it.
 */
/*
 * Mode switching, the slide-in and slide-out panel logic, the back and save handlers,
 * the mode-specific bitmap clean-up, the value listeners, and background tasks.
 */
public class BeautyActivity extends AppCompatActivity {

    // Path of the last saved image
    public static String dataPath;
    /**
     * Static tag that is passed, together with sourceBitmap, to BeautyJNI.jniFaceDetectInit when
     * detection runs on a fresh start.
     */
    public static String currentTag;
    /**
     * Loaded in onCreate. showPage plays it on the overlay when a tool page opens and on the
     * flipper when the menu page comes back.
     */
    public Animation slideInAnimation;
    /**
     * The confirm_button TextView. The reset branch of myClickHandler gives it its text colours
     * from a colour state list.
     */
    public TextView colorLabel;
    public Animation slideOutAnimation;
    /**
     * Palette adapter of the open colour tool. Each show*Controls call replaces it. myClickHandler
     * then puts the stored colour index back into it and sets it on effectList, so the palette
     * shows the last pick.
     */
    public BeautyController effectAdapter;
    /**
     * Colour-tool slider, maximum 25. The lipstick, eye-colour, blush and foundation branches set
     * it to 15 together with beautyView.rotation, so the first draw uses the level the slider
     * shows.
     */
    public SeekBar amountSeekBar;
    /**
     * Current acne-map task. startAcne cancels it only while isAcneDetecting is set, and then
     * replaces it with a task on the committed picture.
     */
    public AcneTask acneTask;
    /**
     * Created anew by each loadInterstitialAd call. showInterstitialOrDismiss shows the ad through
     * its delegate once the helper reports it loaded.
     */
    public FaceLoader interstitialHelper;
    public View overlayView;
    /**
     * Full-window dialog with no title. Neither the back key nor a touch outside can close it, so
     * only code dismisses it. It covers the screen while an interstitial is being loaded or shown.
     */
    public Dialog loadingDialog;
    /**
     * Selected blush colour. PixelDrawTask reads it as an index into PathUtils.blushColors, and
     * the blush branch of myClickHandler puts it back into the new adapter.
     */
    public int blushColorIndex;
    /**
     * Interstitial that onCreate creates and starts loading. The lipstick branch shows it when it
     * is loaded; otherwise that branch only takes loadingDialog down again.
     */
    public InterstitialAd facebookAd;
    /**
     * Set to 3 in the constructor. updatePanels(menuPanelStage) shows bottomPanel and hides
     * panelView, which apply and cancel do when leaving a tool.
     */
    public int menuPanelStage;
    public InterstitialAd interstitialAd;
    /**
     * Set to 1 in the constructor. updatePanels(toolPanelStage) hides bottomPanel and shows
     * panelView, which each tool branch does when it opens.
     */
    public int toolPanelStage;
    /**
     * Interstitial that the blush branch builds only when a key is stored for it. showAppnextAd
     * shows it, or takes loadingDialog down when it has not loaded.
     */
    public Interstitial appnextAd;
    /**
     * Foundation colour. BaseTask reads it as an index into PathUtils.levelColors, and a value of
     * 0 also switches the last argument of blendPixels to 2.
     */
    public int foundationColorIndex;
    /**
     * Lipstick colour. LipTask reads it as an index into PathUtils.lipColors, so it must stay
     * within that array.
     */
    public int lipstickColorIndex;
    /**
     * Iris colour. EyeBallTask reads it as an index into PathUtils.eyeColors, so it must stay
     * within that array.
     */
    public int irisColorIndex;
    /**
     * The smoothing dialog. A SKIN slider release shows it, and SkinDismissTask or
     * SkinProcessTask.onPostExecute dismisses it.
     */
    public ProgressDialog progressDialog;
    /**
     * autoBeautyTask, smoothTask and acneTask pair with isBeautyDetecting, isSmoothDetecting and
     * isAcneDetecting. The start methods in BeautyView cancel the old task only when its flag is
     * set.
     */
    public AutoBeautyTask autoBeautyTask;
    /**
     * The picture received from CropActivity.croppedBitmap. It feeds face detection and the three
     * initial map tasks, and the compare view and the reset button draw it. fitMatrixTo, onDraw
     * and buildRects take the picture size from it.
     */
    public Bitmap sourceBitmap;
    /**
     * Colour-tool toolbar. Lipstick shows it; eye colour, blush and foundation hide it.
     */
    public LinearLayout toolbarLayout;
    public TextView statusText;
    /**
     * Tool pages. showPage shows the flipper on child 0 (single slider), 1 (smoothing), 3 (auto
     * beauty) or 5 (colour palettes). Child 4 is the main menu, and for it the flipper is hidden.
     */
    public ViewFlipper viewFlipper;
    /**
     * Together with viewWidth, the size of beautyView. Its onSizeChanged writes both, and apply,
     * cancel and setScaleMatrix read them to refit the picture.
     */
    public int viewHeight;
    public int viewWidth;
    public RectF cropRect;
    /**
     * The cancel icon; its click goes to CloseClickListener.
     */
    public ImageView previewImage;
    /**
     * Horizontal list that shows effectAdapter, the palette of the open colour tool.
     */
    public RecyclerView effectList;
    /**
     * Page-0 slider, shared by eye bags, enlarge, brighten, slim, teeth, filter and acne.
     * startLandmarks hides it while points are being moved, and apply or cancel of LANDMARK shows
     * it again.
     */
    public SeekBar intensitySeekBar;
    public View beforeView;
    public View compareView;
    /**
     * The filter fragment, found by the tag MY_FRAGMENT or added under it by attachEffectFragment.
     * renderPreview and onDraw ask its adapter whether the effects are still loading.
     */
    public EffectFragment effectFragment;
    /**
     * Native landmarks of the chosen face, kept across restarts by onSaveInstanceState.
     */
    public int[] faceLandmarks;
    /**
     * Chosen face box as left, top, right, bottom, clamped to the picture. drawDots uses it as the
     * oval that limits auto beauty; beautyView.faceRect2 is a wider box built from the landmarks.
     */
    public int[] faceRect;
    /**
     * Filter list adapter, rebuilt by initFilterAdapter each time onCreate or the AUTO branch
     * calls it.
     */
    public EffectSettings effectSettings;
    /**
     * Parent of beautyView, laid out between the top and bottom menus. It also hosts panelView.
     */
    public ViewGroup canvasContainer;
    /**
     * The compare control. CompareTouchListener shows the original picture while it is held.
     */
    public ViewGroup container;
    /**
     * Switch that sets innerLipCutOut for the lipstick tool.
     */
    public Switch toggleSwitch;
    /**
     * The seekbar panel. updatePanels swaps it with bottomPanel, and two ids in myClickHandler
     * show or hide it.
     */
    public View panelView;
    /**
     * Main bottom menu, hidden while a tool panel is up.
     */
    public View bottomPanel;
    /**
     * With afterImage, afterImage2 and resultImage, one of the four blush-style buttons. Only the
     * chosen one gets the highlight background colour.
     */
    public ImageView compareView2;
    public ImageView afterImage2;
    /**
     * Dialog of the auto-beauty tool, dismissed by AutoDismissTask or by
     * AutoBeautyTask.onPostExecute.
     */
    public ProgressDialog autoBeautyDialog;
    public ImageView resultImage;
    /**
     * One dialog shared by every draw task. Each onPreExecute shows it, and each onPostExecute
     * dismisses it if it is still showing.
     */
    public ProgressDialog toolProgressDialog;
    /**
     * The editing view, created in onCreate once sourceBitmap is known.
     */
    public BeautyView beautyView;
    /**
     * Shows the inner-lip switch state as on or off text.
     */
    public TextView valueText;
    /**
     * Dialog of the acne tool, dismissed by AcneDismissTask or by AcneTask.onPostExecute.
     */
    public ProgressDialog acneTaskDialog;
    public ImageView afterImage;
    /**
     * Current smoothing-map task. startSmooth cancels it only while isSmoothDetecting is set, and
     * then replaces it.
     */
    public SkinProcessTask smoothTask;
    /**
     * Gets a fixed image resource when acne undo removes the last patch.
     */
    public ImageView beforeImage;
    /**
     * Non-cancellable dialog that a slider release shows while face detection has not finished
     * yet.
     */
    public ProgressDialog faceProgressDialog;
    /**
     * Auto-beauty slider on page 3, reset to 0 each time AUTO opens.
     */
    public SeekBar autoSeekBar;
    /**
     * Slider row of the colour tools. The blush branch shows it, the other colour tools hide it.
     */
    public LinearLayout sliderLayout;
    /**
     * Smoothing slider on page 1, reset to 0 when SKIN opens.
     */
    public SeekBar smoothSeekBar;
    /**
     * Set when an acne slider release finds AcneTask still running. AcneTask.onPostExecute then
     * draws with the latest level and clears it, so the request runs once.
     */
    public boolean acnePending = false;
    /**
     * Same role as acnePending for AUTO. AutoBeautyTask serves it only while autoBeautyDialog is
     * still showing.
     */
    public boolean autoBeautyPending = false;
    /**
     * Keeps the heart animation in AutoBeautyTask.onPostExecute to one run per activity instance.
     */
    public boolean resultAnimationPlayed;
    /**
     * Same role as acnePending for SKIN and SkinProcessTask.
     */
    public boolean smoothingPending = false;
  /**
   * The activity itself, assigned before the constructor body runs. It is the context for toasts,
   * animations, the sound and resource lookups.
   */
  public Context appContext = this;
    /**
     * True from SkinProcessTask.onPreExecute until its onPostExecute. A cancelled AsyncTask does
     * not reach onPostExecute, so after a cancel the flag stays set until the replacement task
     * finishes.
     */
    public boolean isSmoothDetecting;
    public boolean acneApplied;
    /**
     * True from AcneTask.onPreExecute until its onPostExecute. While it is set, an acne slider
     * release only records itself in acnePending.
     */
    public boolean isAcneDetecting;
    /**
     * True from AutoBeautyTask.onPreExecute until its onPostExecute. While it is set, applying in
     * AUTO mode skips the commit step.
     */
    public boolean isBeautyDetecting;
    /**
     * Starts true in the constructor, so a slider release before detection ends shows
     * faceProgressDialog. Successful detection clears it. A failed detection leaves it true with
     * faceDetected false, so sliders fall through to the face_error toast and the colour listeners
     * start nothing.
     */
    public boolean isFaceDetecting;
    /**
     * Starts true and becomes false only when detection finds no face. Every slider case and the
     * apply and cancel commits check it.
     */
    public boolean faceDetected;
    /**
     * When true, LipTask clears the inner-lip shape out of the lipstick fill, so teeth and the
     * open mouth stay uncoloured.
     */
    public boolean innerLipCutOut;
    /**
     * The single SliderListener for all four seekbars. It is created in the constructor so
     * onCreate can attach it.
     */
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    /**
     * Apply writes this value into state.modeLevel, cancel reads state.modeLevel back into it, and
     * renderPreview applies it to displayBitmap.
     */
    public int mode;                   // mode level saved before an edit
    public int selectedIndex;
    /**
     * The open tool. The constructor sets it to NONE before any handler can run, and the many
     * equals calls on it need that non-null value.
     */
    public BeautyActivity.EditMode currentMode;
    /**
     * The tool that started point adjusting (LANDMARK). Apply and cancel of LANDMARK switch back
     * to it.
     */
    public EditMode pendingMode;
    public ProgressDialog waitDialog;
    public ProgressDialog busyDialog;
    public int currentProcess;
    public SeekBar seekBar;
    public int selectedPosition;
    public ImageView originalImage;
    public boolean isReady;
    public int selectedEffect;
    public View contentView;
    public SeekBar strengthSeekBar;
    public int lastIndex;
    public int selectedMode;
    // No code reads these fields. The fields that do their work: colour indexes
    // lipstickColorIndex, irisColorIndex (eye colour), blushColorIndex and foundationColorIndex;
    // dialogs autoBeautyDialog (auto beauty), progressDialog (smoothing), acneTaskDialog (acne)
    // and toolProgressDialog (the tools); queued runs autoBeautyPending (auto beauty),
    // smoothingPending (smoothing) and acnePending (acne); facebookAd and interstitialAd (lipstick
    // and save ads); viewWidth and viewHeight (the view's size).
    public int blushValue;
    public ViewFlipper flipper;
    public int currentIndex;
    public ImageView compareImage;
    public ImageView overlayImage;
    public boolean enlargeQueued = false;
    public boolean applyQueued = false;
    public int baseColorIndex;
    public InterstitialAd lipInterstitialAd;
    public InterstitialAd saveInterstitialAd;
    public int eyeColorIndex;
    public int lipColorIndex;
    public SeekBar secondarySeekBar;
    public int ccTab;
    public int effectCount;
    public TextView titleText;
    public int filterIndex;
    public ProgressDialog skinDialog;
    public ProgressDialog processingDialog;
    public ProgressDialog acneDialog;
    public boolean acneQueued = false;
    public boolean autoQueued = false;
    public boolean skinQueued = false;
    public boolean isAcneProcessing;
    public boolean isAutoProcessing;
    public boolean isSkinProcessing;
    public EditMode lastMode;
    public Animation animationIn;
    public Animation animationOut;
    public boolean effectQueued = false;
    public RecyclerView menuRecyclerView;
    public static String imagePath;
    public Dialog dialog;
    public Switch switchView;
    public boolean isAcneReady;
    public boolean isAutoBeauting;

    /**
     * Lipstick palette listener, installed by showLipControls. It stores the picked colour and,
     * once face detection is done, redraws the lips with LipTask.
     */
    class EyeSliderListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public EyeSliderListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChanged(int i) {

            // LipTask reads this index when it runs, so it is stored before the task is queued.
            activity.lipstickColorIndex = i;

            // Nothing is prepared or drawn while detection is still running, because the lip
            // landmark lists are filled only when detection finishes.
            if (!activity.isFaceDetecting) {
                BeautyView view = activity.beautyView;
                // Contours are prepared first, so the second check below can start the task in the
                // same call once prepareLips has set lipsReady.
                if (!view.lipsReady) {
                    view.prepareLips();
                }
            }

            if (!activity.isFaceDetecting) {
                BeautyView view = activity.beautyView;
                if (view.lipsReady) {
                    // The serial executor runs the lip task after the other effect tasks, which
                    // all draw into the same mainCanvas.
                    new LipTask(activity, view).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }
        }
    }

    /**
     * Set as effectFragment.callback by attachEffectFragment. It only carries the activity.
     */
    public class EffectListener implements EffectFragment.EffectCallback {
        public final BeautyActivity activity;

        public EffectListener(BeautyActivity activity) {
            this.activity = activity;
        }
    }

    /**
     * APPLY and CANCEL are set after a tool is applied or cancelled. LANDMARK is handled
     * separately by both paths.
     * APPLY, CANCEL and NONE are the modes in which onDraw skips rebuilding the effect before
     * comparing.
     */
    public enum EditMode {
        /**
         * Ordinals run from NONE = 0 to TEETH = 16. cancelCurrentTool switches on ordinal numbers
         * (ACNE is 4, LANDMARK 15), so inserting or reordering constants changes which of its
         * cases runs.
         */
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

    /**
     * Shows the interstitial loaded through interstitialHelper. When none is ready, it dismisses
     * loadingDialog so the screen is not left covered.
     */
    public static void showInterstitialOrDismiss(BeautyActivity activity) {
        FaceLoader helper = activity.interstitialHelper;
        if (helper != null && helper.isLoaded()) {
            activity.interstitialHelper.delegate.show();
        } else {
            if (activity.loadingDialog != null && activity.loadingDialog.isShowing()) {
                activity.loadingDialog.dismiss();
            }
        }
    }

    /**
     * Starts loading the lipstick interstitial unless it already holds an ad.
     */
    public static void loadFacebookAd(BeautyActivity activity) {
        if (activity.facebookAd != null && !activity.facebookAd.isAdLoaded()) {
            activity.facebookAd.loadAd();
        }
    }

    /**
     * Same as loadFacebookAd, for the interstitial that the save button shows.
     */
    public static void loadFacebookBackupAd(BeautyActivity activity) {
        if (activity.interstitialAd != null && !activity.interstitialAd.isAdLoaded()) {
            activity.interstitialAd.loadAd();
        }
    }

    /**
     * Shows the interstitial the blush branch created if it has loaded; otherwise only takes
     * loadingDialog down.
     */
    public static void showAppnextAd(BeautyActivity activity) {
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

    /**
     * Plays a short sound and a burst of 50 heart particles over beautyView. A ParticleField draws
     * the burst and a ValueAnimator steps it for timeToLive milliseconds. AutoBeautyTask calls it
     * once, after the first served auto-beauty request.
     */
    public static void playStartAnimation(BeautyActivity activity) {

        // The player releases itself when the sound completes, so nothing has to keep a reference
        // to it.
        MediaPlayer player = MediaPlayer.create(activity.appContext, R.raw.sound_effect);
        player.setOnCompletionListener(MediaPlayer::release);
        player.start();

        // 50 particles of the heart drawable, each living 1000 ms.
        ParticleEmitter heartEffect = new ParticleEmitter(activity, 50, R.drawable.heartshape, 1000L);
        // Multiplying by dpToPx turns the dp-based speeds below into pixels, so the burst spreads
        // the same on any screen density.
        float scale = heartEffect.dpToPx;
        float minSpeed = -0.1F * scale;
        heartEffect.initializers.add(new SpeedComponentsInitializer(minSpeed, 0.1F * scale, minSpeed, scale * 0.02F));
        heartEffect.initializers.add(new AccelerationInitializer(3e-06F, 3e-06F, 90, 90));
        heartEffect.initializers.add(new RotationInitializer(0, 360));
        heartEffect.initializers.add(new RotationSpeedInitializer(360.0F, 360.0F));

        LinearInterpolator linearInterpolator = new LinearInterpolator();

        long timeToLive = heartEffect.timeToLive;
        // The fade runs from timeToLive - 200 to timeToLive, which is 800 to 1000 ms for a 1000 ms
        // life, so each heart goes from alpha 255 to 0 over its last 200 ms.
        heartEffect.modifiers.add(new AlphaModifier(255, 0, timeToLive - 200L, timeToLive, linearInterpolator));

        // Hearts grow from scale 0 towards 1.5 over a 1500 ms span, which is longer than their
        // 1000 ms life.
        ScaleModifier scaleModifier = new ScaleModifier(0.0F, 1.5F, 0L, 1500L);
        heartEffect.modifiers.add(scaleModifier);

        View viewToStart = activity.beautyView;

        LinearInterpolator interpolator = new LinearInterpolator();

        // Window coordinates of the view's top-left corner. parentLocation is subtracted below,
        // which gives positions inside the parent the particles are drawn in.
        int[] viewLocation = new int[2];
        viewToStart.getLocationInWindow(viewLocation);
        int emitterYMax;

        // place the emitter on the view according to the gravity
        gravity: {
            int x;
            int xOffset;
            // The gravity values are the platform's Gravity constants: 3 LEFT, 5 RIGHT, 1
            // CENTER_HORIZONTAL, 48 TOP, 80 BOTTOM, 16 CENTER_VERTICAL, and 17 is CENTER. These
            // first three branches pin x to the view's left edge, right edge or horizontal centre.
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
            heartEffect.emitterXMax = heartEffect.emitterXMin;
            // A point emitter with vertical centre gravity starts at the view's vertical centre.
            if (heartEffect.hasGravity(17, 16)) {
                heartEffect.emitterYMin = viewLocation[1] + viewToStart.getHeight() / 2 - heartEffect.parentLocation[1];
            }
            emitterYMax = heartEffect.emitterYMin;
        }

        heartEffect.emitterYMax = emitterYMax;
        // The counters are reset so the burst below starts from an empty emitter.
        heartEffect.activatedParticles = 0;
        heartEffect.emittingTime = heartEffect.timeToLive;
        // All particles are activated at time 0, up to 50 and never more than maxParticles, so
        // they appear as one burst rather than a stream.
        for (int m = 0; m < 50 && m < heartEffect.maxParticles; m++) {
            heartEffect.activateParticle(0L);
        }

        // The drawing view is added to the emitter's parent and shares the activeParticles
        // collection, so it draws whatever the animator updates.
        heartEffect.drawingView = new ParticleField(heartEffect.parentView.getContext());
        heartEffect.parentView.addView(heartEffect.drawingView);
        heartEffect.drawingView.setParticles(heartEffect.activeParticles);

        long duration = heartEffect.timeToLive;
        // The animator runs from 0 to duration over duration milliseconds with a linear
        // interpolator, so its animated value equals the elapsed milliseconds.
        heartEffect.animator = ValueAnimator.ofInt(0, (int) duration);
        heartEffect.animator.setDuration(duration);
        heartEffect.animator.addUpdateListener(heartEffect.new UpdateListener());
        heartEffect.animator.addListener(heartEffect.new EndListener());
        heartEffect.animator.setInterpolator(interpolator);
        heartEffect.animator.start();
    }

    /**
     * Runs on the caller's thread, the UI thread when onCreate calls it. With initialized false,
     * the native detector is first started on sourceBitmap, and a result of 0 ends in
     * onFaceDetectionFinished(false). Otherwise it picks the largest reported face, copies its
     * landmark groups into the view's lists, widens the face box into faceRect2, sets up two
     * paints and ends in onFaceDetectionFinished(true).
     */
    public void applyFaceDetection(BeautyView beauty, boolean initialized) {
        isFaceDetecting = true;

        if (!initialized && BeautyJNI.jniFaceDetectInit(sourceBitmap, currentTag) == 0) {
            onFaceDetectionFinished(beautyView, false);
            return;
        }

        // Four ints per face: left, top, right, bottom.
        int[] faceRegion2 = BeautyJNI.jniGetFaceRect();
        faceRect = new int[4];
        // keep the face with the largest area
        int best_index = 0, area_now = 0;
        // A face replaces the current pick only when its area is strictly larger, so of two equal
        // faces the earlier one wins. For faces of 100 x 120 and 80 x 90, the first (area 12000)
        // stays. With no faces, faceRect keeps its four zeros and index 0 is used.
        for (int face = 0; face < faceRegion2.length / 4; face++) {
            int width = faceRegion2[face * 4 + 2] - faceRegion2[face * 4 + 0];
            int height = faceRegion2[face * 4 + 3] - faceRegion2[face * 4 + 1];
            if (width * height > area_now) {
                // Only the chosen face is clamped to the bitmap; the area test uses the raw box.
                faceRect[0] = Math.max(0, faceRegion2[face * 4 + 0]);
                faceRect[1] = Math.max(0, faceRegion2[face * 4 + 1]);
                faceRect[2] = Math.min(faceRegion2[face * 4 + 2], sourceBitmap.getWidth());
                faceRect[3] = Math.min(faceRegion2[face * 4 + 3], sourceBitmap.getHeight());
                area_now = width * height;
                best_index = face;
            }
        }
        // Landmarks of the chosen face, also kept for onSaveInstanceState.
        faceLandmarks = BeautyJNI.jniGetFaceLandmarks(best_index);
        beauty.skinResult = new FaceResult(faceLandmarks, faceRect);
        // Fixed ranges of the landmark list, with subList ends exclusive: 6..10 nose, 11..16 left
        // eye, 17..22 right eye, 23..34 outer lip, 35..42 inner lip. addAll appends, so the lists
        // must start empty, which is how the BeautyView constructor leaves them.
        beauty.leftEyePoints.addAll(beauty.skinResult.points.subList(11, 17));
        beauty.rightEyePoints.addAll(beauty.skinResult.points.subList(17, 23));
        beauty.noseLandmarks.addAll(beauty.skinResult.points.subList(6, 11));
        // Both contours need at least six points, because the warp outlines, setFacePoints and the
        // blush masks read indices 0 to 5.
        beauty.detailPoints.addAll(beauty.skinResult.detailPoints());
        beauty.rightContourPoints.addAll(beauty.skinResult.eyePoints());
        beauty.outerLipPoints.addAll(beauty.skinResult.points.subList(23, 35));
        beauty.innerLipPoints.addAll(beauty.skinResult.points.subList(35, 43));
        // faceRect2 is the same Rect object as skinResult.bounds, so the widening below also
        // changes skinResult.bounds, which buildBlushMasks later reads.
        beauty.faceRect2 = beauty.skinResult.bounds;
        // Each line reads width() or height() after the lines before it have moved an edge. For
        // bounds (200,300,400,500): left 200 - 25 = 175; top 300 - 100 = 200; width is now 225, so
        // right is 400 + 28 = 428; height is now 300, so bottom is 500 + 37 = 537. Each value is
        // then clamped to the bitmap.
        beauty.faceRect2.left = Math.max(0, beauty.faceRect2.left - beauty.faceRect2.width() / 8);
        beauty.faceRect2.top = Math.max(0, beauty.faceRect2.top - beauty.faceRect2.height() / 2);
        beauty.faceRect2.right = Math.max(0, Math.min(sourceBitmap.getWidth(), beauty.faceRect2.right + beauty.faceRect2.width() / 8));
        beauty.faceRect2.bottom = Math.max(0, Math.min(sourceBitmap.getHeight(), beauty.faceRect2.bottom + beauty.faceRect2.height() / 8));
        // ADD paint that drawBrushOverlay and drawDots use to blend the smoothing maps.
        beauty.backgroundPaint = new Paint();
        beauty.backgroundPaint.setFilterBitmap(true);
        beauty.backgroundPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
        // prepareLips replaces this with a clearing, blurred paint before LipTask draws with it.
        beauty.innerLipClearPaint = new Paint();
        beauty.innerLipClearPaint.setFilterBitmap(true);
        onFaceDetectionFinished(beautyView, true);
    }

    // ======================== Click Handlers ========================

    @SuppressLint("WrongConstant")
    public void myClickHandler(View view) {
        // Click handler bound from the layout. The first three ids skip to the apply block at the
        // end and the next three to the cancel block. Every other id is handled inside the nested
        // branches, which return before reaching apply or cancel.
        int id = view.getId();

        if (id != 2131296307 && id != 2131296308 && id != 2131296309) {
            if (id != 2131296310 && id != 2131296311 && id != 2131296312) {
                // AUTO opens page 3 with a fresh filter adapter, the slider at 0 and level 0. When
                // a face is known and neither detection nor the auto task is running, the saved
                // auto maps are loaded now. Otherwise this id fails every later test and reaches
                // effectFragment.handleClick.
                if (id == 2131296315) {
                    this.currentMode = EditMode.AUTO;
                    this.showPage(3);
                    this.initFilterAdapter();
                    this.autoSeekBar.setProgress(0);
                    BeautyView beautyView = this.beautyView;
                    beautyView.rotation = 0;
                    if (this.faceDetected && !this.isFaceDetecting && !this.isBeautyDetecting) {
                        BeautyView.loadAutoBeauty(beautyView);
                        return;
                    }
                }
                if (id == R.id.filter || id == R.id.btn_skin || id == R.id.btn_acne) {
                    // The filter (its list shows with the panels), smoothing (page 1) and acne tools;
                    // the acne slider works besides the touches.
                    this.updatePanels(this.toolPanelStage);
                    // The three tools share the panel setup. Only SKIN uses page 1 and
                    // smoothSeekBar; FILTER and ACNE use page 0 and intensitySeekBar.
                    this.currentMode = id == R.id.filter ? EditMode.FILTER : id == R.id.btn_skin ? EditMode.SKIN : EditMode.ACNE;
                    this.showPage(id == R.id.btn_skin ? 1 : 0);
                    (id == R.id.btn_skin ? this.smoothSeekBar : this.intensitySeekBar).setProgress(0);
                    this.beautyView.rotation = 0;
                    this.beautyView.acneBrushMode = false;
                    return;
                }

                BeautyView target;
                int level;
                // EYEBAG starts the slider and beautyView.rotation at the level stored when the
                // tool was last applied, so reopening continues from it.
                if (id == 2131296323) {
                    this.updatePanels(this.toolPanelStage);
                    this.currentMode = EditMode.EYEBAG;
                    // The eye-bag patches are cut again, from the picture as it is now.
                    this.beautyView.lipMode = false;
                    this.showPage(0);
                    this.intensitySeekBar.setProgress(this.beautyView.state.eyebagLevel);
                    target = this.beautyView;
                    level = target.state.eyebagLevel;
                } else if (id == 2131296322) {
                    this.updatePanels(this.toolPanelStage);
                    this.currentMode = EditMode.ENLARGE;
                    this.showPage(0);
                    this.intensitySeekBar.setProgress(this.beautyView.state.enlargeLevel);
                    target = this.beautyView;
                    level = target.state.enlargeLevel;
                } else if (id == R.id.btn_slim) {
                    this.updatePanels(this.toolPanelStage);
                    this.currentMode = EditMode.SLIM;
                    this.showPage(0);
                    this.intensitySeekBar.setProgress(0);
                    target = this.beautyView;
                    level = 0;
                } else {
                    // The id tested here opens brightening. It is handled after this whole block,
                    // where currentMode becomes BRIGHTEN.
                    if (id != 2131296321) {
                        BeautyController adapter;
                        int storedColorIndex;
                        // Lipstick: a loaded interstitial is shown behind loadingDialog; otherwise
                        // the dialog is dropped again at once.
                        if (id == 2131296325) {
                            if (this.loadingDialog != null) {
                                this.loadingDialog.show();
                            }
                            if (this.facebookAd != null && this.facebookAd.isAdLoaded()) {
                                this.facebookAd.show();
                            } else {
                                if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                                    this.loadingDialog.dismiss();
                                }
                            }
                            this.updatePanels(this.toolPanelStage);
                            this.currentMode = EditMode.LIP;
                            this.toolbarLayout.setVisibility(View.VISIBLE);
                            this.sliderLayout.setVisibility(View.INVISIBLE);
                            this.showPage(5);
                            // Colour tools start at level 15 of 25, both on the slider and in
                            // beautyView.rotation.
                            this.amountSeekBar.setProgress(15);
                            this.beautyView.rotation = 15;
                            // Installs a new lipstick palette adapter. The shared tail below
                            // restores lipstickColorIndex into it.
                            this.showLipControls();
                            adapter = this.effectAdapter;
                            storedColorIndex = this.lipstickColorIndex;
                        } else {
                            // TEETH opens page 0 at level 0. It has no palette, so it returns
                            // before the shared tail.
                            if (id == 2131296328) {
                                this.updatePanels(this.toolPanelStage);
                                this.currentMode = EditMode.TEETH;
                                this.showPage(0);
                                this.intensitySeekBar.setProgress(0);
                                this.beautyView.rotation = 0;
                                return;
                            }
                            // EYECOLOR shows the palette page without the toolbar or slider row,
                            // and loads an interstitial under its own key while loadingDialog is
                            // up.
                            if (id == 2131296324) {
                                this.updatePanels(this.toolPanelStage);
                                this.currentMode = EditMode.EYECOLOR;
                                this.toolbarLayout.setVisibility(View.INVISIBLE);
                                this.sliderLayout.setVisibility(View.INVISIBLE);
                                this.showPage(5);
                                this.amountSeekBar.setProgress(15);
                                this.beautyView.rotation = 15;
                                this.showEyeColorControls();
                                adapter = this.effectAdapter;
                                storedColorIndex = this.irisColorIndex;

                                if (this.loadingDialog != null) {
                                    this.loadingDialog.show();
                                }
                                this.loadInterstitialAd("ad_int2");
                            } else {
                                if (id != 2131296319) {
                                    // BLUSH runs its own palette tail here, because it also
                                    // highlights the first style button and may set up another
                                    // interstitial.
                                    if (id == 2131296320) {
                                        this.updatePanels(this.toolPanelStage);
                                        this.currentMode = EditMode.BLUSH;
                                        this.toolbarLayout.setVisibility(View.INVISIBLE);
                                        this.sliderLayout.setVisibility(View.VISIBLE);
                                        this.showPage(5);
                                        this.amountSeekBar.setProgress(15);
                                        this.beautyView.rotation = 15;
                                        this.showBlushControls();
                                        BeautyController blushAdapter = this.effectAdapter;
                                        blushAdapter.selectedIndex = this.blushColorIndex;
                                        // Calling the change callback directly redraws the preview
                                        // for the restored index without a user tap.
                                        blushAdapter.callback.onItemChanged(blushAdapter.selectedIndex);
                                        this.effectList.setAdapter(this.effectAdapter);
                                        this.afterImage.setBackgroundColor(this.getResources().getColor(2131034201));
                                        this.compareView2.setBackgroundColor(0);
                                        this.afterImage2.setBackgroundColor(0);
                                        this.resultImage.setBackgroundColor(0);

                                        // The interstitial is built only when a key is stored
                                        // under that name. All five callbacks receive the
                                        // activity.
                                        if (!SecureEnvironment.getString("appnext_id").isEmpty()) {
                                            if (this.loadingDialog != null) {
                                                this.loadingDialog.show();
                                            }
                                            this.appnextAd = new Interstitial(this, SecureEnvironment.getString("appnext_id"));
                                            this.appnextAd.setOnAdLoadedCallback(new AppnextLoadedCallback(this));
                                            this.appnextAd.setOnAdOpenedCallback(new AppnextOpenedCallback(this));
                                            this.appnextAd.setOnAdClickedCallback(new AppnextClickedCallback(this));
                                            this.appnextAd.setOnAdClosedCallback(new AppnextClosedCallback(this));
                                            this.appnextAd.setOnAdErrorCallback(new AppnextErrorCallback(this));
                                            this.appnextAd.loadAd();
                                        }
                                        return;
                                    }
                                    if (id == 2131296326) {
                                        // Save: page 4 first, then a snapshot of beautyView as
                                        // drawn on screen, trimmed to its non-transparent pixels
                                        // and written as a JPEG.
                                        this.showPage(4);

                                        // Capture the canvas and trim to content bounds
                                        this.beautyView.setDrawingCacheEnabled(true);
                                        // The drawing cache holds the view as displayed, so the
                                        // saved picture has the on-screen size and zoom, not the
                                        // bitmap's own resolution.
                                        Bitmap capturedBitmap = Bitmap.createBitmap(this.beautyView.getDrawingCache());

                                        // setConfig exists from API 19. ARGB_8888 keeps the
                                        // transparent margins at zero for the trim scan.
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            capturedBitmap.setConfig(Bitmap.Config.ARGB_8888);
                                        }
                                        this.beautyView.setDrawingCacheEnabled(false);

                                        int height = capturedBitmap.getHeight();
                                        int width = capturedBitmap.getWidth();
                                        // Each offset starts at the full size and can only shrink.
                                        int topOffset = height;
                                        int bottomOffset = topOffset;
                                        int leftOffset = width;
                                        int rightOffset = leftOffset;

                                        // Find bounding rectangle of non-transparent pixels
                                        for (int x = 0; x < width; x++) {
                                            for (int y = 0; y < height; y++) {
                                                // A pixel counts as content when it is not fully
                                                // zero. leftOffset and topOffset end as the smallest
                                                // x and y of such a pixel, and rightOffset and
                                                // bottomOffset as the smallest width - x and height
                                                // - y.
                                                if (capturedBitmap.getPixel(x, y) != 0) {
                                                    int leftCandidate = x - 0;
                                                    if (leftCandidate < leftOffset) {
                                                        leftOffset = leftCandidate;
                                                    }
                                                    int rightCandidate = width - x;
                                                    if (rightCandidate < rightOffset) {
                                                        rightOffset = rightCandidate;
                                                    }
                                                    int topCandidate = y - 0;
                                                    if (topCandidate < topOffset) {
                                                        topOffset = topCandidate;
                                                    }
                                                    int bottomCandidate = height - y;
                                                    if (bottomCandidate < bottomOffset) {
                                                        bottomOffset = bottomCandidate;
                                                    }
                                                }
                                            }
                                        }

                                        Log.d("Trimed bitmap", "left:" + leftOffset + " right:" + rightOffset + " top:" + topOffset + " bottom:" + bottomOffset);
                                        // The crop starts at (leftOffset, topOffset) and leaves
                                        // out rightOffset and bottomOffset at the far edges.
                                        Bitmap trimmedBitmap = Bitmap.createBitmap(
                                                capturedBitmap, leftOffset, topOffset,
                                                width - leftOffset - rightOffset,
                                                height - topOffset - bottomOffset
                                        );

                                        // Save trimmed bitmap to external storage
                                        Log.v("TAG", "saveImageInCache is called");
                                        // The folder under external storage is named by
                                        // StorageConfig.folderName and is created if it is
                                        // missing.
                                        File storageDir = Environment.getExternalStorageDirectory();
                                        String storagePath = storageDir.getAbsolutePath();
                                        String folderName = StorageConfig.folderName;
                                        File appDir = new File(storagePath + "/" + folderName);
                                        appDir.mkdirs();

                                        // The file name is a timestamp to the second, so two saves
                                        // in the same second get the same name.
                                        String imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                                        File imageFile = new File(appDir, imageFileName);
                                        imageFile.renameTo(imageFile);

                                        String latestImage = "file://" + storageDir.getAbsolutePath() + "/" + StorageConfig.folderName + "/" + imageFileName;
                                        // Absolute path of the saved file, kept in the static
                                        // dataPath for other screens.
                                        dataPath = storageDir.getAbsolutePath() + "/" + StorageConfig.folderName + "/" + imageFileName;

                                        Log.d("cache uri=", latestImage);
                                        // A failed write is printed and shown, and neither the
                                        // ad nor the share step runs.
                                        try (FileOutputStream fos = new FileOutputStream(imageFile)) {
                                            // Quality 100 is the highest JPEG setting.
                                            trimmedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.flush();
                                            fos.close();
                                            // The media-scanner broadcast makes the new file
                                            // visible to gallery apps.
                                            sendBroadcast(new Intent(
                                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                    Uri.fromFile(imageFile)
                                            ));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            Toast.makeText(this, R.string.save_error, Toast.LENGTH_SHORT).show();
                                            return;
                                        }

                                        // Show ad if loaded, otherwise go directly to share
                                        if (this.loadingDialog != null) {
                                            this.loadingDialog.show();
                                        }
                                        // With no ad ready, the share screen starts at once with
                                        // request code 45, which onActivityResult matches.
                                        if (this.interstitialAd != null && this.interstitialAd.isAdLoaded()) {
                                            this.interstitialAd.show();
                                        } else {
                                            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                                                this.loadingDialog.dismiss();
                                            }
                                            this.startActivityForResult(new Intent(this.getApplicationContext(), ShareActivity.class), 45);
                                        }
                                        return;
                                    }
                                    AsyncTask task = null;
                                    // Reset: all three canvases get the original picture back.
                                    if (id == 2131296327) {
                                        // Reset every edit back to the source bitmap
                                        this.colorLabel.setTextColor(this.getResources().getColorStateList(2131034198));
                                        this.beautyView.fillCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
                                        this.beautyView.mainCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
                                        this.beautyView.auxCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
                                        // The map tasks restart from committedBitmap, which now
                                        // holds the original picture.
                                        BeautyView.startAutoBeauty(this.beautyView);
                                        BeautyView.startSmooth(this.beautyView);
                                        BeautyView.startAcne(this.beautyView);

                                        // All acne patches are dropped.
                                        if (this.beautyView.layerSet != null && this.beautyView.layerSet.size() > 0) {
                                            this.beautyView.layerSet.clear();
                                        }

                                        // Stored tool levels go back to 0, so the next open of eye
                                        // bags, enlarge or brighten starts at 0.
                                        this.beautyView.state.eyebagLevel = 0;
                                        this.beautyView.state.enlargeLevel = 0;
                                        this.beautyView.state.brightenLevel = 0;
                                        this.beautyView.state.modeLevel = 0;
                                        this.beautyView.state.showFirstLoupe = false;
                                        this.beautyView.state.showSecondLoupe = false;

                                        // The point copies saved for point adjusting are emptied.
                                        this.beautyView.state.savedAcnePoints.clear();
                                        this.beautyView.state.savedBrowLandmarks.clear();
                                        this.beautyView.state.savedChinLandmarks.clear();
                                        this.beautyView.state.savedCheekLandmarks.clear();

                                        this.mode = 0;
                                        this.effectFragment.filterState.reset();

                                        // Clearing dirty, lipMode and rectsReady makes brighten,
                                        // eye bags and enlarge rebuild their paths and patches
                                        // from the reset picture on their next slider release.
                                        this.beautyView.dirty = false;
                                        this.beautyView.lipMode = false;
                                        this.beautyView.rectsReady = false;
                                        this.beautyView.eyeMode = false;

                                        this.showPage(4);
                                        // Op 1 refits the picture into the view, which drops any
                                        // zoom or turn.
                                        this.beautyView.setScaleMatrix(1);
                                        return;
                                    }
                                    if (id == 2131296346) {
                                        // Undo the last acne touch
                                        this.currentMode = EditMode.ACNE;
                                        // hasAcneEdits is set by addAcneLayer, so undo does
                                        // nothing before the first acne touch.
                                        if (this.beautyView.hasAcneEdits) {
                                            if (this.beautyView.layerSet.size() > 0) {
                                                LinkedHashSet<BeautyView.Layer> layers = this.beautyView.layerSet;
                                                // A LinkedHashSet iterates in insertion order, so
                                                // walking to the end reaches the most recently added
                                                // patch.
                                                Iterator<BeautyView.Layer> iterator = layers.iterator();
                                                BeautyView.Layer last;
                                                do {
                                                    last = iterator.next();
                                                } while (iterator.hasNext());
                                                layers.remove(last);
                                            }
                                            if (this.beautyView.layerSet.size() == 0) {
                                                this.beforeImage.setImageResource(2131165389);
                                            }
                                            // The acne preview is rebuilt from the remaining
                                            // patches and then shown.
                                            BeautyView.renderEffects(this.beautyView);
                                            BeautyView.refreshPreview(this.beautyView);
                                            BeautyView.renderPreview(this.beautyView);
                                        }
                                    } else if (id == 2131296340) {
                                        // The container and the panel are looked up or inflated
                                        // only once and then reused.
                                        if (this.canvasContainer == null) {
                                            this.canvasContainer = (ViewGroup) findViewById(2131296342);
                                        }
                                        if (this.panelView == null) {
                                            this.panelView = getLayoutInflater().inflate(2131492925, this.canvasContainer, false);
                                        }
                                        if (this.panelView.getParent() == null) {
                                            this.canvasContainer.addView(this.panelView);
                                        }
                                        // A hidden panel is shown and the handler returns. An
                                        // already visible panel falls through to the plain
                                        // invalidate.
                                        if (this.panelView.getVisibility() != View.VISIBLE) {
                                            this.panelView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    } else {
                                        if (id != 2131296306) {
                                            if (id != 2131296313) {
                                                // The four blush-style ids rebuild the blush masks
                                                // for that style and queue a blush redraw.
                                                if (id == 2131296350) {
                                                    // Exactly one of the four compare views gets the
                                                    // highlight colour and the others are cleared. The
                                                    // argument to buildBlushMasks matches the chosen view,
                                                    // from 1 to 4.
                                                    this.afterImage.setBackgroundColor(this.getResources().getColor(2131034201));
                                                    this.compareView2.setBackgroundColor(0);
                                                    this.afterImage2.setBackgroundColor(0);
                                                    this.resultImage.setBackgroundColor(0);
                                                    this.beautyView.buildBlushMasks(1);
                                                    task = new PixelDrawTask(this, this.beautyView);
                                                } else if (id == 2131296351) {
                                                    this.afterImage.setBackgroundColor(0);
                                                    this.compareView2.setBackgroundColor(this.getResources().getColor(2131034201));
                                                    this.afterImage2.setBackgroundColor(0);
                                                    this.resultImage.setBackgroundColor(0);
                                                    this.beautyView.buildBlushMasks(2);
                                                    task = new PixelDrawTask(this, this.beautyView);
                                                } else if (id == 2131296352) {
                                                    this.afterImage.setBackgroundColor(0);
                                                    this.compareView2.setBackgroundColor(0);
                                                    this.afterImage2.setBackgroundColor(this.getResources().getColor(2131034201));
                                                    this.resultImage.setBackgroundColor(0);
                                                    this.beautyView.buildBlushMasks(3);
                                                    task = new PixelDrawTask(this, this.beautyView);
                                                } else if (id == 2131296353) {
                                                    this.afterImage.setBackgroundColor(0);
                                                    this.compareView2.setBackgroundColor(0);
                                                    this.afterImage2.setBackgroundColor(0);
                                                    this.resultImage.setBackgroundColor(this.getResources().getColor(2131034201));
                                                    this.beautyView.buildBlushMasks(4);
                                                    task = new PixelDrawTask(this, this.beautyView);
                                                } else {
                                                    // Any id not matched up to here goes to the filter
                                                    // fragment.
                                                    if (this.effectFragment != null) {
                                                        this.effectFragment.handleClick(id);
                                                        return;
                                                    }
                                                }
                                                // The effect tasks all draw into mainCanvas, so this
                                                // one queues behind the others
                                                // on the default serial executor.
                                                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                                                return;
                                            }
                                            // isChecked is read after the click has toggled the
                                            // switch, so it is the new state that sets the text
                                            // and innerLipCutOut.
                                            if (this.toggleSwitch.isChecked()) {
                                                this.valueText.setText(2131689579);
                                                this.innerLipCutOut = true;
                                                return;
                                            }
                                            this.valueText.setText(2131689578);
                                            this.innerLipCutOut = false;
                                            return;
                                        }
                                        // This id only hides panelView when it is showing.
                                        if (this.panelView != null && this.panelView.getVisibility() == View.VISIBLE) {
                                            this.panelView.setVisibility(View.GONE);
                                            return;
                                        }
                                    }
                                    this.beautyView.invalidate();
                                    return;
                                }
                                // BASE keeps loadingDialog up while its interstitial loads. The
                                // palette tail below restores foundationColorIndex.
                                if (this.loadingDialog != null) {
                                    this.loadingDialog.show();
                                }
                                this.loadInterstitialAd("ad_int3");
                                this.updatePanels(this.toolPanelStage);
                                this.currentMode = EditMode.BASE;
                                this.toolbarLayout.setVisibility(View.INVISIBLE);
                                this.sliderLayout.setVisibility(View.INVISIBLE);
                                this.showPage(5);
                                this.amountSeekBar.setProgress(15);
                                this.beautyView.rotation = 15;
                                this.showBaseControls();
                                adapter = this.effectAdapter;
                                storedColorIndex = this.foundationColorIndex;
                            }
                        }
                        // Shared palette tail. The stored colour index becomes the selection, and
                        // the change callback redraws the preview before the list shows the
                        // adapter.
                        adapter.selectedIndex = storedColorIndex;
                        adapter.callback.onItemChanged(adapter.selectedIndex);
                        this.effectList.setAdapter(this.effectAdapter);
                        return;
                    }
                    // BRIGHTEN starts the slider and the level from the stored brightenLevel.
                    this.updatePanels(this.toolPanelStage);
                    this.currentMode = EditMode.BRIGHTEN;
                    this.showPage(0);
                    this.intensitySeekBar.setProgress(this.beautyView.state.brightenLevel);
                    target = this.beautyView;
                    level = target.state.brightenLevel;
                }
                // The single-slider tools set the view's level to the slider's starting value.
                target.rotation = level;
                return;
            }

            // Cancel the current tool
            if (this.currentMode.equals(EditMode.LANDMARK)) {
                // Cancelling point adjusting returns to the pending tool through cancelCurrentTool
                // and stays on the tool page.
                this.statusText.setText(2131689574);
                this.cancelCurrentTool();
                return;
            }
            // Leaving a tool brings back the menu page and bottom menu whether or not a face was
            // found.
            this.showPage(4);
            this.updatePanels(this.menuPanelStage);
            if (this.faceDetected) {
                // mode takes back the filter index committed at the last apply, so a filter picked
                // during this tool is dropped.
                this.mode = this.beautyView.state.modeLevel;
                this.cancelCurrentTool();

                // With a filter applied, only the main canvas is restored before the filter is
                // committed. Otherwise both the main and aux canvases are restored from
                // committedBitmap.
                if (this.effectFragment.filterState.isFilterApplied()) {
                    BeautyView beautyView = this.beautyView;
                    beautyView.mainCanvas.drawBitmap(beautyView.committedBitmap, 0.0f, 0.0f, beautyView.bitmapPaint);
                    this.effectFragment.commitFilter();
                } else {
                    BeautyView beautyView2 = this.beautyView;
                    beautyView2.mainCanvas.drawBitmap(beautyView2.committedBitmap, 0.0f, 0.0f, beautyView2.bitmapPaint);
                    BeautyView beautyView3 = this.beautyView;
                    beautyView3.auxCanvas.drawBitmap(beautyView3.committedBitmap, 0.0f, 0.0f, beautyView3.bitmapPaint);
                }

                BeautyView beautyView = this.beautyView;
                // displayBitmap is refiltered with the committed index, and the picture is
                // refitted to the view.
                EffectFragment.applyFilter(beautyView.state.modeLevel, beautyView.displayBitmap);
                BeautyView.fitMatrix(this.beautyView, this.viewWidth, this.viewHeight);
                // CANCEL makes onDraw compare without rebuilding the preview.
                this.currentMode = EditMode.CANCEL;
                return;
            }
        }

        // Apply the current tool
        if (this.currentMode.equals(EditMode.LANDMARK)) {
            // Applying point adjusting keeps the moved points and returns to the pending tool
            // through applyCurrentTool.
            this.statusText.setText(2131689574);
            this.applyCurrentTool();
            return;
        }
        this.showPage(4);
        this.updatePanels(this.menuPanelStage);
        if (this.faceDetected) {
            // The filter picked while the tool was open becomes the committed one.
            this.beautyView.state.modeLevel = this.mode;
            // When AUTO is applied while its maps are still being computed, nothing is committed
            // and currentMode stays AUTO.
            if (!this.isBeautyDetecting || !this.currentMode.equals(EditMode.AUTO)) {
                if (this.currentMode.equals(EditMode.ACNE)) {
                    // In ACNE mode the result with all patches is in acneResultBitmap, and it is
                    // copied into both the committed and the working picture.
                    Bitmap acneBitmap = this.beautyView.acneResultBitmap;
                    if (acneBitmap != null && !acneBitmap.isRecycled()) {
                        BeautyView beautyView = this.beautyView;
                        beautyView.fillCanvas.drawBitmap(beautyView.acneResultBitmap, 0.0f, 0.0f, beautyView.bitmapPaint);
                        BeautyView beautyView2 = this.beautyView;
                        beautyView2.mainCanvas.drawBitmap(beautyView2.acneResultBitmap, 0.0f, 0.0f, beautyView2.bitmapPaint);
                    }
                }
                // Outside ACNE mode the preview goes to the fill canvas and committedBitmap to the aux
                // canvas. In ACNE mode only the acne bitmap drawn above is kept.
                if (!this.currentMode.equals(EditMode.ACNE)) {
                    BeautyView beautyView = this.beautyView;
                    beautyView.fillCanvas.drawBitmap(beautyView.workingBitmap, 0.0f, 0.0f, beautyView.bitmapPaint);
                    BeautyView beautyView2 = this.beautyView;
                    beautyView2.auxCanvas.drawBitmap(beautyView2.committedBitmap, 0.0f, 0.0f, beautyView2.bitmapPaint);
                }
                // applyCurrentTool runs after committedBitmap has been updated, so the map tasks
                // it restarts read the applied picture.
                this.applyCurrentTool();
                if (this.effectFragment.filterState.isFilterApplied() && !this.currentMode.equals(EditMode.ACNE)) {
                    this.effectFragment.commitFilter();
                }
                // APPLY makes onDraw compare without rebuilding the preview.
                this.currentMode = EditMode.APPLY;
                // The picture is refitted to the view, dropping the zoom used during the tool.
                BeautyView.fitMatrix(this.beautyView, this.viewWidth, this.viewHeight);
            }
        }
    }

    /**
     * Selection listener of the filter list, set by initFilterAdapter.
     */
    class FilterIndexListener implements EffectSettings.SelectCallback {
        public final BeautyActivity activity;

        public FilterIndexListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelected(int index) {
            // Stores only the index. Any redraw has to be started elsewhere.
            // mode is what onSaveInstanceState stores as selectedFilterIndex.
            activity.mode = index;
        }
    }

    /**
     * Change listener of the foundation palette (showBaseControls). Any selection redraws the
     * preview.
     */
    class AcneChangeListener implements BeautyController.ChangeListener {
        public final BeautyActivity activity;

        public AcneChangeListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChanged(int position) {
            BeautyView.renderPreview(activity.beautyView);
            activity.beautyView.invalidate();
        }
    }

    /**
     * Redraws the beauty view when the color adapter reports a selection.
     */
    class AcneResetListener implements BeautyController.ChangeListener {
        public final BeautyActivity activity;

        public AcneResetListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChanged(int position) {
            BeautyView.renderPreview(activity.beautyView);
            activity.beautyView.invalidate();
        }
    }

    /**
     * Change listener of the eye-colour palette (showEyeColorControls). It redraws the preview in
     * the same way.
     */
    class BeautyResetListener implements BeautyController.ChangeListener {
        public final BeautyActivity activity;

        public BeautyResetListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChanged(int position) {
            BeautyView.renderPreview(activity.beautyView);
            activity.beautyView.invalidate();
        }
    }

    /**
     * Change listener of the lipstick palette (showLipControls). It redraws the preview in the
     * same way.
     */
    class EyeChangeListener implements BeautyController.ChangeListener {
        public final BeautyActivity activity;

        public EyeChangeListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChanged(int position) {
            BeautyView.renderPreview(activity.beautyView);
            activity.beautyView.invalidate();
        }
    }

    /**
     * Releases what the current mode allocated, or restores the saved points of the pending mode.
     */
    @SuppressLint("WrongConstant")
    public final void cancelCurrentTool() {
        // The switch is on the ordinal, not the constant; see the ordinal note in EditMode.
        switch (currentMode.ordinal()) {
            // Ordinal 4 is ACNE. The acne map is recycled unless blushReady is set or AcneTask is
            // still writing it. The patches are dropped, and the foundation and acne-result copies
            // are recycled so refreshPreview copies them afresh from committedBitmap.
            case 4:
                if (!beautyView.blushReady && !isAcneDetecting && beautyView.sourceBitmap != null) {
                    beautyView.sourceBitmap.recycle();
                }
                if (beautyView.layerSet != null && beautyView.layerSet.size() > 0) {
                    if (beautyView.layerSet != null) {
                        beautyView.layerSet.clear();
                    }
                }
                if (beautyView.foundationBitmap != null) {
                    beautyView.foundationBitmap.recycle();
                }
                if (beautyView.acneResultBitmap != null) {
                    beautyView.acneResultBitmap.recycle();
                }
                break;

            case 13:
                if (beautyView.eyebagBitmap != null && !beautyView.eyebagBitmap.isRecycled()) {
                    beautyView.eyebagBitmap.recycle();
                }
                if (beautyView.rightUnderEyeBitmap != null && !beautyView.rightUnderEyeBitmap.isRecycled()) {
                    beautyView.rightUnderEyeBitmap.recycle();
                }
                beautyView.lipMode = false;
                break;

            case 2:
                if (!isAcneDetecting && beautyView.sourceBitmap != null) {
                    beautyView.sourceBitmap.recycle();
                }
                acneApplied = false;
                break;

            // 15 is LANDMARK, which the body below leaves for its pending tool.
            case 15:
            case 1:
                // The points are restored, but the readiness flags that dragging cleared stay
                // false, so the tool prepares again from the restored points on its next run.
                statusText.setVisibility(View.VISIBLE);
                intensitySeekBar.setVisibility(View.VISIBLE);

                // Clearing pointsSet removes the point dots from the next draw.
                if (beautyView.pointsSet != null) {
                    beautyView.pointsSet.clear();
                }
                // startLandmarks saved the left eye in savedAcnePoints, the right eye in
                // savedBrowLandmarks, the outer lip in savedChinLandmarks and the inner lip in
                // savedCheekLandmarks. Each branch copies its lists back.
                if (pendingMode.equals(EditMode.EYECOLOR)) {
                    showPage(5);
                    currentMode = pendingMode;

                    // The iris centres are restored by value into the existing Point objects that
                    // prepareEyes and EyeBallTask use.
                    if (beautyView.anchorPoint != null && beautyView.state.savedAnchor != null) {
                        beautyView.anchorPoint.x = beautyView.state.savedAnchor.x;
                        beautyView.anchorPoint.y = beautyView.state.savedAnchor.y;
                    }

                    if (beautyView.rightEyeCenter != null && beautyView.state.savedRightEye != null) {
                        beautyView.rightEyeCenter.x = beautyView.state.savedRightEye.x;
                        beautyView.rightEyeCenter.y = beautyView.state.savedRightEye.y;
                    }

                    if (beautyView.leftEyePoints != null && beautyView.state.savedAcnePoints != null) {
                        beautyView.leftEyePoints.clear();
                        beautyView.leftEyePoints.addAll(beautyView.state.savedAcnePoints);
                    }
                    if (beautyView.rightEyePoints != null && beautyView.state.savedBrowLandmarks != null) {
                        beautyView.rightEyePoints.clear();
                        beautyView.rightEyePoints.addAll(beautyView.state.savedBrowLandmarks);
                    }
                } else if (pendingMode.equals(EditMode.LIP)) {
                    showPage(5);
                    currentMode = pendingMode;
                    if (beautyView.outerLipPoints != null && beautyView.state.savedChinLandmarks != null) {
                        beautyView.outerLipPoints.clear();
                        beautyView.outerLipPoints.addAll(beautyView.state.savedChinLandmarks);
                    }
                    if (beautyView.innerLipPoints != null) {
                        beautyView.invalidate();
                        return;
                    }
                    beautyView.invalidate();
                    return;
                } else if (pendingMode.equals(EditMode.TEETH)) {
                    showPage(0);
                    currentMode = pendingMode;
                    if (beautyView.innerLipPoints != null && beautyView.state.savedCheekLandmarks != null) {
                        beautyView.innerLipPoints.clear();
                        beautyView.innerLipPoints.addAll(beautyView.state.savedCheekLandmarks);
                    }
                }
                beautyView.invalidate();
                break;

            default:
                break;
        }
    }

    /**
     * Connects the filter fragment once. After the first call effectFragment is set, so later
     * calls do nothing.
     */
    public void attachEffectFragment() {
        if (this.effectFragment == null) {
            //find fragment
            this.effectFragment = (EffectFragment) this.getSupportFragmentManager().findFragmentByTag("MY_FRAGMENT");

            //if not found, create
            if (this.effectFragment == null) {
                // A new fragment starts inactive, takes the working bitmap and gets the launch
                // extras as its arguments.
                this.effectFragment = new EffectFragment();
                this.effectFragment.setActive(false);

                this.effectFragment.setBitmap(this.beautyView.workingBitmap);

                this.effectFragment.setArguments(this.getIntent().getExtras());

                FragmentTransaction fragmentManager = this.getSupportFragmentManager().beginTransaction();
                fragmentManager.add(R.id.manage_view_effect, this.effectFragment, "MY_FRAGMENT");
                fragmentManager.commit();
            } else {
                this.effectFragment.setBitmap(this.beautyView.workingBitmap);
                this.effectFragment.setActive(false);
                this.effectFragment.setSelection(0);
            }

            //set listener
            this.effectFragment.callback = new EffectListener(this);
        }
    }

    /**
     * Foundation palette. Selection redraws through AcneChangeListener, and AcneSliderListener
     * stores the index and runs BaseTask.
     */
    public void showBaseControls() {
        this.effectAdapter = new BeautyController(PathUtils.MODE_FIRST, new BeautyActivity.AcneChangeListener(this), 100, false);
        this.effectAdapter.detectorListener = (new BeautyActivity.AcneSliderListener(this));
    }

    /**
     * Blush palette. AcneResetListener redraws, and AcneValueListener stores the index and runs
     * PixelDrawTask.
     */
    public void showBlushControls() {
        this.effectAdapter = new BeautyController(PathUtils.MODE_SECOND, new BeautyActivity.AcneResetListener(this), 100, false);
        this.effectAdapter.detectorListener = (new BeautyActivity.AcneValueListener(this));
    }

    /**
     * Eye-colour palette. BeautyResetListener redraws, and BeautyValueListener stores the index
     * and runs EyeBallTask.
     */
    public void showEyeColorControls() {
        this.effectAdapter = new BeautyController(PathUtils.MODE_THIRD, new BeautyActivity.BeautyResetListener(this), 100, false);
        this.effectAdapter.detectorListener = (new BeautyActivity.BeautyValueListener(this));
    }

    /**
     * Rebuilds the filter list adapter, first making sure displayBitmap exists and the fragment's
     * shared data is set up.
     */
    public void initFilterAdapter() {
        if (this.beautyView.displayBitmap == null) {
            this.beautyView.displayBitmap = this.sourceBitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        }
        if (EffectFragment.sharedData == null) {
            EffectFragment.initSharedData();
        }

        BeautyActivity.FilterChangeListener filterListener = new BeautyActivity.FilterChangeListener(this);
        // Copies the first 33 entries of FaceModelTable.INDEX_TABLE, so that table must hold at
        // least 33 or arraycopy throws.
        int[] indexes = new int[33];
        System.arraycopy(FaceModelTable.INDEX_TABLE, 0, indexes, 0, 33);

        EffectSettings settings = new EffectSettings(indexes, filterListener, 2131034202, 2131034201, 100, false);
        this.effectSettings = settings;
        // A selection only stores the index (FilterIndexListener); FilterChangeListener redraws on
        // reset.
        this.effectSettings.selectCallback = (new BeautyActivity.FilterIndexListener(this));
    }

    /**
     * Lipstick palette. EyeChangeListener redraws, and EyeSliderListener stores the index and runs
     * LipTask.
     */
    public void showLipControls() {
        this.effectAdapter = new BeautyController(PathUtils.MODE_FOURTH, new BeautyActivity.EyeChangeListener(this), 100, false);
        this.effectAdapter.detectorListener = (new BeautyActivity.EyeSliderListener(this));
    }

    /**
     * The setup order matters. Dialogs and ads come first, then sourceBitmap, then beautyView,
     * which copies it. Face detection follows, then the views and sliders, then the fragment,
     * which reads beautyView.workingBitmap, and the lists last.
     */
    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        android.view.WindowManager windowManager;
        super.onCreate(savedInstanceState);
        // Full screen, without the status bar.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.setContentView(2131492892);
        // Built once here. The save button, lipstick, eye colour, foundation and blush show it.
        this.loadingDialog = new Dialog(BeautyActivity.this, 2131755518);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setContentView(2131492902);
        loadingDialog.setCanceledOnTouchOutside(false);

        // Each interstitial is created only when missing or not loaded, and then asked to load.
        if (this.facebookAd == null || !this.facebookAd.isAdLoaded()) {
            this.facebookAd = new InterstitialAd(BeautyActivity.this, SecureEnvironment.getString("fb_inter2"));
            this.facebookAd.setAdListener(new FirstAdListener(this));
        }

        if (this.facebookAd != null && !this.facebookAd.isAdLoaded()) {
            this.facebookAd.loadAd();
        }

        if (this.interstitialAd == null || !this.interstitialAd.isAdLoaded()) {
            this.interstitialAd = new InterstitialAd(this, SecureEnvironment.getString("fb_inter3"));
            this.interstitialAd.setAdListener(new SecondAdListener(this));
        }

        if (this.interstitialAd != null && !this.interstitialAd.isAdLoaded()) {
            this.interstitialAd.loadAd();
        }

        this.previewImage = (ImageView) this.findViewById(R.id.imageCancel);
        this.previewImage.setOnClickListener(new CloseClickListener(this));

        windowManager = this.getWindowManager();

        // Five non-cancellable progress dialogs, one per kind of background work, each with its
        // own message.
        this.faceProgressDialog = new android.app.ProgressDialog(this);
        this.faceProgressDialog.setMessage(this.getString(2131689552));
        this.faceProgressDialog.setCancelable(false);

        this.toolProgressDialog = new android.app.ProgressDialog(this);
        this.toolProgressDialog.setMessage(this.getString(2131689586));
        this.toolProgressDialog.setCancelable(false);

        this.acneTaskDialog = new android.app.ProgressDialog(this);
        this.acneTaskDialog.setMessage(this.getString(2131689551));
        this.acneTaskDialog.setCancelable(false);

        this.autoBeautyDialog = new android.app.ProgressDialog(this);
        this.autoBeautyDialog.setMessage(this.getString(2131689525));
        this.autoBeautyDialog.setCancelable(false);

        this.progressDialog = new android.app.ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(2131689603));
        this.progressDialog.setCancelable(false);

        Bundle arguments = this.getIntent().getExtras();
        // The picture arrives through the static field CropActivity.croppedBitmap, not through the
        // intent.
        this.sourceBitmap = CropActivity.croppedBitmap;

        // Without a picture the screen shows a toast and closes before anything else is built.
        if (this.sourceBitmap == null) {
            android.widget.Toast toast = android.widget.Toast.makeText(this.appContext, 2131689598, android.widget.Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            this.finish();
            return;
        }

        this.beautyView = new BeautyView(this, this);

        // After a restore, the saved landmarks and flags come back and the native init is skipped.
        // A fresh start runs the full detection.
        if (savedInstanceState != null) {
            this.faceLandmarks = savedInstanceState.getIntArray("faceLandmarks");
            this.faceRect = savedInstanceState.getIntArray("faceRect");

            this.isFaceDetecting = savedInstanceState.getBoolean("isFaceDetecting");
            this.isAcneDetecting = savedInstanceState.getBoolean("isAcneDetecting");
            this.isSmoothDetecting = savedInstanceState.getBoolean("isSmoothDetecting");
            this.isBeautyDetecting = savedInstanceState.getBoolean("isBeautyDetecting");
            this.mode = savedInstanceState.getInt("selectedFilterIndex");

            this.beautyView.state.showFirstLoupe = savedInstanceState.getBoolean("isDrawedLeft");
            // The keys, spelling included, must match the ones onSaveInstanceState writes.
            this.beautyView.state.showSecondLoupe = savedInstanceState.getBoolean("isDrawedRgiht");
            this.beautyView.state.modeLevel = savedInstanceState.getInt("savedFilterIndex");
            this.beautyView.eyeBallUnset = savedInstanceState.getBoolean("isFirstTime");
            this.applyFaceDetection(this.beautyView, true);
        } else {
            this.applyFaceDetection(this.beautyView, false);
        }

        int sdkInt = Build.VERSION.SDK_INT;
        Point displaySize = new Point();

        windowManager.getDefaultDisplay().getSize(displaySize);
        int displayWidth = displaySize.x;
        int displayHeight = displaySize.y;
        this.toggleSwitch = (Switch) this.findViewById(R.id.switchButton);
        // Toggling the switch redraws the lips at once through SwitchCheckListener.
        this.toggleSwitch.setOnCheckedChangeListener(new BeautyActivity.SwitchCheckListener(this));
        LinearLayout lipsButton = (LinearLayout) this.findViewById(R.id.btn_analog_lips);
        LinearLayout cheekButton = (LinearLayout) this.findViewById(R.id.btn_analog_cheek);
        LinearLayout blemishButton = (LinearLayout) this.findViewById(R.id.btn_analog_blemish);
        LinearLayout faceButton = (LinearLayout) this.findViewById(R.id.btn_analog_face);
        LinearLayout eyebagButton = (LinearLayout) this.findViewById(R.id.btn_analog_eyebag);
        LinearLayout irisButton = (LinearLayout) this.findViewById(R.id.btn_analog_iris);
        LinearLayout browButton = (LinearLayout) this.findViewById(R.id.btn_analog_brow);
        LinearLayout skinSmoothButton = (LinearLayout) this.findViewById(R.id.btn_analog_skinsmooth);
        this.colorLabel = (TextView) this.findViewById(R.id.confirm_button);

        ImageView eye2Image = (ImageView) this.findViewById(R.id.eye2);
        ImageView mouth2Image = (ImageView) this.findViewById(R.id.mouth2);
        ImageView eye1Image = (ImageView) this.findViewById(R.id.eye1);
        ImageView mouth1Image = (ImageView) this.findViewById(R.id.mouth1);
        ImageView faceImage = (ImageView) this.findViewById(R.id.face);
        ImageView extraImage = (ImageView) this.findViewById(2131296310);
        this.valueText = (TextView) this.findViewById(R.id.text_seekbar_value);
        this.bottomPanel = this.findViewById(R.id.manage_bottom_mainmenu);
        this.panelView = this.findViewById(R.id.view_seekbar_filters);
        this.slideInAnimation = AnimationUtils.loadAnimation(this.appContext, R.anim.beauty_slide_in);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this.appContext, R.anim.beauty_slide_out);

        this.container = (ViewGroup) this.findViewById(R.id.manage_view_compare);
        this.container.setClickable(true);
        // Holding this container shows the original picture.
        this.container.setOnTouchListener(new CompareTouchListener(this));
        this.toolbarLayout = (LinearLayout) this.findViewById(R.id.manage_submenu_effects);
        this.sliderLayout = (LinearLayout) this.findViewById(R.id.action_bar_main);
        this.findViewById(R.id.main_seekbars_layout).setClickable(true);
        this.findViewById(R.id.manage_holder_text_seekbar).setClickable(true);
        this.statusText = (TextView) this.findViewById(R.id.text_loading_value);
        TextView waitText = (TextView) this.findViewById(R.id.wait_text);
        this.beforeImage = (ImageView) this.findViewById(R.id.image_btn_back);
        this.afterImage = (ImageView) this.findViewById(R.id.image_btn_selected);
        this.compareView2 = (ImageView) this.findViewById(R.id.right_icon);
        this.afterImage2 = (ImageView) this.findViewById(R.id.right_icon2);
        this.resultImage = (ImageView) this.findViewById(R.id.manage_holder_gpu_effect);

        this.intensitySeekBar = (SeekBar) this.findViewById(R.id.face_slider);
        this.smoothSeekBar = (SeekBar) this.findViewById(R.id.progress_bar_loading);
        this.autoSeekBar = (SeekBar) this.findViewById(R.id.main_seekbars_layout_loading);
        // All sliders share one listener, which tells them apart by currentMode, not by which bar
        // moved.
        this.intensitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.smoothSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.autoSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        // The range 0..25 keeps every alpha a task derives from the level within 255: x 10 = 250
        // (foundation), x 6 = 150 (lipstick, blush), x 5 = 125 (eye colour), x 4 = 100 (teeth).
        int maxValue = 25;
        this.autoSeekBar.setMax(maxValue);
        this.intensitySeekBar.setMax(maxValue);
        this.smoothSeekBar.setMax(maxValue);
        this.amountSeekBar = (SeekBar) this.findViewById(R.id.seek_bar_placeholder);
        this.amountSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.amountSeekBar.setMax(maxValue);

        this.canvasContainer = (ViewGroup) this.findViewById(R.id.manage_view_canvas);
        // Full width and wrapped height. Rule 2 (ABOVE) places beautyView above the bottom menu,
        // and rule 3 (BELOW) places it below the top menu.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(2, R.id.manage_bottom_menu_layout);
        layoutParams.addRule(3, R.id.manage_top_menu_layout);
        this.canvasContainer.addView(this.beautyView, layoutParams);

        this.overlayView = this.findViewById(R.id.manage_bottom_menu_layout);
        this.compareView = this.findViewById(R.id.manage_view_effect);
        this.compareView.setClickable(true);
        // The fragment must be attached after beautyView exists, because it reads
        // beautyView.workingBitmap.
        this.attachEffectFragment();
        this.viewFlipper = (ViewFlipper) this.findViewById(R.id.manage_effect_surface);
        // Child 4 is the menu page, the same one showPage(4) returns to.
        this.viewFlipper.setDisplayedChild(4);
        this.viewFlipper.bringToFront();

        this.initFilterAdapter();
        RecyclerView filterList = (RecyclerView) this.findViewById(R.id.effect_recycler_view);

        this.effectList = (RecyclerView) this.findViewById(R.id.recycler_sliders_view);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this.appContext);

        // Orientation 0 is horizontal, for both lists.
        filterLayoutManager.setOrientation(0);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(this.effectSettings);
        filterList.setItemAnimator(new DefaultItemAnimator());
        LinearLayoutManager sliderLayoutManager = new LinearLayoutManager(this.appContext);
        sliderLayoutManager.setOrientation(0);
        this.effectList.setLayoutManager(sliderLayoutManager);
        // effectAdapter has not been created yet at this point. Each colour tool creates it and
        // sets it on this list when it opens.
        this.effectList.setAdapter(this.effectAdapter);
        this.effectList.setItemAnimator(new DefaultItemAnimator());
        this.findViewById(R.id.confirm_button).bringToFront();
    }

    /**
     * Runs before onCreate. Face detection starts out as running and faceDetected as true, so an
     * early slider release shows faceProgressDialog.
     */
    public BeautyActivity() {
        int previousTab = this.toolPanelStage;
        isAcneDetecting = false;
        acneApplied = false;
        isBeautyDetecting = false;
        faceDetected = true;
        isFaceDetecting = true;
        innerLipCutOut = true;
        isSmoothDetecting = false;
        seekBarListener = new BeautyActivity.SliderListener(this);
        this.toolPanelStage = 1;
        menuPanelStage = 3;
        // Both modes start as NONE, so the equals calls on them have a value from the start.
        pendingMode = currentMode = BeautyActivity.EditMode.NONE;
    }

    public static Dialog getLoadingDialog(BeautyActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Static bridge that lets AutoBeautyTask call drawRegions.
     */
    public static void drawRegionsOf(BeautyActivity activity, List firstPoints, List secondPoints, Bitmap bitmap, Rect bounds,
            Canvas canvas, int level) {
        activity.drawRegions(firstPoints, secondPoints, bitmap, bounds, canvas, level);
    }

    /**
     * Fills the two point outlines with their average colours and blends the result onto the canvas.
     */
    public final void drawRegions(List<ControlPoint> firstPoints, List<ControlPoint> secondPoints, Bitmap bitmap, Rect bounds,
            Canvas canvas, int level) {
        // SRC_IN keeps the blended colour only where the region already has pixels.
        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // Nothing is drawn unless both outlines have points.
        if (firstPoints != null && firstPoints.size() != 0 && secondPoints != null && secondPoints.size() != 0) {
            // Smoothing with the arguments 2 and 20 is applied before each path is built.
            Path firstPath = PathUtils.createPath(ControlPoint.smooth(firstPoints, 2, 20));
            Path secondPath = PathUtils.createPath(ControlPoint.smooth(secondPoints, 2, 20));
            // The points are in picture coordinates, while bitmap is the face crop whose origin is
            // bounds' top-left, so both paths are shifted by it.
            firstPath.offset(-bounds.left, -bounds.top);
            secondPath.offset(-bounds.left, -bounds.top);
            Rect firstBounds = PathUtils.getBounds(firstPath, bitmap);
            Rect secondBounds = PathUtils.getBounds(secondPath, bitmap);
            Paint fillPaint = new Paint();
            // Each region is filled with the average colour of its own box.
            fillPaint.setColor(PathUtils.averageColor(bitmap, firstBounds));
            Bitmap firstRegion = Bitmap.createBitmap(firstBounds.width(), firstBounds.height(), Bitmap.Config.ARGB_8888);
            Canvas regionCanvas = new Canvas();
            PathUtils.fillRegion(regionCanvas, firstPath, firstBounds, bitmap, firstRegion, fillPaint);
            fillPaint.setColor(PathUtils.averageColor(bitmap, secondBounds));
            Bitmap secondRegion = Bitmap.createBitmap(secondBounds.width(), secondBounds.height(), Bitmap.Config.ARGB_8888);
            PathUtils.fillRegion(regionCanvas, secondPath, secondBounds, bitmap, secondRegion, fillPaint);
            // The second shift makes each path local to its own region bitmap.
            firstPath.offset(-firstBounds.left, -firstBounds.top);
            secondPath.offset(-secondBounds.left, -secondBounds.top);
            // level sets the blend strength; AutoBeautyTask passes 15.
            Bitmap firstBlended = PathUtils.blendRegion(regionCanvas, firstRegion, firstPath, fillPaint, maskPaint, level);
            if (firstBlended != null && !firstBlended.isRecycled()) {
                // Each blended region goes back at its box origin and is recycled right after
                // drawing.
                canvas.drawBitmap(firstBlended, firstBounds.left, firstBounds.top, null);
                firstBlended.recycle();
            }
            Bitmap secondBlended = PathUtils.blendRegion(regionCanvas, secondRegion, secondPath, fillPaint, maskPaint, level);
            if (secondBlended != null && !secondBlended.isRecycled()) {
                canvas.drawBitmap(secondBlended, secondBounds.left, secondBounds.top, null);
                secondBlended.recycle();
            }
            firstRegion.recycle();
            secondRegion.recycle();
        }
    }

    /**
     * Called only by applyFaceDetection, with the outcome of detection.
     */
    public void onFaceDetectionFinished(BeautyView view, boolean detected) {
        if (detected) {
            this.faceDetected = true;
            this.isFaceDetecting = false;
            if (this.faceProgressDialog.isShowing()) {
                try {
                    this.faceProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // On success the three map tasks start from the original picture. Auto beauty uses
            // execute(), the serial executor, while smoothing and acne run on the thread pool at
            // the same time. Because the serial executor is shared, tool draw tasks queued soon
            // after wait behind the auto task.
            this.autoBeautyTask = new AutoBeautyTask(this, view, this.sourceBitmap, "beauty init");
            this.autoBeautyTask.execute(new Void[0]);
            this.smoothTask = new BeautyActivity.SkinProcessTask(this, view, this.sourceBitmap, "smooth init");
            this.smoothTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            this.acneTask = new BeautyActivity.AcneTask(this, view, this.sourceBitmap, "acne init");
            this.acneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }

        // On failure isFaceDetecting stays true; see the note on that field.
        this.faceDetected = false;
        if (this.faceProgressDialog.isShowing()) {
            try {
                this.faceProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Each call builds a new helper with the ad unit stored under key and starts a load.
     * FaceLoaderListener receives the result.
     */
    public final void loadInterstitialAd(String key) {
        this.interstitialHelper = new FaceLoader(this);
        this.interstitialHelper.setAdUnitId(SecureEnvironment.getString(key));
        this.interstitialHelper.setAdListener(new FaceLoaderListener(this));
        AdRequest request = new AdRequest.AdRequestBuilder().build();
        this.interstitialHelper.delegate.loadAd(request.params);
    }

    private class MarkPoint {
        public int x;
        public int y;
        public int startX;
        public int startY;
        public int endX;
        public int endY;
        public int radius;
    }

    /**
     * Page changes. Stages 0, 1, 2, 3 and 5 show the flipper on that child with the slide
     * animations, and stage 4 hides it. Before onCreate sets viewFlipper, nothing happens.
     */
    @SuppressLint("WrongConstant")
    public void showPage(int stage) {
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

            // The flipper is hidden only if it is visible, so asking for the menu page twice does
            // no harm.
            if (stage == 4) {
                this.viewFlipper.setDisplayedChild(4);
                if (viewFlipper.getVisibility() == View.VISIBLE) {
                    viewFlipper.startAnimation(slideInAnimation);
                    viewFlipper.setVisibility(View.GONE);
                }
                overlayView.startAnimation(slideOutAnimation);
            }
        }
    }

    @SuppressLint("WrongConstant")
    public void updatePanels(int stage) {
        // toolPanelStage is tested first, so if it equals menuPanelStage the tool panel wins. Any
        // other stage leaves both panels as they are.
        if (stage == this.toolPanelStage) {
            this.bottomPanel.setVisibility(View.INVISIBLE);
            this.panelView.setVisibility(View.VISIBLE);
        } else if (stage == this.menuPanelStage) {
            this.bottomPanel.setVisibility(View.VISIBLE);
            this.panelView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Request code 45 is the share screen started after saving. When it returns OK, the editor
     * also finishes with OK.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 45) {
            this.setResult(RESULT_OK);
            this.finish();
        }
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onBackPressed() {
        // An open before view is closed, and closing it is all that press does.
        if (beforeView != null && beforeView.getVisibility() == View.VISIBLE) {
            beforeView.setVisibility(View.GONE);
            return;
        } else {
            if ((viewFlipper.getDisplayedChild() == 2 || viewFlipper.getDisplayedChild() == 4) == false) {
                if (currentMode.equals(EditMode.AUTO)) {
                    myClickHandler(findViewById(R.id.auto));
                } else {
                    myClickHandler(findViewById(R.id.filter));
                }

            }
            showPage(4);
        }
        // super runs after the tool branch, so the default back handling follows closing a tool.
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Stores what onCreate reads back under the same keys. The bitmaps themselves are not kept.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putIntArray("faceLandmarks", this.faceLandmarks);
        outState.putIntArray("faceRect", this.faceRect);
        outState.putBoolean("isFaceDetecting", this.isFaceDetecting);
        outState.putBoolean("isAcneDetecting", this.isAcneDetecting);
        outState.putBoolean("isSmoothDetecting", this.isSmoothDetecting);
        outState.putBoolean("isBeautyDetecting", this.isBeautyDetecting);
        outState.putInt("selectedFilterIndex", this.mode);
        outState.putBoolean("isDrawedLeft", this.beautyView.state.showFirstLoupe);
        outState.putBoolean("isDrawedRgiht", this.beautyView.state.showSecondLoupe);
        outState.putInt("savedFilterIndex", this.beautyView.state.modeLevel);
        outState.putBoolean("isFirstTime", this.beautyView.eyeBallUnset);
    }

    /**
     * Commits the open tool. Most cases refilter displayBitmap with the committed filter index and
     * restart the map tasks, so their saved maps match the newly committed picture.
     */
    @SuppressLint("WrongConstant")
    public final void applyCurrentTool() {
        switch (this.currentMode) {
            case NONE:
            default:
                break;
            case AUTO:
                EffectFragment.applyFilter(this.beautyView.state.modeLevel, this.beautyView.displayBitmap);
                // AUTO frees the loaded auto maps; loadAutoBeauty builds new ones from the temp
                // files next time.
                if (this.beautyView.autoDetailBitmap != null) {
                    this.beautyView.autoDetailBitmap.recycle();
                }

                if (this.beautyView.autoSmoothBitmap != null) {
                    this.beautyView.autoSmoothBitmap.recycle();
                }

                // Smoothing and acne are restarted only when auto beauty actually changed the
                // picture, that is when the level is not 0.
                if (this.beautyView.rotation != 0) {
                    BeautyView.startSmooth(this.beautyView);
                    BeautyView.startAcne(this.beautyView);
                }
                this.acneApplied = false;
                break;
            case FILTER:
                // The chosen filter (state.modeLevel) is shown on the committed picture.
                EffectFragment.applyFilter(this.beautyView.state.modeLevel, this.beautyView.displayBitmap);
                break;
            case SKIN:
                EffectFragment.applyFilter(this.beautyView.state.modeLevel, this.beautyView.displayBitmap);
                final BeautyView.RenderState stateSnapshot = this.beautyView.state;
                final int frameLimitSnapshot = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case ACNE:
                // ACNE frees the acne map, the foundation copy and the acne result and drops the
                // patches, because the apply block has already drawn the result into
                // committedBitmap.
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

                if (this.beautyView.acneResultBitmap != null) {
                    this.beautyView.acneResultBitmap.recycle();
                }

                if (this.beautyView.layerSet != null && this.beautyView.layerSet.size() > 0) {
                    this.beautyView.layerSet.clear();
                }

                BeautyView.startAcne(this.beautyView);
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                break;
            case SLIM:
                EffectFragment.applyFilter(this.beautyView.state.modeLevel, this.beautyView.displayBitmap);
                final BeautyView.RenderState slimStateBackup = this.beautyView.state;
                final int slimFrameLimitBackup = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case EYEBAG:
                if (this.beautyView.eyebagBitmap != null && !this.beautyView.eyebagBitmap.isRecycled()) {
                    this.beautyView.eyebagBitmap.recycle();
                }

                if (this.beautyView.rightUnderEyeBitmap != null && !this.beautyView.rightUnderEyeBitmap.isRecycled()) {
                    this.beautyView.rightUnderEyeBitmap.recycle();
                }
                this.beautyView.lipMode = false;
                EffectFragment.applyFilter(this.beautyView.state.modeLevel, this.beautyView.displayBitmap);
                // EYEBAG, ENLARGE and BRIGHTEN store the applied level, which myClickHandler loads
                // into the slider on the next open.
                this.beautyView.state.eyebagLevel = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case ENLARGE:
                EffectFragment.applyFilter(this.beautyView.state.modeLevel, this.beautyView.displayBitmap);
                this.beautyView.state.enlargeLevel = this.beautyView.rotation;
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case BRIGHTEN:
                EffectFragment.applyFilter(this.beautyView.state.modeLevel, this.beautyView.displayBitmap);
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
                EffectFragment.applyFilter(this.beautyView.state.modeLevel, this.beautyView.displayBitmap);
                BeautyView.startAutoBeauty(this.beautyView);
                BeautyView.startSmooth(this.beautyView);
                BeautyView.startAcne(this.beautyView);
                break;
            case LANDMARK:
                statusText.setVisibility(View.VISIBLE);
                intensitySeekBar.setVisibility(View.VISIBLE);
                // LANDMARK keeps the moved points, clears the dots and brings back the pending
                // tool's page.
                if (this.pendingMode.equals(EditMode.EYECOLOR) || this.pendingMode.equals(EditMode.LIP)) {
                    this.showPage(5);
                    this.currentMode = this.pendingMode;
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
                        this.showPage(0);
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
     * tool progress dialog is shown.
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
            this.activity.toolProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // blurPaint is created by prepareInnerLip; without it nothing is drawn.
            if (this.view.blurPaint != null) {
                // Every run starts from the committed picture, so levels do not add up across
                // slider releases.
                this.view.mainCanvas.drawBitmap(this.view.committedBitmap, 0.0F, 0.0F, this.view.bitmapPaint);
                // Alpha is 4 per level: 25 gives 100, 10 gives 40.
                this.view.blurPaint.setAlpha(this.view.rotation * 4);
                if (this.view.teethLayerBitmap != null && !this.view.teethLayerBitmap.isRecycled()) {
                    // teethRect is the padded inner-lip box that prepareInnerLip kept, so the
                    // layer lands where it was cut.
                    this.view.mainCanvas.drawBitmap(this.view.teethLayerBitmap, this.view.teethRect.left, this.view.teethRect.top, this.view.blurPaint);
                }
            }

            return null;
        }

        /**
         * Runs on the UI thread: the preview is refreshed and the shared dialog is closed.
         */
        @Override
        public void onPostExecute(Void v) {
            BeautyView.renderPreview(this.view);
            this.view.invalidate();
            if (this.activity.toolProgressDialog.isShowing()) {
                try {
                    this.activity.toolProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

        }
    }

    /**
     * SLIM redraw. It warps the face box of the committed picture from the base outline towards
     * the target outline and draws the result back.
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
            // The shared dialog gets this task's message; onPostExecute puts the smoothing message
            // back.
            this.activity.toolProgressDialog.setMessage(this.activity.getString(R.string.message_detecting_acne));
            this.activity.toolProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            // The face region is copied out before the quads are warped. createBitmap throws if
            // faceRect2 reaches past committedBitmap.
            Bitmap croppedBitmap = Bitmap.createBitmap(this.view.committedBitmap,
                    this.view.faceRect2.left,
                    this.view.faceRect2.top,
                    this.view.faceRect2.width(),
                    this.view.faceRect2.height());

            // Without a base or target outline, the crop is made but nothing is drawn.
            if (this.view.faceData.baseQuads != null && this.view.faceData.quads != null) {
                int width = this.view.faceRect2.width();
                int height = this.view.faceRect2.height();
                if (this.view.faceData.baseQuads != null && this.view.faceData.quads != null) {
                    this.view.faceData.resultQuads = new FaceWarp.Segment[this.view.faceData.baseQuads.length];

                    for (int i = 0; i < this.view.faceData.baseQuads.length; ++i) {
                        // Each segment is interpolated between base and target by
                        // faceData.progress, which the SLIM slider sets to 0 or 1.
                        this.view.faceData.resultQuads[i] = new FaceWarp.Segment(FaceWarp.interpolate(this.view.faceData.progress, this.view.faceData.baseQuads[i].x1, this.view.faceData.quads[i].x1), FaceWarp.interpolate(this.view.faceData.progress, this.view.faceData.baseQuads[i].y1, this.view.faceData.quads[i].y1), FaceWarp.interpolate(this.view.faceData.progress, this.view.faceData.baseQuads[i].x2, this.view.faceData.quads[i].x2), FaceWarp.interpolate(this.view.faceData.progress, this.view.faceData.baseQuads[i].y2, this.view.faceData.quads[i].y2));
                        // apply is called on both the new segment and its base before the warp
                        // uses them.
                        this.view.faceData.resultQuads[i].apply();
                        this.view.faceData.baseQuads[i].apply();
                    }
                    croppedBitmap = this.view.faceData.warp(croppedBitmap, width, height);

                    // resultQuads is only needed for the warp; clearing it keeps no warp result
                    // on faceData.
                    this.view.faceData.resultQuads = null;
                }

                if (croppedBitmap != null && !croppedBitmap.isRecycled()) {
                    // The warped copy goes back at the rectangle's own origin, then is recycled.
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
            if (this.activity.toolProgressDialog.isShowing()) {
                try {
                    this.activity.toolProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                this.activity.toolProgressDialog.setMessage(this.activity.getString(R.string.smoothtingmsg));
            }

        }
    }

    /**
     * Builds the smoothing and detail maps of faceRect2 from a given picture and stores them in
     * dstSkin.tmp and dtlSkin.tmp, where loadSkin reads them back.
     */
    public class SkinProcessTask extends AsyncTask<Void, Void, Void> {

        public final BeautyActivity activity;
        public BeautyView view;
        public Bitmap sourceBitmap;
        public String tag;
        /**
         * Byte size of one map: rowBytes x height.
         */
        public long mapSize;

        public SkinProcessTask(BeautyActivity activity, BeautyView beautyView, Bitmap bitmap, String message) {
            this.activity = activity;
            this.view = beautyView;
            this.sourceBitmap = bitmap;
            this.tag = message;

        }

        @Override
        public void onPreExecute() {
            // Runs on the UI thread before the work, so the flag is set before any slider release
            // can test it.
            this.activity.isSmoothDetecting = true;
        }

        @Override
        public Void doInBackground(Void... voids) {
            System.out.println(this.tag + " in");
            // A missing or empty face box means no work.
            if (this.view.faceRect2 != null && this.view.faceRect2.width() != 0 && this.view.faceRect2.height() != 0) {
                int width = this.view.faceRect2.width();
                int height = this.view.faceRect2.height();
                int[] mainPixels = new int[width * height];
                Bitmap sourceBmp = this.sourceBitmap;
                int sourceX = 0;
                int sourceY = 0;
                // A picture wider than the box is read at the box origin; one no wider than the
                // box is read from (0,0).
                if (sourceBmp.getWidth() > width) {
                    sourceX = this.view.faceRect2.left;
                    sourceY = this.view.faceRect2.top;
                }

                this.sourceBitmap.getPixels(mainPixels, 0, width, sourceX, sourceY, width, height);
                if (!this.isCancelled()) {

                    System.out.println("basladi");
                    // The native call returns the smoothed pixels; mainPixels still holds the
                    // originals.
                    int[] smoothedPixels = BeautyJNI.smoothPixels(mainPixels, width, height, 3, 4);
                    System.out.println("bitti");
                    // RGB_565 uses 2 bytes per pixel, so a 300 x 400 box gives rowBytes 600 and a
                    // 240000-byte map.
                    this.view.skinSmoothBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    this.view.skinDetailBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
                    if (this.view.skinSmoothBitmap == null || this.view.skinSmoothBitmap.isRecycled()) {
                        return null;
                    }

                    this.view.skinSmoothBitmap.setPixels(smoothedPixels, 0, width, 0, 0, width, height);
                    // skinDetailBitmap is filled from mainPixels only after this call, so it holds
                    // whatever the call leaves in that array. skinSmoothBitmap was filled before the
                    // call.
                    BeautyJNI.jniGenerateDetailMapArray(mainPixels, smoothedPixels);
                    if (this.view.skinDetailBitmap == null || this.view.skinDetailBitmap.isRecycled()) {
                        return null;
                    }

                    this.view.skinDetailBitmap.setPixels(mainPixels, 0, width, 0, 0, width, height);

                    // Both maps are written to memory-mapped temp files on external storage
                    try {
                        File smoothTmp = new File(String.valueOf(Environment.getExternalStorageDirectory()) + this.activity.getString(R.string.myounizip) + "dstSkin.tmp");
                        // An old file is replaced by an empty one. Mapping READ_WRITE past its end
                        // grows it to the mapped size.
                        if (smoothTmp.exists()) {
                            smoothTmp.delete();
                            smoothTmp.createNewFile();
                        }

                        this.mapSize = (long) this.view.skinSmoothBitmap.getRowBytes() * height;
                        RandomAccessFile smoothFile = new RandomAccessFile(smoothTmp, "rw");
                        this.view.skinSmoothBitmap.copyPixelsToBuffer(smoothFile.getChannel()
                                .map(FileChannel.MapMode.READ_WRITE, 0L, this.mapSize));
                        smoothFile.close();
                        // The bitmap is recycled once written. loadSkin makes a new one when it
                        // finds it recycled.
                        this.view.skinSmoothBitmap.recycle();
                        File detailTmp = new File(String.valueOf(Environment.getExternalStorageDirectory()) + this.activity.getString(R.string.myounizip) + "dtlSkin.tmp");
                        if (detailTmp.exists()) {
                            detailTmp.delete();
                            detailTmp.createNewFile();
                        }

                        RandomAccessFile detailFile = new RandomAccessFile(detailTmp, "rw");
                        FileChannel detailChannel = detailFile.getChannel();
                        this.view.skinDetailBitmap.copyPixelsToBuffer(detailChannel.map(FileChannel.MapMode.READ_WRITE, 0L,
                                (long) (this.view.skinDetailBitmap.getRowBytes() * height)));
                        this.view.skinDetailBitmap.recycle();
                        detailChannel.close();
                        detailFile.close();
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
                // A request queued while smoothing ran is served here once smoothing has
                // finished, then cleared so it runs once.
                if (this.activity.smoothingPending) {
                    BeautyView.loadSkin(this.view);
                    BeautyView.drawBrushOverlay(this.view);
                    BeautyView.renderPreview(this.view);
                    this.view.invalidate();
                    this.activity.smoothingPending = false;
                }

                // Clearing the flag and closing the dialog happen whether or not a request was
                // pending.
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

    /**
     * Reset listener of the filter list; it redraws the preview.
     */
    class FilterChangeListener implements EffectSettings.FilterResetCallback {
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

    /**
     * Foundation palette listener, installed by showBaseControls.
     */
    class AcneSliderListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public AcneSliderListener(BeautyActivity beautyActivity) {
            this.activity = beautyActivity;
        }

        @Override
        public void onValueChanged(int foundationColorIndex) {
            // BaseTask reads this index when it runs, so it is stored first.
            this.activity.foundationColorIndex = foundationColorIndex;
            // Same pattern: initMasks on first use, otherwise BaseTask, and neither during face
            // detection.
            // The first check may prepare the data. The second check runs afterwards, so if
            // preparation finished synchronously the task starts in this same call.
            if (!this.activity.isFaceDetecting && !this.activity.beautyView.foundationMasksReady) {
                this.activity.beautyView.initMasks();
            }

            if (!this.activity.isFaceDetecting && this.activity.beautyView.foundationMasksReady) {
                // Every slider change queues a new task on the serial executor. Earlier tasks are
                // not cancelled, so they run one after another.
                (new BaseTask(this.activity, this.activity.beautyView)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }

        }

    }

    /**
     * Blush palette listener, installed by showBlushControls. It stores the colour and, after
     * detection, redraws the blush.
     */
    class AcneValueListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public AcneValueListener(BeautyActivity beautyActivity) {
            this.activity = beautyActivity;
        }

        @Override
        public void onValueChanged(int blushValue) {
            this.activity.blushColorIndex = blushValue;
            // Masks not built yet are built in style 1, the style the blush tool opens with.
            if (!this.activity.isFaceDetecting && !this.activity.beautyView.blushMasksReady) {
                this.activity.beautyView.buildBlushMasks(1);
            }

            if (!this.activity.isFaceDetecting && this.activity.beautyView.blushMasksReady) {
                (new PixelDrawTask(this.activity, this.activity.beautyView)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }

        }

    }

    /**
     * Eye-colour palette listener, installed by showEyeColorControls. It stores the colour and
     * redraws the irises.
     */
    class BeautyValueListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public BeautyValueListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChanged(int value) {
            activity.irisColorIndex = value;

            // Preparation waits for face detection, because the eye lists are filled only then.
            if (!activity.isFaceDetecting && !activity.beautyView.eyesReady) {
                activity.beautyView.prepareEyes();
            }

            // eyesReady is read again after prepareEyes, so the task starts in this same call
            // only if preparation left it set.
            if (!activity.isFaceDetecting && activity.beautyView.eyesReady) {
                // The serial executor queues this task behind the other tasks, since all of them
                // draw into the same mainCanvas.
                new EyeBallTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            }
        }
    }

    /**
     * ENLARGE redraw. It restores the committed picture, then enlarges each eye whose box
     * buildRects found, at the current level.
     */
    public class EnlargeTask extends AsyncTask<Void, Integer, Void> {
        public final BeautyActivity activity;
        public BeautyView canvasView;
        public EnlargeTask(BeautyActivity activity, BeautyView canvasView) {
            this.activity = activity;
            this.canvasView = canvasView;
        }

        @Override
        public void onPreExecute() {
            // All tasks share toolProgressDialog, so the first task to finish hides it even if
            // another is still running.
            activity.toolProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            canvasView.mainCanvas.drawBitmap(canvasView.committedBitmap, 0.0f, 0.0f, null);
            // An empty box skips only that eye.
            if (!canvasView.leftEyeBounds.isEmpty())
                PathUtils.drawEnlarge(canvasView.mainCanvas, canvasView.workingBitmap, canvasView.leftEyePoints, canvasView.leftEyeBounds, canvasView.rotation, canvasView.bitmapPaint);
            if (!canvasView.rightEyeBounds.isEmpty()) {
                PathUtils.drawEnlarge(canvasView.mainCanvas, canvasView.workingBitmap, canvasView.rightEyePoints, canvasView.rightEyeBounds, canvasView.rotation, canvasView.bitmapPaint);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            BeautyView.renderPreview(canvasView);
            canvasView.invalidate();
            if (activity.toolProgressDialog.isShowing()) {
                try {
                    activity.toolProgressDialog.dismiss();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * EYECOLOR redraw. A tinted iris, cut to each eye's outline, is blended onto the committed
     * picture at the current level.
     */
    public class EyeBallTask extends AsyncTask<Void, Integer, Void> {
        public final BeautyActivity activity;
        public BeautyView canvasView;

        public EyeBallTask(BeautyActivity activity, BeautyView canvasView) {
            this.activity = activity;
            this.canvasView = canvasView;
        }

        @Override
        public void onPreExecute() {
            activity.toolProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // start again from the untouched image
            canvasView.mainCanvas.drawBitmap(canvasView.committedBitmap, 0.0f, 0.0f, null);
            // Without irisPixels, only the reset image is drawn and the preview shows no effect.
            if (canvasView.irisPixels != null) {
                // irisColorIndex indexes eyeColors, so it must lie within that array's range.
                PathUtils.tintPixels(canvasView.irisPixels, PathUtils.eyeColors[activity.irisColorIndex]);
                // blendBitmap is an irisSize square, the same size as irisPixels.
                canvasView.blendBitmap.setPixels(canvasView.irisPixels, 0, canvasView.blendBitmap.getWidth(), 0, 0, canvasView.blendBitmap.getWidth(), canvasView.blendBitmap.getHeight());

                if (canvasView.eyeBitmap2 != null && !canvasView.eyeBitmap2.isRecycled()) {
                    // maskCanvas draws into eyeBitmap2, which after the next draw carries the
                    // tinted iris.
                    canvasView.maskCanvas = new Canvas(canvasView.eyeBitmap2);
                    Paint maskPaint = new Paint();
                    maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.OVERLAY));
                    if (canvasView.blendBitmap != null && !canvasView.blendBitmap.isRecycled()) {
                        canvasView.maskCanvas.drawBitmap(canvasView.blendBitmap, 0.0f, 0.0f, null);

                        if (canvasView.leftEyeCrop != null && !canvasView.leftEyeCrop.isRecycled()) {
                            Canvas tempCanvas = new Canvas(canvasView.leftEyeCrop);
                            // The eye box of the committed picture is copied to the crop's origin.
                            tempCanvas.drawBitmap(canvasView.committedBitmap, canvasView.leftEyeRegion, new Rect(0, 0, canvasView.leftEyeRegion.width(), canvasView.leftEyeRegion.height()), null);
                            if (canvasView.leftEyePoints != null && canvasView.leftEyePoints.size() != 0) {
                                canvasView.leftEyeOutline = PathUtils.createPath(canvasView.leftEyePoints);
                                // The crop was copied to (0,0) of leftEyeCrop, so the path is
                                // shifted by the region origin. With left 120 and top 80, the
                                // point (150,100) becomes (30,20).
                                canvasView.leftEyeOutline.offset(-canvasView.leftEyeRegion.left, -canvasView.leftEyeRegion.top);
                                canvasView.leftEyeOutline.setFillType(Path.FillType.INVERSE_EVEN_ODD);

                                // CLEAR with the inverse fill erases every pixel outside the eye
                                // outline.
                                Paint clearPaint = new Paint();
                                clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                                tempCanvas.drawPath(canvasView.leftEyeOutline, clearPaint);

                                // SRC_IN then keeps the iris only where eye pixels remain.
                                Paint srcInPaint = new Paint();
                                srcInPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                                if (canvasView.eyeBitmap2 != null && !canvasView.eyeBitmap2.isRecycled() && canvasView.anchorPoint != null) {
                                    // Subtracting half of irisSize centres eyeBitmap2 on
                                    // anchorPoint, and subtracting the region origin moves it into
                                    // crop coordinates. With anchor x 200, irisSize 40 and left
                                    // 120, it lands at x 60.
                                    tempCanvas.drawBitmap(canvasView.eyeBitmap2, canvasView.anchorPoint.x - activity.beautyView.irisSize / 2 - canvasView.leftEyeRegion.left, canvasView.anchorPoint.y - activity.beautyView.irisSize / 2 - canvasView.leftEyeRegion.top, srcInPaint);

                                    canvasView.mainCanvas.drawBitmap(canvasView.committedBitmap, 0.0f, 0.0f, null);
                                    Paint tempPaint = new Paint();
                                    // Alpha is 5 per level, so the opening level 15 gives 75.
                                    tempPaint.setAlpha(canvasView.rotation * 5);
                                    // A 2-pixel blur softens the crop's edges.
                                    tempPaint.setMaskFilter(new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.NORMAL));
                                    if (canvasView.leftEyeCrop != null && !canvasView.leftEyeCrop.isRecycled()) {
                                        canvasView.mainCanvas.drawBitmap(canvasView.leftEyeCrop, canvasView.leftEyeRegion.left, canvasView.leftEyeRegion.top, tempPaint);

                                        // The right eye is drawn only after the left eye's steps
                                        // have succeeded.
                                        if (canvasView.rightEyeCrop != null && !canvasView.rightEyeCrop.isRecycled()) {
                                            Canvas tempCanvas1 = new Canvas(canvasView.rightEyeCrop);
                                            tempCanvas1.drawBitmap(canvasView.committedBitmap, canvasView.rightEyeRegion, new Rect(0, 0, canvasView.rightEyeRegion.width(), canvasView.rightEyeRegion.height()), null);
                                            if (canvasView.rightEyePoints != null && canvasView.rightEyePoints.size() != 0) {
                                                canvasView.rightEyeOutline = PathUtils.createPath(canvasView.rightEyePoints);
                                                canvasView.rightEyeOutline.offset(-canvasView.rightEyeRegion.left, -canvasView.rightEyeRegion.top);
                                                canvasView.rightEyeOutline.setFillType(Path.FillType.INVERSE_EVEN_ODD);
                                                tempCanvas1.drawPath(canvasView.rightEyeOutline, clearPaint);

                                                if (canvasView.eyeBitmap2 != null && !canvasView.eyeBitmap2.isRecycled() && canvasView.rightEyeCenter != null) {
                                                    // This mirrors the left-eye placement, using
                                                    // rightEyeCenter and rightEyeRegion.
                                                    tempCanvas1.drawBitmap(canvasView.eyeBitmap2, canvasView.rightEyeCenter.x - activity.beautyView.irisSize / 2 - canvasView.rightEyeRegion.left, canvasView.rightEyeCenter.y - activity.beautyView.irisSize / 2 - canvasView.rightEyeRegion.top, srcInPaint);
                                                    if (canvasView.rightEyeCrop != null && !canvasView.rightEyeCrop.isRecycled()) {
                                                        canvasView.mainCanvas.drawBitmap(canvasView.rightEyeCrop, canvasView.rightEyeRegion.left, canvasView.rightEyeRegion.top, tempPaint);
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
            if (activity.toolProgressDialog.isShowing()) {
                try {
                    activity.toolProgressDialog.dismiss();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * EYEBAG redraw. Each under-eye patch from buildOverlays is blended at the current level and
     * drawn at its box.
     */
    public class EyebagTask extends AsyncTask<Void, Integer, Void> {
        public final BeautyActivity activity;
        public BeautyView canvasView;

        public EyebagTask(BeautyActivity activity, BeautyView canvasView) {
            this.activity = activity;
            this.canvasView = canvasView;
        }

        @Override
        public void onPreExecute() {
            activity.toolProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            canvasView.mainCanvas.drawBitmap(canvasView.committedBitmap, 0.0f, 0.0f, null);
            // The left patch is blended first; the right one is done only if that result exists.
            Bitmap newEyebagBitmap = PathUtils.blendRegion(canvasView.drawCanvas2, canvasView.eyebagBitmap, canvasView.enlargePath, canvasView.fillPaint, canvasView.circlePaint, canvasView.rotation);
            if (newEyebagBitmap != null && !newEyebagBitmap.isRecycled()) {
                canvasView.mainCanvas.drawBitmap(newEyebagBitmap, canvasView.enlargeRect.left, canvasView.enlargeRect.top, null);
                newEyebagBitmap = PathUtils.blendRegion(canvasView.drawCanvas2, canvasView.rightUnderEyeBitmap, canvasView.rightUnderEyePath, canvasView.fillPaint, canvasView.circlePaint, canvasView.rotation);
                if (newEyebagBitmap != null && !newEyebagBitmap.isRecycled()) {
                    // Each result is placed at the origin of the rect it was cut from.
                    canvasView.mainCanvas.drawBitmap(newEyebagBitmap, canvasView.rightUnderEyeRect.left, canvasView.rightUnderEyeRect.top, null);
                    newEyebagBitmap.recycle();
                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            BeautyView.renderPreview(canvasView);
            canvasView.invalidate();
            if (activity.toolProgressDialog.isShowing()) {
                try {
                    activity.toolProgressDialog.dismiss();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Lipstick redraw. It fills the lip shape in the chosen colour into maskBitmap, combines it
     * with the lip pixels copied in prepareLips, and draws it at the current level over the
     * committed picture.
     */
    public class LipTask extends AsyncTask<Void, Integer, Void> {
        public final BeautyActivity activity;
        public BeautyView canvasView;

        public LipTask(BeautyActivity activity, BeautyView canvasView) {
            this.activity = activity;
            this.canvasView = canvasView;
        }

        @Override
        public void onPreExecute() {
            activity.toolProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Nothing is drawn before prepareLips has created the paint and the path.
            if (canvasView.shadowPaint == null || canvasView.outerLipPath == null)
                return null;

            // lipstickColorIndex must be a valid index into lipColors.
            canvasView.shadowPaint.setColor(PathUtils.lipColors[activity.lipstickColorIndex]);
            // drawCanvas draws into maskBitmap, whose origin is maskBounds' top-left, matching the
            // shifted paths.
            canvasView.drawCanvas.drawPath(canvasView.outerLipPath, canvasView.shadowPaint);

            // The inner lip is cut out of the fill only while innerLipCutOut is set.
            if (activity.innerLipCutOut)
                canvasView.drawCanvas.drawPath(canvasView.innerLipCutPath, canvasView.innerLipClearPaint);

            int width = canvasView.maskBounds.width();
            int height = canvasView.maskBounds.height();
            int[] iArr = new int[(width * height)];
            // The painted mask is read back so that applyMask can combine it with maskPixels.
            canvasView.maskBitmap.getPixels(iArr, 0, canvasView.maskBounds.width(), 0, 0, canvasView.maskBounds.width(), canvasView.maskBounds.height());
            PathUtils.applyMask(canvasView.maskPixels, iArr);
            canvasView.maskBitmap.setPixels(iArr, 0, canvasView.maskBounds.width(), 0, 0, canvasView.maskBounds.width(), canvasView.maskBounds.height());

            canvasView.mainCanvas.drawBitmap(canvasView.committedBitmap, 0.0f, 0.0f, canvasView.bitmapPaint);
            // Alpha is 6 per level: 15 gives 90, 25 gives 150.
            canvasView.maskPaint.setAlpha(canvasView.rotation * 6);
            if (canvasView.maskBitmap != null && !canvasView.maskBitmap.isRecycled()) {
                canvasView.mainCanvas.drawBitmap(canvasView.maskBitmap, canvasView.maskBounds.left, canvasView.maskBounds.top, canvasView.maskPaint);
                // maskBitmap is emptied after drawing, so the next run paints a fresh shape
                // instead of adding to this one.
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
            if (activity.toolProgressDialog.isShowing()) {
                try {
                    activity.toolProgressDialog.dismiss();
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Before and after control on the compare container.
     */
    class CompareTouchListener implements View.OnTouchListener {
        public final BeautyActivity activity;

        public CompareTouchListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public boolean onTouch(View view, MotionEvent event) {
            // While the compare control is held the view draws the source picture, and the edited
            // one again once it is let go.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                activity.beautyView.comparing = action == MotionEvent.ACTION_DOWN;
                activity.beautyView.invalidate();
            }
            // Returning false leaves the event to the container's own handling.
            return false;
        }
    }

    /**
     * Listener of the inner-lip switch. It updates the label and innerLipCutOut and redraws the
     * lips.
     */
    class SwitchCheckListener implements CompoundButton.OnCheckedChangeListener {
        public final BeautyActivity activity;
        public SwitchCheckListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

            if (activity.toggleSwitch.isChecked()) {
                activity.valueText.setText(R.string.on);
                // innerLipCutOut has to be set before LipTask starts, because doInBackground reads
                // it.
                activity.innerLipCutOut = true;
                if (!activity.isFaceDetecting) {
                    if (!activity.beautyView.lipsReady) {
                        activity.beautyView.prepareLips();

                    }

                    // Both branches queue the redraw behind other tasks on the serial executor.
                    new LipTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            } else {
                activity.valueText.setText(R.string.off);
                activity.innerLipCutOut = false;
                if (!activity.isFaceDetecting) {
                    if (!activity.beautyView.lipsReady) {
                        activity.beautyView.prepareLips();

                    }

                    new LipTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
                }
            }

        }
    }

    /**
     * Listener of all four sliders. While dragging only the fields change; the work for the
     * current tool runs when the finger lifts.
     */
    class SliderListener implements SeekBar.OnSeekBarChangeListener {
        /**
         * Last value of a tool slider.
         */
        public int progressValue;
        /**
         * Last value while points are being adjusted. It is kept apart so it cannot overwrite the
         * tool level.
         */
        public int landmarkValue;
        public final BeautyActivity owner;

        public SliderListener(BeautyActivity owner) {
            this.owner = owner;
        }

        @Override
        public void onProgressChanged(SeekBar seekBar, int value, boolean fromUser) {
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
            // A release during face detection resets the three sliders and shows the face dialog
            // instead of editing.
            if (owner.isFaceDetecting && owner.faceDetected) {
                owner.autoSeekBar.setProgress(0);
                owner.intensitySeekBar.setProgress(0);
                owner.smoothSeekBar.setProgress(0);
                owner.faceProgressDialog.show();
                return;
            }
            // Every case except FILTER checks faceDetected and shows face_error when no face was
            // found.
            switch (owner.currentMode) {
                case AUTO:
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    // Intensity is stored before the busy check. A release that only sets autoBeautyPending
                    // therefore still leaves the latest slider value on the view.
                    owner.beautyView.rotation = progressValue;
                    if (owner.isBeautyDetecting) {
                        owner.autoBeautyPending = true;
                        owner.autoBeautyDialog.show();
                        return;
                    }
                    // The auto maps are loaded from the temp files before drawing.
                    BeautyView.loadAutoBeauty(owner.beautyView);
                    owner.autoBeautyDialog.show();
                    // The dialog is shown before the heavy work, and the helper thread waits 250 ms and then
                    // posts the dismissal to the UI thread. drawDots and renderPreview below also run on
                    // the UI thread, so the posted dismissal can only run after they return.
                    new Thread(new AutoDismissTask(this)).start();
                    BeautyView.drawDots(owner.beautyView);
                    BeautyView.renderPreview(owner.beautyView);
                    owner.beautyView.invalidate();
                    break;
                // The filter slider does nothing on release.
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
                    // only smoothingPending is set.
                    owner.beautyView.rotation = progressValue;
                    if (owner.isSmoothDetecting) {
                        owner.smoothingPending = true;
                        owner.progressDialog.show();
                        return;
                    }
                    BeautyView.loadSkin(owner.beautyView);
                    owner.progressDialog.show();
                    // This uses the same pattern as AUTO. The 250 ms helper posts the dismissal of
                    // progressDialog, which waits behind drawBrushOverlay and renderPreview on the UI thread.
                    new Thread(new SkinDismissTask(this)).start();
                    BeautyView.drawBrushOverlay(owner.beautyView);
                    BeautyView.renderPreview(owner.beautyView);
                    owner.beautyView.invalidate();
                    break;
                case ACNE: {
                    BeautyView view = owner.beautyView;
                    // While acneBrushMode is set the slider is ignored; the acne button clears it.
                    if (view.acneBrushMode) {
                        return;
                    }
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    view.rotation = progressValue;
                    if (owner.isAcneDetecting) {
                        owner.acnePending = true;
                        owner.acneTaskDialog.show();
                        return;
                    }
                    // The acne map is loaded only if it is missing or recycled.
                    if (view.sourceBitmap == null || view.sourceBitmap.isRecycled()) {
                        BeautyView.loadAcne(owner.beautyView);
                    }
                    owner.acneTaskDialog.show();
                    // This uses the same pattern as AUTO and SKIN. acneTaskDialog is dismissed only
                    // after refreshPreview and renderPreview have returned on the UI thread.
                    new Thread(new AcneDismissTask(this)).start();
                    BeautyView.refreshPreview(owner.beautyView);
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
                    owner.beautyView.rotation = progressValue;
                    // The warp outlines are built once; resetMask sets isLandmark.
                    if (!owner.beautyView.isLandmark) {
                        owner.beautyView.resetMask();
                    }
                    // Level 0 shows the base outline (the face as it is), other levels the one applySlim sets.
                    owner.beautyView.faceData.progress = progressValue == 0 ? 0 : 1;
                    // setFacePoints builds the target outline only when both outlines exist.
                    if (progressValue != 0) {
                        FaceWarp faceData = owner.beautyView.faceData;
                        if (faceData.baseQuads != null && faceData.quads != null) {
                            owner.beautyView.setFacePoints(faceData, progressValue);
                        }
                    }
                    // These tasks all draw into mainCanvas, so they run one after another on
                    // the default serial executor.
                    new MaskDrawTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                case EYEBAG:
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    owner.beautyView.rotation = progressValue;
                    // Under-eye patches are cut once. lipMode marks them as built, and reset
                    // clears it.
                    if (!owner.beautyView.lipMode) {
                        owner.beautyView.buildOverlays();
                    }
                    new EyebagTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                case ENLARGE:
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    owner.beautyView.rotation = progressValue;
                    // Eye boxes are built once, until reset clears rectsReady.
                    if (!owner.beautyView.rectsReady) {
                        owner.beautyView.buildRects();
                    }
                    new EnlargeTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                case BRIGHTEN:
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    owner.beautyView.rotation = progressValue;
                    // Brighten paths are built once, until reset clears dirty.
                    if (!owner.beautyView.dirty) {
                        owner.beautyView.prepareStrokes();
                    }
                    new BrightenTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                case LIP:
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    owner.beautyView.rotation = progressValue;
                    // Each colour tool prepares its shapes on the first release and then queues
                    // its draw task.
                    if (!owner.beautyView.lipsReady) {
                        owner.beautyView.prepareLips();
                    }
                    new LipTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                case BLUSH:
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    owner.beautyView.rotation = progressValue;
                    if (!owner.beautyView.blushMasksReady) {
                        owner.beautyView.buildBlushMasks(1);
                    }
                    new PixelDrawTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                case BASE:
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    owner.beautyView.rotation = progressValue;
                    if (!owner.beautyView.foundationMasksReady) {
                        owner.beautyView.initMasks();
                    }
                    new BeautyActivity.BaseTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                case EYECOLOR:
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    owner.beautyView.rotation = progressValue;
                    if (!owner.beautyView.eyesReady) {
                        owner.beautyView.prepareEyes();
                    }
                    new EyeBallTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                case LANDMARK: {
                    if (!owner.faceDetected) {
                        Toast toast = Toast.makeText(owner.appContext, R.string.face_error, Toast.LENGTH_SHORT);
                        toast.setGravity(Gravity.CENTER, toast.getXOffset() / 2, toast.getYOffset() / 2);
                        toast.show();
                        break;
                    }
                    BeautyView view = owner.beautyView;
                    // There is no iris to size before eye colour has prepared the eyes.
                    if (view.leftEyeRect == null) {
                        break;
                    }
                    // The iris size scales from 1x to 2x the left-eye box height over the slider
                    // range. For a 20-pixel eye and value 10: (10 / 25 + 1) x 20 = 28.
                    view.irisSize = (int) ((landmarkValue / 25.0F + 1.0F) * view.leftEyeRect.height());
                    if (owner.pendingMode.equals(EditMode.EYECOLOR)) {
                        // prepareEyes rebuilds the iris bitmaps at the new size. The native eye
                        // search does not run again, so irisSize keeps this value.
                        owner.beautyView.prepareEyes();
                        new EyeBallTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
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
                    owner.beautyView.rotation = progressValue;
                    // The teeth layer is built once, until point adjusting clears innerLipReady.
                    if (!owner.beautyView.innerLipReady) {
                        owner.beautyView.prepareInnerLip();
                    }
                    new FaceDrawTask(owner, owner.beautyView).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                    break;
                default:
                    break;
            }
        }

        /**
         * Background runnable that waits 250 ms and posts AcneDismissUi to close acneTaskDialog.
         */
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
                    task.listener.owner.acneTaskDialog.dismiss();
                }
            }
        }

        /**
         * Background runnable that waits 250 ms and posts SkinDismissUi to close progressDialog.
         */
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
                    task.listener.owner.progressDialog.dismiss();
                }
            }
        }

        /**
         * Background runnable that waits 250 ms and posts AutoDismissUi to close autoBeautyDialog.
         */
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
                    task.listener.owner.autoBeautyDialog.dismiss();
                }
            }
        }
    }

    /**
     * BRIGHTEN redraw. It restores the committed picture and brightens each eye region at twice
     * the level, up to 50.
     */
    public class BrightenTask extends AsyncTask {
        public final BeautyActivity activity;
        public BeautyView view;

        @Override
        public Object doInBackground(Object[] params) {
            view.mainCanvas.drawBitmap(view.committedBitmap, 0.0F, 0.0F, null);
            // An eye whose path prepareStrokes did not build is skipped.
            if (view.leftBrightenPath != null) {
                PathUtils.applyPathEffect(view.mainCanvas, view.drawCanvas2, view.committedBitmap, view.leftBrightenPath, view.leftBrightenRect,
                        view.fillPaint, view.circlePaint, view.bitmapPaint, view.rotation * 2);
            }
            if (view.rightBrightenPath != null) {
                PathUtils.applyPathEffect(view.mainCanvas, view.drawCanvas2, view.committedBitmap, view.rightBrightenPath, view.rightBrightenRect,
                        view.fillPaint, view.circlePaint, view.bitmapPaint, view.rotation * 2);
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            BeautyView.renderPreview(view);
            view.invalidate();
            if (activity.toolProgressDialog.isShowing()) {
                try {
                    activity.toolProgressDialog.dismiss();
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
            activity.toolProgressDialog.show();
        }
    }

    /**
     * BLUSH redraw. It paints each cheek mask in the chosen colour, combines it with the picture
     * under it and draws it at 6 alpha per level; the left and right cheeks go the same way.
     */
    public class PixelDrawTask extends AsyncTask {
        public final BeautyActivity activity;
        public BeautyView view;

        @Override
        public Object doInBackground(Object[] params) {
            // blushPaint exists only once buildBlushMasks has run.
            if (view.blushPaint != null) {
                view.mainCanvas.drawBitmap(view.committedBitmap, 0.0F, 0.0F, null);
                view.blushPaint.setAlpha(view.rotation * 6);
                int width = view.leftBlushMaskRect.width();
                int[] leftPixels = new int[view.leftBlushMaskRect.height() * width];
                // The index must be valid for PathUtils.blushColors.
                view.blushColorPaint.setColor(PathUtils.blushColors[activity.blushColorIndex]);
                // The left mask path was shifted to the mask bitmap's origin, so it is drawn at
                // the canvas origin.
                view.leftBlushMaskCanvas.drawPath(view.leftBlushMaskPath, view.blushColorPaint);
                Rect leftRect = view.leftBlushMaskRect;
                view.committedBitmap.getPixels(leftPixels, 0, view.leftBlushMaskRect.width(), leftRect.left, leftRect.top, leftRect.width(),
                        view.leftBlushMaskRect.height());
                // leftBlushPixels was sized from leftBlushMaskRect by buildBlushMasks, so it fits
                // this read.
                view.leftBlushMaskBitmap.getPixels(view.leftBlushPixels, 0, view.leftBlushMaskRect.width(), 0, 0, view.leftBlushMaskRect.width(),
                        view.leftBlushMaskRect.height());
                PathUtils.applyMask(leftPixels, view.leftBlushPixels);
                view.leftBlushMaskBitmap.setPixels(view.leftBlushPixels, 0, view.leftBlushMaskRect.width(), 0, 0, view.leftBlushMaskRect.width(),
                        view.leftBlushMaskRect.height());
                Bitmap leftBlush = view.leftBlushMaskBitmap;
                if (leftBlush != null && !leftBlush.isRecycled()) {
                    BeautyView shownView = activity.beautyView;
                    shownView.mainCanvas.drawBitmap(shownView.leftBlushMaskBitmap, shownView.leftBlushMaskRect.left, shownView.leftBlushMaskRect.top,
                            view.blushPaint);
                    // The same array, now zeroed, is written back to clear the left blush layer for the next
                    // run. It fits because both sizes come from leftBlushMaskRect.
                    for (int i = 0; i < leftPixels.length; i++) {
                        leftPixels[i] = 0;
                    }
                    view.leftBlushMaskBitmap.setPixels(leftPixels, 0, view.leftBlushMaskRect.width(), 0, 0, view.leftBlushMaskRect.width(),
                            view.leftBlushMaskRect.height());
                    int rightWidth = view.rightBlushMaskRect.width();
                    int[] rightPixels = new int[view.rightBlushMaskRect.height() * rightWidth];
                    // acneStrokeCanvas is the canvas on rightBlushMaskBitmap that buildBlushMasks
                    // created.
                    view.acneStrokeCanvas.drawPath(view.rightBlushMaskPath, view.blushColorPaint);
                    Rect rightRect = view.rightBlushMaskRect;
                    view.committedBitmap.getPixels(rightPixels, 0, view.rightBlushMaskRect.width(), rightRect.left, rightRect.top, rightRect.width(),
                            view.rightBlushMaskRect.height());
                    view.rightBlushMaskBitmap.getPixels(view.rightBlushMaskPixels, 0, view.rightBlushMaskRect.width(), 0, 0, view.rightBlushMaskRect.width(),
                            view.rightBlushMaskRect.height());
                    PathUtils.applyMask(rightPixels, view.rightBlushMaskPixels);
                    view.rightBlushMaskBitmap.setPixels(view.rightBlushMaskPixels, 0, view.rightBlushMaskRect.width(), 0, 0, view.rightBlushMaskRect.width(),
                            view.rightBlushMaskRect.height());
                    Bitmap rightBlush = view.rightBlushMaskBitmap;
                    if (rightBlush != null && !rightBlush.isRecycled()) {
                        BeautyView shownView1 = activity.beautyView;
                        shownView1.mainCanvas.drawBitmap(shownView1.rightBlushMaskBitmap, shownView1.rightBlushMaskRect.left,
                                shownView1.rightBlushMaskRect.top, view.blushPaint);
                        for (int i = 0; i < rightPixels.length; i++) {
                            rightPixels[i] = 0;
                        }
                        view.rightBlushMaskBitmap.setPixels(rightPixels, 0, view.rightBlushMaskRect.width(), 0, 0, view.rightBlushMaskRect.width(),
                                view.rightBlushMaskRect.height());
                    }
                }
            }
            return null;
        }

        @Override
        public void onPostExecute(Object result) {
            BeautyView.renderPreview(view);
            view.invalidate();
            if (activity.toolProgressDialog.isShowing()) {
                try {
                    activity.toolProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public PixelDrawTask(BeautyActivity activity, BeautyView view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onPreExecute() {
            activity.toolProgressDialog.show();
        }
    }

    /**
     * One point that onDraw draws. x and y are picture coordinates for the dots, and viewX and
     * viewY are view coordinates for the loupe. Kind -1 draws the brush-size circle pair; any
     * other kind draws a dot of the given radius with an outline ring.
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
     * AUTO maps. From faceRect2 of the given picture it builds a brightened and smoothed face and
     * its detail, and stores them in dstSmth.tmp and dtlSmth.tmp for loadAutoBeauty.
     */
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
            _activity.isBeautyDetecting = true;
        }

        @Override
        public Void doInBackground(Void... params) {
            System.out.println(_tag + " in");

            if (_beautyView.faceRect2 == null)
                return null;

            if (_beautyView.faceRect2.width() == 0 || _beautyView.faceRect2.height() == 0)
                return null;

            // Blend strength handed to drawRegions for the eye regions.
            final int DIFF_BRIGHTNESS = 15;
            int srcw = _beautyView.faceRect2.width(), srch = _beautyView.faceRect2.height();
            int buffer[] = new int[srch * srcw];
            // buffer gets the original face pixels.
            _bitmap.getPixels(buffer, 0, srcw, _beautyView.faceRect2.left, _beautyView.faceRect2.top, srcw, srch);

            Bitmap dstBitmap = Bitmap.createBitmap(srcw, srch, _bitmap.getConfig());
            if (dstBitmap == null || dstBitmap.isRecycled())
                return null;
            Canvas canvas = new Canvas(dstBitmap);

            if (_bitmap != null && !_bitmap.isRecycled()) {
                Rect src = new Rect(0, 0, srcw, srch);
                // dstBitmap becomes a copy of the face box.
                canvas.drawBitmap(_bitmap, _beautyView.faceRect2, src, null);

                if (!isCancelled()) {
                    try {
                        // processFaceRegion works on the face copy. A failure there is printed and
                        // the pipeline continues.
                        PathUtils.processFaceRegion(dstBitmap, buffer, _beautyView.faceRect2, _beautyView.leftEyePoints, _beautyView.rightEyePoints);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    // buffer is read again from the picture, so it holds the originals once more.
                    _bitmap.getPixels(buffer, 0, srcw, _beautyView.faceRect2.left, _beautyView.faceRect2.top, srcw, srch);
                }

                int length = buffer.length;

                Bitmap smoothedBitmap = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);
                Bitmap detailMapBitmap = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);

                // A cancel at this point frees the crop and returns.
                if (isCancelled()) {
                    dstBitmap.recycle();
                    System.out.println(_tag + " out");

                    return null;
                }

                int cloneBuffer[] = new int[length];
                int rgbBuffer[] = new int[cloneBuffer.length];
                dstBitmap.getPixels(rgbBuffer, 0, srcw, 0, 0, srcw, srch);

                // rgbBuffer becomes the detail between the processed face and the original.
                BeautyJNI.jniGenerateDetailMapArray(rgbBuffer, buffer);

                Bitmap rgbBitmap2 = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);
                rgbBitmap2.setPixels(rgbBuffer, 0, srcw, 0, 0, srcw, srch);
                if (_bitmap != null && !_bitmap.isRecycled()) {
                    Rect src2 = new Rect(0, 0, srcw, srch);
                    // The crop is reset to the original face before the detail is added back.
                    canvas.drawBitmap(_bitmap, _beautyView.faceRect2, src2, null);

                    Paint paint = new Paint();
                    // 255 x 0.8 gives alpha 204, used with ADD blending.
                    paint.setAlpha((int) (255 * 0.8f));
                    paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));

                    if (!rgbBitmap2.isRecycled()) {
                        canvas.drawBitmap(rgbBitmap2, 0, 0, paint);

                        drawRegionsOf(_activity, _beautyView.leftEyePoints, _beautyView.rightEyePoints, dstBitmap, _beautyView.faceRect2, canvas, DIFF_BRIGHTNESS);
                        int offsetX = 0, offsetY = 0;
                        if (dstBitmap.getWidth() > _beautyView.faceRect2.width()) {
                            offsetX = _beautyView.faceRect2.left;
                            offsetY = _beautyView.faceRect2.top;
                        }

                        dstBitmap.getPixels(cloneBuffer, 0, srcw, offsetX, offsetY, srcw, srch);
                        System.out.println("basladi");
                        // The native multi-scale filter returns the smoothed face; cloneBuffer
                        // keeps the unsmoothed one.
                        rgbBuffer = BeautyJNI.JniEPFMultiScale(cloneBuffer, srcw, srch, 3, 4);
                        System.out.println("bitti");
                        smoothedBitmap.setPixels(rgbBuffer, 0, srcw, 0, 0, srcw, srch);

                        // cloneBuffer then holds the detail between the two, which becomes
                        // detailMapBitmap.
                        BeautyJNI.jniGenerateDetailMapArray(cloneBuffer, rgbBuffer);

                        detailMapBitmap.setPixels(cloneBuffer, 0, srcw, 0, 0, srcw, srch);
                        // Both maps go to their temp files, where loadAutoBeauty reads them.
                        if (!isCancelled()) {
                            {
                                try {
                                    File dstFile = new File(Environment
                                            .getExternalStorageDirectory()
                                            + _activity.getString(R.string.myounizip)
                                            + "dstSmth.tmp");
                                    if (dstFile.exists()) {
                                        dstFile.delete();
                                        dstFile.createNewFile();
                                    }

                                    RandomAccessFile dstFile2 = new RandomAccessFile(dstFile, "rw");
                                    FileChannel channel = dstFile2.getChannel();
                                    // The map size is RGB_565 row bytes times height.
                                    // loadAutoBeauty maps the same size, so faceRect2 must keep
                                    // its size in between.
                                    MappedByteBuffer map = channel.map(
                                            FileChannel.MapMode.READ_WRITE, 0, smoothedBitmap.getRowBytes() * srch);

                                    smoothedBitmap.copyPixelsToBuffer(map);
                                    smoothedBitmap.recycle();
                                    dstFile2.close();

                                    File dstFile3 = new File(Environment
                                            .getExternalStorageDirectory()
                                            + _activity.getString(R.string.myounizip)
                                            + "dtlSmth.tmp");
                                    if (dstFile3.exists()) {
                                        dstFile3.delete();
                                        dstFile3.createNewFile();
                                    }

                                    RandomAccessFile dstFile4 = new RandomAccessFile(dstFile3, "rw");
                                    channel = dstFile4.getChannel();
                                    map = channel.map(
                                            FileChannel.MapMode.READ_WRITE, 0, detailMapBitmap.getRowBytes() * srch);

                                    detailMapBitmap.copyPixelsToBuffer(map);
                                    detailMapBitmap.recycle();

                                    channel.close();
                                    dstFile4.close();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        }

                        rgbBitmap2.recycle();
                        dstBitmap.recycle();
                    }

                }
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            // Only a run that was not cancelled clears the flag and serves a pending request.
            if (!isCancelled()) {
                _activity.isBeautyDetecting = false;

                // A pending release is served only while its dialog is still showing.
                if (_activity.autoBeautyDialog.isShowing() && _activity.autoBeautyPending) {
                    BeautyView.loadAutoBeauty(_beautyView);
                    BeautyView.drawDots(_beautyView);
                    BeautyView.renderPreview(_beautyView);
                    _beautyView.invalidate();
                    _activity.autoBeautyPending = false;

                    if (!_activity.resultAnimationPlayed) {
                        // resultAnimationPlayed makes the result animation play only once.
                        BeautyActivity.playStartAnimation(_activity);
                        _activity.resultAnimationPlayed = true;
                    }
                }

                try {
                    _activity.autoBeautyDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * ACNE map. It builds the detail of the processed face box and stores it in detail.tmp for
     * loadAcne.
     */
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
            // isAcneDetecting stays true from here until onPostExecute clears it.
            _activity.isAcneDetecting = true;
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
            // buffer gets the original face pixels.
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
                        PathUtils.processFaceRegion(dstBitmap, buffer, _beautyView.faceRect2, _beautyView.leftEyePoints, _beautyView.rightEyePoints);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }

                    _bitmap.getPixels(buffer, 0, srcw, _beautyView.faceRect2.left, _beautyView.faceRect2.top, srcw, srch);
                    System.out.println("2");

                    System.out.println("cikti");
                    int length = buffer.length;
                    int rgbBuffer2[] = new int[length];
                    dstBitmap.getPixels(rgbBuffer2, 0, srcw, 0, 0, srcw, srch);

                    // rgbBuffer2 becomes the detail between the processed crop and the original.
                    BeautyJNI.jniGenerateDetailMapArray(rgbBuffer2, buffer);
                    // The view's sourceBitmap holds this map only long enough to write it; it is
                    // recycled right after.
                    _beautyView.sourceBitmap = Bitmap.createBitmap(srcw, srch, Bitmap.Config.RGB_565);
                    _beautyView.sourceBitmap.setPixels(rgbBuffer2, 0, srcw, 0, 0, srcw, srch);

                    try {

                        File dstFile = new File(Environment
                                .getExternalStorageDirectory()
                                + _activity.getString(R.string.myounizip)
                                + "detail.tmp");
                        if (dstFile.exists()) {
                            dstFile.delete();
                            dstFile.createNewFile();
                        }

                        RandomAccessFile dstFile2 = new RandomAccessFile(dstFile, "rw");
                        FileChannel channel = dstFile2.getChannel();
                        MappedByteBuffer map = channel.map(
                                FileChannel.MapMode.READ_WRITE, 0, _beautyView.sourceBitmap.getRowBytes() * srch);

                        _beautyView.sourceBitmap.copyPixelsToBuffer(map);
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
                if (_activity.acnePending) {
                    // The map is loaded back from detail.tmp when it has been recycled.
                    if (_beautyView.sourceBitmap.isRecycled())
                        BeautyView.loadAcne(_beautyView);

                    BeautyView.refreshPreview(_beautyView);
                    BeautyView.renderPreview(_beautyView);
                    _beautyView.invalidate();
                    _activity.acnePending = false;

                }
                _activity.isAcneDetecting = false;
                if (_activity.acneTaskDialog.isShowing()) {
                    try {
                        _activity.acneTaskDialog.dismiss();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Foundation redraw. It paints a blurred oval of the chosen colour over the face box and lays
     * white blurred shapes over the eyes, the lips and the four corners. It then blends this with
     * the face pixels and draws it at 10 alpha per level.
     */
    public class BaseTask extends AsyncTask<Void, Void, Void> {
        public final BeautyActivity activity;
        public BeautyView view;

        public BaseTask(BeautyActivity activity, BeautyView view) {
            this.activity = activity;
            this.view = view;
        }

        @Override
        public void onPreExecute() {
            activity.toolProgressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            // Nothing is drawn before initMasks has built its paint and paths.
            if (view.layerPaint == null || view.cheekPath == null)
                return null;

            view.mainCanvas.drawBitmap(view.committedBitmap, 0, 0, null);

            view.layerPaint.setAlpha(view.rotation * 10);

            int result[] = new int[view.faceRect2.height() * view.faceRect2.width()];
            // foundationColorIndex is used as an index into levelColors and must be within its length.
            view.blurMaskPaint.setColor(PathUtils.levelColors[activity.foundationColorIndex]);

            view.enlargeBitmap.eraseColor(0);
            // enlargeBitmap is the face-box-sized mask, and fullCanvas draws into it.
            view.fullCanvas.drawOval(new RectF(0, 0, view.faceRect2.width(), view.faceRect2.height()), view.blurMaskPaint);

            Paint paint = new Paint();
            paint.setColor(Color.WHITE);
            // The eyes and lips get a 10-pixel blur.
            paint.setMaskFilter(new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
            view.fullCanvas.drawPath(view.foundationLeftEyePath, paint);
            view.fullCanvas.drawPath(view.foundationRightEyePath, paint);
            view.fullCanvas.drawPath(view.foundationLipPath, paint);

            // The corners get a blur of 1/12 of the face width: 20 pixels for a 240-pixel box.
            paint.setMaskFilter(new BlurMaskFilter(view.faceRect2.width() / 12, BlurMaskFilter.Blur.NORMAL));
            view.fullCanvas.drawPath(view.cheekPath, paint);
            view.fullCanvas.drawPath(view.chinPath, paint);
            view.fullCanvas.drawPath(view.bottomRightPath, paint);
            view.fullCanvas.drawPath(view.bottomLeftPath, paint);

            view.committedBitmap.getPixels(result, 0, view.faceRect2.width(), view.faceRect2.left, view.faceRect2.top, view.faceRect2.width(), view.faceRect2.height());
            view.enlargeBitmap.getPixels(view.fullPixels, 0, view.faceRect2.width(), 0, 0, view.faceRect2.width(), view.faceRect2.height());

            // The last argument is 2 when foundationColorIndex is 0 and 1 otherwise.
            PathUtils.blendPixels(result, view.fullPixels, view.faceRect2.width(), view.faceRect2.height(), activity.foundationColorIndex == 0 ? 2 : 1);
            view.enlargeBitmap.setPixels(view.fullPixels, 0, view.faceRect2.width(), 0, 0, view.faceRect2.width(), view.faceRect2.height());

            if (view.enlargeBitmap != null && !view.enlargeBitmap.isRecycled()) {

                // The result lands at the face box origin.
                activity.beautyView.mainCanvas.drawBitmap(activity.beautyView.enlargeBitmap, activity.beautyView.faceRect2.left, activity.beautyView.faceRect2.top, view.layerPaint);
            }

            return null;
        }

        @Override
        public void onPostExecute(Void result) {
            BeautyView.renderPreview(view);
            view.invalidate();

            if (activity.toolProgressDialog.isShowing()) {
                try {
                    activity.toolProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    // Other forms of some listeners above; nothing creates them.

    class BeautyValueListenerAlt implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public BeautyValueListenerAlt(BeautyActivity owner) {
            this.activity = owner;
        }

        @Override
        public void onValueChanged(int level) {
            this.activity.irisColorIndex = level;
            if (!this.activity.isFaceDetecting && !this.activity.beautyView.eyesReady) {
                this.activity.beautyView.prepareEyes();
            }

            // This is not an else: if prepareEyes sets eyesReady at once, the task starts in
            // this same call. It waits behind the other tasks that draw into mainCanvas, on
            // AsyncTask's serial executor.
            if (!this.activity.isFaceDetecting && this.activity.beautyView.eyesReady) {
                (new EyeBallTask(this.activity, this.activity.beautyView)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }

        }

    }

    class EyeSliderListenerAlt implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public EyeSliderListenerAlt(BeautyActivity owner) {
            this.activity = owner;
        }

        @Override
        public void onValueChanged(int lipstickColorIndex) {
            this.activity.lipstickColorIndex = lipstickColorIndex;
            if (!this.activity.isFaceDetecting && !this.activity.beautyView.lipsReady) {
                this.activity.beautyView.prepareLips();
            }

            if (!this.activity.isFaceDetecting && this.activity.beautyView.lipsReady) {
                (new LipTask(this.activity, this.activity.beautyView)).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }

        }

    }

    class BeautyValueListenerAlt2 implements BeautyController.DetectorListener {
        public final BeautyActivity _activity;

        public BeautyValueListenerAlt2(BeautyActivity activity) {
            _activity = activity;
        }

        @Override
        public void onValueChanged(int value) {
            _activity.irisColorIndex = value;

            // The two checks are separate. The second reads eyesReady again after prepareEyes,
            // so an EyeBallTask can start in the same callback.
            if (!_activity.isFaceDetecting && !_activity.beautyView.eyesReady) {
                _activity.beautyView.prepareEyes();
            }

            if (!_activity.isFaceDetecting && _activity.beautyView.eyesReady) {
                EyeBallTask eyeBallTask = new EyeBallTask(_activity, _activity.beautyView);
                // The task draws into mainCanvas, so it queues behind the
                // other AsyncTasks on the default serial executor.
                eyeBallTask.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
            }

        }
    }

    class ValueListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public ValueListener(BeautyActivity activity) {
            this.activity = activity;
        }

        /**
         * prepareEyes runs first, so the second check in the same call already sees an eyesReady
         * that it may have set. The eye-ball task then starts on the serial executor.
         */
        @Override
        public void onValueChanged(int value) {
            BeautyActivity current = this.activity;
            current.irisColorIndex = value;
            if (!current.isFaceDetecting) {
                BeautyView view = current.beautyView;
                if (!view.eyesReady) {
                    view.prepareEyes();
                }
            }
            BeautyActivity target = this.activity;
            if (!target.isFaceDetecting) {
                BeautyView view = target.beautyView;
                if (view.eyesReady) {
                    new EyeBallTask(target, view).executeOnExecutor(AsyncTask.SERIAL_EXECUTOR, new Void[0]);
                }
            }
        }
    }

    class PaletteListener implements BeautyController.ChangeListener {
        public final BeautyActivity activity;

        public PaletteListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChanged(int position) {
            BeautyView.renderPreview(activity.beautyView);
            activity.beautyView.invalidate();
        }
    }

    private class BrushPointAlt {
        public int alpha;
        public int bottom;

        public int centerX;
        public int centerY;

        public int hue;
        public int saturation;
        public int brightness;
    }

    /**
     * Editing surface that holds the working bitmaps, the face masks and the view matrix.
     * Holds the face regions, paths, bitmaps and readiness flags for each feature. Each prepare
     * method fills one group and sets its flag last.
     */
    public static class BeautyView extends View {
        public Paint blushColorPaint;
        public Path cheekPath;
        public Path chinPath;
        public Path bottomRightPath;
        public Path bottomLeftPath;
        public RectF imageRect;
        public Matrix imageMatrix;
        public Bitmap rightBlushMaskBitmap;
        public Canvas acneStrokeCanvas;
        public Path rightBlushMaskPath;
        public int[] rightBlushMaskPixels;
        public Rect rightBlushMaskRect;
        /**
         * The acne detail map: face-box sized, RGB_565, filled by AcneTask and by loadAcne. It is
         * not the activity's sourceBitmap.
         */
        public Bitmap sourceBitmap;
        /**
         * Auto maps loaded from the temp files by loadAutoBeauty; applying AUTO recycles them.
         */
        public Bitmap autoDetailBitmap;
        /**
         * Smoothing maps loaded by loadSkin, with skinSmoothBitmap.
         */
        public Bitmap skinDetailBitmap;
        public Bitmap autoSmoothBitmap;
        public Bitmap skinSmoothBitmap;
        public Path rightEyeOutline;
        public Canvas drawCanvas;
        public Bitmap leftBlushMaskBitmap;
        public Rect rightEyeBounds;
        public int[] coordBuffer;
        public Canvas leftBlushMaskCanvas;
        public Path leftBlushMaskPath;
        public int[] irisPixels;
        public FaceResult skinResult;
        public Rect leftBlushMaskRect;
        /**
         * The widened face box. Every map and mask has its size, and prepareInnerLip swaps it out
         * only for the length of that call.
         */
        public Rect faceRect2;
        /**
         * The translate runnable currently posted; scheduleTranslate removes it before posting a
         * new one.
         */
        public Runnable pendingTask;
        public Bitmap enlargeBitmap;
        public Canvas fullCanvas;
        public Paint layerPaint;
        public Path cachePath;
        public Path leftEyeOutline;
        public Path foundationLeftEyePath;
        public Path foundationRightEyePath;
        public Path foundationLipPath;
        public Rect eyeRect2;
        public Paint blurMaskPaint;
        public Path eyeLinerPath;
        public Rect leftEyeBounds;
        public int[] fullPixels;
        /**
         * Smallest zoom; fitMatrixTo replaces it with the fit scale.
         */
        public float minScale = 0.1F;
        /**
         * Steps done by the current TranslateRunnable.
         */
        public int translateStep = 0;
        public final BeautyActivity activity;
        /**
         * With displayBitmap and committedBitmap, one of the three copies. fillCanvas draws into
         * committedBitmap when a tool is applied or reset, and auxCanvas draws into displayBitmap,
         * which onDraw shows when not comparing.
         */
        public Bitmap workingBitmap;
        public Bitmap displayBitmap;
        public Bitmap committedBitmap;
        public Canvas mainCanvas;
        public Canvas fillCanvas;
        public Canvas auxCanvas;
        public Paint bitmapPaint;
        /**
         * Picture size, taken from activity.sourceBitmap.
         */
        public int imageWidth;
        public int imageHeight;
        public Paint fillPaint;
        public Paint circlePaint;
        public List<ControlPoint> leftEyePoints;
        public List<ControlPoint> rightEyePoints;
        public List<ControlPoint> noseLandmarks;
        public List<ControlPoint> detailPoints;
        public List<ControlPoint> rightContourPoints;
        public List<ControlPoint> outerLipPoints;
        public boolean innerLipReady;
        public boolean eyesReady;
        public boolean foundationMasksReady;
        public boolean blushMasksReady;
        public boolean eyeMode;
        public boolean lipMode;
        public boolean pressed;
        public boolean rectsReady;
        public boolean dirty;
        public Paint dotPaint;
        public Paint largeDotPaint;
        public Paint ringPaint;
        public Paint backgroundPaint;
        public RectF clampRect;
        public Bitmap originalBitmap;
        public Paint eraserPaint;
        /**
         * Current touch for the loupe; adjustLandmarks keeps at most one entry.
         */
        public HashSet<BrushPoint> circles;
        public Rect loupeSrcRect;
        /**
         * Acne patches in touch order. LinkedHashSet keeps that order for drawing and for undo.
         */
        public LinkedHashSet<Layer> layerSet = new LinkedHashSet<>();
        /**
         * Dots that onDraw shows over the picture.
         */
        public HashSet<BrushPoint> pointsSet;
        /**
         * Half the side of each loupe square.
         */
        public int loupeRadius;
        public RectF boundsF;
        public RectF loupeViewRect;
        public FloatPoint lastTouch;
        /**
         * Current tool level, 0..25 from the sliders. Each task scales it into an alpha or a
         * strength.
         */
        public int rotation;
        public Rect secondLoupeRect;
        public Bitmap leftEyeCrop;
        public Bitmap overlayBitmap;
        public Bitmap overlayMaskBitmap;
        public Bitmap detailBitmap;
        public Bitmap detailMaskBitmap;
        public Bitmap acneResultBitmap;
        public int[] pixels;
        public Rect firstLoupeRect;
        public Matrix imageMatrix2;
        public Bitmap foundationBitmap;
        public Paint maskPaint;
        /**
         * True while the compare control is held.
         */
        public boolean comparing = false;
        /**
         * While true, cancelling or applying ACNE keeps the acne map.
         */
        public boolean blushReady = true;
        public RectF viewBounds = new RectF();
        /**
         * Id of the pointer that started the gesture.
         */
        public int activePointerId = 1;
        public RectF imageBounds = new RectF();
        public ScaleGestureDetector scaleGestureDetector;
        public Paint innerLipClearPaint;
        public List<ControlPoint> chinPoints;
        public List<ControlPoint> eyePoints;
        public List<ControlPoint> lipPoints;
        public List<ControlPoint> nosePoints;
        public boolean faceDetected;
        public boolean scaling;
        public boolean dragging;
        public boolean lipApplied;
        public boolean blushApplied;
        public boolean baseApplied;
        public boolean eyeColorApplied;
        public boolean teethApplied;
        public RenderState state;
        public boolean hasAcneEdits;
        public Rect maskBounds;
        public Bitmap maskBitmap;
        public Point anchorPoint;
        public Rect leftEyeRect;
        public Point rightEyeCenter;
        public Rect rightEyeRect;
        public FloatPoint primaryPoint;
        public FloatPoint anchor;
        public boolean lipsReady;
        public List<ControlPoint> innerLipPoints;
        public Rect rightEyeRegion;
        public Bitmap blendBitmap;
        /**
         * Side of the iris bitmaps, in picture pixels.
         */
        public int irisSize;
        public Bitmap eyeBitmap2;
        public Rect leftEyeRegion;
        public int[] maskPixels;
        public Paint shadowPaint;
        /**
         * Set on a fresh start and restored from the instance state. prepareEyes runs the native
         * eye search only while it is true.
         */
        public boolean eyeBallUnset = true;
        public Bitmap rightEyeCrop;
        public Paint blurPaint;
        public Path outerLipPath;
        public Path innerLipCutPath;
        public Bitmap teethLayerBitmap;
        public RectF brushBounds;
        public int[] facePoints;
        public Paint linePaint;
        public Paint blushPaint;
        public Rect faceBounds;
        public Rect lipRect;
        public Path touchPath;
        public HashSet<BrushPoint> brushPoints;
        public Rect baseRect;
        public Path outlinePath;
        public Path leftEyebrowPath;
        public HashSet<BrushPoint> erasedPoints;
        public Path rightEyebrowPath;
        public int touchMode;
        public Path lipPath;
        public Paint pointPaint;
        public Point touchPoint;
        public Point lastTouchPoint;
        public Bitmap baseBitmap;
        public Bitmap rightUnderEyeBitmap;
        public Bitmap autoBitmap;
        public Bitmap eyebagBitmap;
        public Path rightBrightenPath;
        public Bitmap slimBitmap;
        public Rect rightBrightenRect;
        public Canvas overlayCanvas;
        public int[] sourcePixels;
        public Bitmap lipBitmap;
        public int[] leftBlushPixels;
        public Rect srcRect;
        public Runnable longPressRunnable;
        public Path basePath;
        public Canvas teethCanvas;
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
        public Rect leftBrightenRect;
        public Paint lipPaint;
        public Rect rightUnderEyeRect;
        public Path innerLipPath;
        public Rect slimRect;
        public int[] teethPixels;
        /**
         * Diameter used for dots of kind -1.
         */
        public int brushSize = 15;
        public boolean touchEnabled = true;
        /**
         * Starts true, so the ACNE slider is ignored until the acne button clears it.
         */
        public boolean acneBrushMode = true;
        public float[] matrixValues = new float[9];
        public RectF tempRect = new RectF();
        public int zoomLevel = 1;
        public RectF zoomRect = new RectF();
        public Bitmap resultBitmap;
        public Bitmap workBitmap;
        public Canvas previewCanvas;
        public Canvas eyeCanvas;
        public Canvas maskCanvas;
        public Bitmap enhancedBitmap;
        public Path rightUnderEyePath;
        public Path enlargePath;
        public FaceWarp faceData;
        public Rect enlargeRect;
        public Rect viewRect;
        public float[] lastPoint = new float[2];
        public int stepDelayMs = 15;
        public int originX = 0;
        public int originY = 0;
        /**
         * With stepDelayMs 15, a translation takes 20 steps spaced 15 ms apart, about 300 ms.
         */
        public int maxSize = 20;
        public PointF centerPoint = new PointF();
        public Canvas drawCanvas2;
        public boolean isLandmark;
        public Rect teethRect;

        // No code reads these fields. The fields that do their work: rotation (the tool level),
        // mainCanvas on workingBitmap (the working picture), committedBitmap (the committed one),
        // sourceBitmap (the acne map), drawCanvas2 (scratch canvas), state, irisSize,
        // leftBlushMask* and rightBlushMask* with leftBlushPixels and acneStrokeCanvas (the two
        // blush masks), faceRect2 and teethRect.
        public Paint acnePaint;
        public Rect acneRect2;
        public Canvas tempCanvas;
        public ScaleGestureDetector scaleDetector;
        public List<ControlPoint> strokePoints;
        public Bitmap skinMaskBitmap;
        public Rect dstRect;
        public Bitmap previewBitmap;
        public Paint blushFillPaint;
        public LinkedHashSet<BitmapHolder> bitmapHistory;
        public TouchPoint startPoint;
        public TouchPoint endPoint;
        public int intensity;
        public Bitmap rightBlushBitmap;
        public Canvas rightBlushCanvas;
        public Path rightBlushPath;
        public int[] rightBlushPixels;
        public Rect rightBlushRect;
        public Bitmap acneSource;
        public Rect leftEyebagRect;
        public Path leftEyebagPath;
        public Rect rightEyebagRect;
        public Rect leftEnlargeRect;
        public Rect rightEnlargeRect;
        public Bitmap leftBlushBitmap;
        public Canvas leftBlushCanvas;
        public int landmarkSize;
        public Path leftBlushPath;
        public Rect leftBlushRect;
        public Bitmap teethBitmap;
        public Paint teethPaint;
        public float[] mappedPoint = new float[2];
        public int lastX = 0;
        public int lastY = 0;
        public int historyIndex = 0;
        public int historyLimit = 20;
        public PointF midPoint = new PointF();
        public Canvas resultCanvas;
        public int erodeSize = 0;
        public boolean isDrawing;

        /**
         * An acne patch and its top-left corner in picture coordinates.
         */
        private class Layer
        {
            public Bitmap bitmap;
            public int rectX;
            public int rectY;
        }

        /**
         * Touch and loupe state. After onDraw handles a brush point, exactly one of showFirstLoupe
         * and showSecondLoupe is true.
         * Per-stroke touch bookkeeping. The constructor ignores both arguments.
         */
        public class RenderState {
            /**
             * startLandmarks stores the left-eye outline here, the right eye in
             * savedBrowLandmarks, the outer lip in savedChinLandmarks and the inner lip in
             * savedCheekLandmarks.
             */
            public List<ControlPoint> savedAcnePoints = new ArrayList<>();
            public boolean showFirstLoupe = false;
            public boolean showSecondLoupe = false;
            public List<ControlPoint> savedBrowLandmarks = new ArrayList<>();
            public Point savedAnchor = new Point();
            public List<ControlPoint> savedChinLandmarks = new ArrayList<>();
            /**
             * Applied levels of eye bags, enlarge and brighten, with the two fields below.
             */
            public int eyebagLevel = 0;
            public int enlargeLevel = 0;
            public int brightenLevel = 0;
            public List<ControlPoint> savedCheekLandmarks = new ArrayList<>();
            public Point savedRightEye = new Point();
            /**
             * Filter index committed at the last apply.
             */
            public int modeLevel = 0;

            public RenderState(BeautyView owner, CloseClickListener listener) {}
        }

        /**
         * A float point; the view argument is ignored.
         */
        public class FloatPoint {
            public float cornerX;
            public float cornerY;

            public FloatPoint(BeautyView view, float x, float y) {
                this.cornerX = x;
                this.cornerY = y;
            }
        }

        /**
         * Point with a control offset, filled by prepareLips and prepareInnerLip.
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
         * Pinch zoom on the image matrix, never below the fitted scale.
         */
        private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public final BeautyView view;

            public ScaleListener(BeautyView view, CloseClickListener listener) {
                this.view = view;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The pinch focus is the scale centre, so the spot under the fingers stays in
                // place.
                float[] center = {detector.getFocusX(), detector.getFocusY()};

                // One event's factor is limited to 0.1..5.
                float scaleFactor = Math.max(0.1f, Math.min(detector.getScaleFactor(), 5.0f));
                view.imageMatrix.postScale(scaleFactor, scaleFactor, center[0], center[1]);

                // getScale is the zoom level whether the picture is turned or flipped; index 0
                // alone is 0 after a quarter turn and negative after a flip.
                view.imageMatrix.getValues(view.matrixValues);
                if (view.getScale() < view.minScale) {
                    view.imageMatrix.postScale(view.minScale / view.getScale(), view.minScale / view.getScale(), center[0], center[1]);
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
                view.imageMatrix.postTranslate(this.dx / view.maxSize, this.dy / view.maxSize);
                // The runnable reposts itself every stepDelayMs milliseconds until translateStep
                // reaches maxSize. The invalidate below still runs on the last step.
                if (view.translateStep < view.maxSize) {
                    view.postDelayed(this, view.stepDelayMs);
                }
                view.postInvalidate();
            }
        }

        /**
         * Composites in a fixed order: foundation, then the face drawn through the skin mask, then
         * each patch in insertion order, so later layers cover earlier ones. Afterwards
         * workingBitmap is stamped onto foundationBitmap and acneResultBitmap, so both carry it
         * into the next pass.
         */
        public static void refreshPreview(BeautyView view)
        {
            // The acne map is loaded from detail.tmp if it is missing or recycled.
            if (view.sourceBitmap == null || view.sourceBitmap.isRecycled())
            {
                loadAcne(view);
            }
            Bitmap foundation = view.foundationBitmap;
            if (foundation == null || foundation.isRecycled())
            {
                // Copies are made mutable because Canvas objects are later wrapped around these
                // bitmaps, and a Canvas on an immutable bitmap throws. The foundation copy comes
                // from the activity's beautyView, the acne-result copy from this view's
                // committedBitmap.
                view.foundationBitmap = view.activity.beautyView.committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            Bitmap acneResult = view.acneResultBitmap;
            if (acneResult == null || acneResult.isRecycled())
            {
                view.acneResultBitmap = view.committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }

            if (!(view.foundationBitmap == null || view.foundationBitmap.isRecycled()))
            {
                // The foundation copy goes down first, because it holds the last composite.
                view.mainCanvas.drawBitmap(view.foundationBitmap, 0, 0, view.bitmapPaint);
                PathUtils.drawMasked(view.mainCanvas, view.committedBitmap, view.sourceBitmap, view.faceRect2, view.rotation, view.maskPaint);

                for (Layer bH : view.layerSet)
                {
                    view.mainCanvas.drawBitmap(bH.bitmap, bH.rectX, bH.rectY, null);
                }

                if (!(view.foundationBitmap == null || view.foundationBitmap.isRecycled()))
                {
                    new Canvas(view.foundationBitmap).drawBitmap(view.workingBitmap, 0, 0, null);
                    if (view.acneResultBitmap != null && !view.acneResultBitmap.isRecycled())
                    {
                        new Canvas(view.acneResultBitmap).drawBitmap(view.workingBitmap, 0, 0, null);
                    }
                }
            }
        }

        /**
         * SKIN preview. It restores the committed picture and, when the level is not 0, blends the
         * smoothing maps over faceRect2 at that level.
         */
        public static void drawBrushOverlay(BeautyView view)
        {
            view.mainCanvas.drawBitmap(view.committedBitmap, 0, 0, view.bitmapPaint);
            int rotation = view.rotation;
            if (rotation != 0)
            {
                PathUtils.drawBlended(view.mainCanvas, view.skinSmoothBitmap, view.skinDetailBitmap, view.faceRect2, rotation, view.backgroundPaint);
            }
        }

        /**
         * Replaces the AUTO map task with one on committedBitmap. execute() uses the serial
         * executor that the draw tasks share.
         */
        public static void startAutoBeauty(BeautyView view)
        {
            BeautyActivity activity = view.activity;
            // Only a running task is cancelled; cancel(true) may interrupt its thread.
            if (activity.isBeautyDetecting)
            {
                activity.autoBeautyTask.cancel(true);
            }
            BeautyActivity owner = view.activity;
            owner.autoBeautyTask = view.activity.new AutoBeautyTask(owner, owner.beautyView, view.committedBitmap, "update auto beauty");
            view.activity.autoBeautyTask.execute();
        }

        /**
         * Replaces the smoothing map task with one on committedBitmap, run on the thread pool.
         */
        public static void startSmooth(BeautyView view)
        {
            BeautyActivity activity = view.activity;
            if (activity.isSmoothDetecting)
            {
                activity.smoothTask.cancel(true);
            }
            BeautyActivity owner = view.activity;
            owner.smoothTask = view.activity.new SkinProcessTask(owner, owner.beautyView, view.committedBitmap, "update smooth");
            view.activity.smoothTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Replaces the acne map task with one on committedBitmap, run on the thread pool.
         */
        public static void startAcne(BeautyView view)
        {
            BeautyActivity activity = view.activity;
            if (activity.isAcneDetecting)
            {
                activity.acneTask.cancel(true);
            }
            BeautyActivity owner = view.activity;
            owner.acneTask = view.activity.new AcneTask(owner, owner.beautyView, view.committedBitmap, "update acne");
            view.activity.acneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }

        /**
         * Draws the foundation and applies the current effect index to workingBitmap in place.
         * For each patch it puts the raw patch into acneResultBitmap and a filtered copy onto
         * mainCanvas.
         */
        public static void renderEffects(BeautyView view)
        {
            if (view.foundationBitmap == null || view.foundationBitmap.isRecycled())
            {
                view.foundationBitmap = view.activity.beautyView.committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (view.acneResultBitmap == null || view.acneResultBitmap.isRecycled())
            {
                view.acneResultBitmap = view.committedBitmap.copy(Bitmap.Config.ARGB_8888, true);
            }
            if (!(view.foundationBitmap == null || view.foundationBitmap.isRecycled()))
            {
                view.mainCanvas.drawBitmap(view.foundationBitmap, 0, 0, view.bitmapPaint);
                // The effect is applied in place on workingBitmap, which mainCanvas has just
                // filled with the foundation copy.
                EffectFragment.applyFilter(view.state.modeLevel, view.workingBitmap);

                if (!(view.acneResultBitmap == null || view.acneResultBitmap.isRecycled()))
                {
                    Canvas canvas4 = new Canvas(view.acneResultBitmap);
                    Bitmap tempBitmap;
                    for (Layer bitmapHolder : view.layerSet)
                    {
                        canvas4.drawBitmap(bitmapHolder.bitmap, bitmapHolder.rectX, bitmapHolder.rectY, null);
                        // Each patch is copied, filtered with the same index and drawn, so it
                        // matches the filtered picture; the copy is then recycled.
                        tempBitmap = bitmapHolder.bitmap.copy(Bitmap.Config.ARGB_8888, true);
                        EffectFragment.applyFilter(view.state.modeLevel, tempBitmap);
                        view.mainCanvas.drawBitmap(tempBitmap, bitmapHolder.rectX, bitmapHolder.rectY, null);
                        tempBitmap.recycle();
                    }
                    // With no patches, acneResultBitmap gets the whole foundation instead.
                    if (view.layerSet.size() == 0)
                    {
                        canvas4.drawBitmap(view.foundationBitmap, 0, 0, null);
                    }
                    // circles entries are drawn as plain circles over the result.
                    for (BrushPoint point : view.circles)
                    {
                        view.mainCanvas.drawCircle(point.x, point.y, point.radius, view.circlePaint);
                    }
                }
            }
        }

        /**
         * While the effect list is still loading, the fragment is asked to refresh and nothing is
         * drawn. Otherwise workingBitmap goes through auxCanvas, and the effect chosen by
         * activity.mode, not state.modeLevel, is applied to displayBitmap, the bitmap onDraw shows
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
                view.auxCanvas.drawBitmap(view.workingBitmap, 0, 0, null);
                EffectFragment.applyFilter(view.activity.mode, view.displayBitmap);
            }
        }

        /**
         * Blends autoSmoothBitmap with autoDetailBitmap as its detail over faceRect of the committed face, at
         * the current rotation; only inside the oval of the face box, so the background that the
         * wider work box takes in stays as it was.
         */
        public static void drawDots(BeautyView view)
        {
            view.mainCanvas.drawBitmap(view.committedBitmap, 0, 0, view.bitmapPaint);
            // activity.faceRect is the face box before widening, so the oval sits inside
            // faceRect2.
            int[] face = view.activity.faceRect;
            Path faceOval = new Path();
            faceOval.addOval(face[0], face[1], face[2], face[3], Path.Direction.CW);
            // save and restore keep the clip to this one blend.
            view.mainCanvas.save();
            view.mainCanvas.clipPath(faceOval);
            PathUtils.drawBlended(view.mainCanvas, view.autoSmoothBitmap, view.autoDetailBitmap, view.faceRect2, view.rotation, view.backgroundPaint);
            view.mainCanvas.restore();
        }

        /**
         * Builds the warp segments from both contours, closed on each side, plus the two image edges.
         */
        public final void fillPrimaryOutline(FaceWarp warp)
        {
            // Fills 14 segments. 0..5 close the left contour (point 5 back to 0), 6 is the left
            // edge of the box, 7..12 close the right contour and 13 is the right edge. Points are
            // made relative to faceRect2, and both lists need at least six points.
            Rect faceRect = faceRect2;
            List<ControlPoint> leftContour = detailPoints, rightContour = rightContourPoints;
            List<ControlPoint> left = leftContour;
            if (left != null && left.size() != 0)
            {
                List<ControlPoint> right = rightContour;
                if (right != null && right.size() != 0)
                {
                    warp.baseQuads = new FaceWarp.Segment[]{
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
            // loaded, displayBitmap is first rebuilt from committedBitmap with the current effect.
            if (comparing)
            {
                if (!(activity.currentMode.equals(BeautyActivity.EditMode.APPLY) || activity.currentMode.equals(BeautyActivity.EditMode.CANCEL) || activity.currentMode.equals(BeautyActivity.EditMode.NONE) || activity.effectFragment.adapter.isLoading()))
                {
                    auxCanvas.drawBitmap(committedBitmap, 0, 0, null);
                    EffectFragment.applyFilter(state.modeLevel, displayBitmap);
                }

                // activity.sourceBitmap is the original picture, drawn with the same matrix.
                canvas.drawBitmap(activity.sourceBitmap, imageMatrix, bitmapPaint);
            }
            else
            {
                canvas.drawBitmap(displayBitmap, imageMatrix, bitmapPaint);
                // The dots are stored in picture coordinates and mapped to the view on every
                // frame, so they follow zoom and pan.
                if (pointsSet != null)
                {
                    for (BrushPoint point : pointsSet)
                    {
                        float[] pt = {point.x, point.y};

                        activity.beautyView.imageMatrix.mapPoints(pt);
                        dotPaint.setColor(point.color);
                        if (point.kind == -1)
                        {
                            // mapRadius scales a radius by the current zoom. brushSize 15 gives 7
                            // and 1 picture pixels, which are 14 and 2 on screen at zoom 2.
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
                            state.showFirstLoupe = false;
                            state.showSecondLoupe = true;
                        }
                        else
                        {
                            state.showFirstLoupe = true;
                            state.showSecondLoupe = false;
                        }

                        // The loupe's view box starts one radius up and left of the touch, or at 0
                        // when the touch is nearer the edge. For a touch at (30, 200) and radius
                        // 60 it spans (0, 140) to (120, 260).
                        int startPoint = offsetX >= loupeRadius ? offsetX - loupeRadius : 0;
                        int startPointY = offsetY >= loupeRadius ? offsetY - loupeRadius : 0;
                        int size = loupeRadius * 2;

                        loupeViewRect.left = startPoint;
                        loupeViewRect.top = startPointY;
                        loupeViewRect.right = size + startPoint;
                        loupeViewRect.bottom = size + startPointY;

                        // The inverse matrix turns that view box into picture coordinates.
                        imageMatrix.invert(imageMatrix2);
                        imageMatrix2.mapRect(boundsF, loupeViewRect);
                        // A box past the left or top edge is shifted inside while keeping its
                        // size.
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

                        if (boundsF.right > activity.sourceBitmap.getWidth())
                        {
                            clampRect = boundsF;
                            activity.cropRect = clampRect;
                            activity.cropRect.left -= clampRect.right - activity.sourceBitmap.getWidth();
                            boundsF.right = activity.sourceBitmap.getWidth();
                        }
                        if (boundsF.bottom > activity.sourceBitmap.getHeight())
                        {
                            clampRect = boundsF;
                            activity.cropRect = clampRect;
                            activity.cropRect.top -= clampRect.bottom - activity.sourceBitmap.getHeight();
                            boundsF.bottom = activity.sourceBitmap.getHeight();
                        }

                        // The rounded box selects the part of workingBitmap that is scaled into
                        // the active loupe rect. The ratio of the two rect sizes is the
                        // magnification.
                        boundsF.round(loupeSrcRect);

                        // The picture part under the finger is drawn scaled into the active corner
                        // square.
                        if (state.showFirstLoupe)
                        {
                            canvas.drawBitmap(workingBitmap, loupeSrcRect, firstLoupeRect, bitmapPaint);
                        }
                        else
                        {
                            canvas.drawBitmap(workingBitmap, loupeSrcRect, secondLoupeRect, bitmapPaint);
                        }
                    }
                }
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event)
        {
            // Until fitMatrixTo has run, imageMatrix2 is null and only adjustLandmarks sees the
            // event, and it returns at once for the same reason.
            if (imageMatrix2 != null)
            {
                // The scale detector sees every event, so a pinch can start during any tool.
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
                                imageBounds.set(0.0F, 0.0F, activity.sourceBitmap.getWidth(), activity.sourceBitmap.getHeight());
                                viewBounds.set(0.0F, 0.0F, activity.viewWidth, activity.viewHeight);
                                imageMatrix.mapRect(imageBounds);
                                if (activity.viewWidth < imageBounds.width())
                                {
                                    float dx = imageBounds.left > viewBounds.left ? viewBounds.left - imageBounds.left : 0.0F;
                                    if (imageBounds.right < viewBounds.right)
                                    {
                                        dx = viewBounds.right;
                                    }
                                    if (activity.viewHeight >= imageBounds.height())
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
                                        dy = (activity.viewHeight - imageBounds.height()) / 2.0F - imageBounds.top;
                                    }
                                    scheduleTranslate(dx, dy);
                                }
                                float centerX = (activity.viewWidth - imageBounds.width()) / 2.0F - imageBounds.left;
                                float centerY;
                                if (activity.viewHeight >= imageBounds.height())
                                {
                                    centerY = (activity.viewHeight - imageBounds.height()) / 2.0F - imageBounds.top;
                                }
                                else
                                {
                                    centerY = imageBounds.top > viewBounds.top ? viewBounds.top - imageBounds.top : dy;
                                    if (imageBounds.bottom < viewBounds.bottom)
                                    {
                                        centerY = viewBounds.bottom - imageBounds.bottom;
                                    }
                                }
                                scheduleTranslate(centerX, centerY);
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
                        activePointerId = 1;
                        return true;
                    }
                }
                else
                {
                    event.getX();
                    event.getY();
                    // The first pointer's id is recorded, and in ACNE the touch also adds a patch.
                    activePointerId = event.getPointerId(0);
                    if (activity.currentMode.equals(BeautyActivity.EditMode.ACNE))
                    {
                        addAcneLayer(event.getX(), event.getY());
                    }
                    if (!activity.currentMode.equals(BeautyActivity.EditMode.ACNE) && !activity.currentMode.equals(BeautyActivity.EditMode.LANDMARK))
                    {
                    }
                }
            }
            // Point adjusting of the eye and lip outlines (LANDMARK), and its start from the tools.
            adjustLandmarks(event);
            // Consuming every event keeps the rest of the gesture coming to this view.
            return true;
        }

        /**
         * Builds only the inner warp segments of both contours plus the two image edges; the other slots stay empty.
         */
        public final void fillSecondaryOutline(FaceWarp warp)
        {
            // Fills only slots 1..4, 6, 8..11 and 13 of a 14-segment array, stored as warp.quads.
            // Slots 0, 5, 7 and 12 are left for setFacePoints.
            Rect faceRect = faceRect2;
            List<ControlPoint> leftContour = detailPoints, rightContour = rightContourPoints;
            List<ControlPoint> left = leftContour;
            if (left != null && left.size() != 0)
            {
                List<ControlPoint> right = rightContour;
                if (right != null && right.size() != 0)
                {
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
                    warp.quads = segments;
                }
            }
        }

        /**
         * Prepares both eye regions and their bitmaps. It does nothing unless leftEyePoints and
         * rightEyePoints are both non-empty. eyesReady is set only after every bitmap exists.
         */
        public void prepareEyes() {
            List<ControlPoint> list = this.leftEyePoints;
            if (list != null && list.size() != 0 && this.rightEyePoints != null && this.rightEyePoints.size() != 0) {
                this.leftEyeOutline = PathUtils.createPath(this.leftEyePoints);
                this.rightEyeOutline = PathUtils.createPath(this.rightEyePoints);
                // The eye boxes are measured in committedBitmap.
                this.leftEyeRect = PathUtils.getBounds(this.leftEyeOutline, this.committedBitmap);
                this.rightEyeRect = PathUtils.getBounds(this.rightEyeOutline, this.committedBitmap);
                // The eye ball positions are searched only once, guarded by the activity's view
                if (activity.beautyView.eyeBallUnset) {
                    // The flag is cleared before the native searches, so they run at most once for
                    // this view. Later calls reuse anchorPoint, rightEyeCenter and irisSize.
                    activity.beautyView.eyeBallUnset = false;
                    int[] vals = BeautyJNI.jniGetEyeBallPosition(this.committedBitmap, this.leftEyeRect.left, this.leftEyeRect.top, this.leftEyeRect.width(), this.leftEyeRect.height());
                    // The native search returns offsets inside the eye box, which are added to the
                    // box corner.
                    this.anchorPoint = new Point(this.leftEyeRect.left + vals[0], this.leftEyeRect.top + vals[1]);
                    int[] vals2 = BeautyJNI.jniGetEyeBallPosition(this.committedBitmap, this.rightEyeRect.left, this.rightEyeRect.top, this.rightEyeRect.width(), this.rightEyeRect.height());
                    this.rightEyeCenter = new Point(this.rightEyeRect.left + vals2[0], this.rightEyeRect.top + vals2[1]);
                    this.irisSize = (int) (((float) this.leftEyeRect.height()) * 1.5f);
                }
                // When no search has produced a point, the box centre is used.
                if (this.anchorPoint == null && this.leftEyeRect != null) {
                    this.anchorPoint = new Point(this.leftEyeRect.centerX(), this.leftEyeRect.centerY());
                }
                this.leftEyeRegion = new Rect();
                // leftEyeRegion is the union of leftEyeRect and a square of side irisSize
                // centred on anchorPoint. For rect (100,50,160,90), centre (130,70) and side 60,
                // the square is (100,40,160,100) and so is the union. irisSize / 2 truncates,
                // so an odd side of 61 gives a half of 30.
                this.leftEyeRegion.left = this.leftEyeRect.left > this.anchorPoint.x - (this.irisSize / 2) ? this.anchorPoint.x - (this.irisSize / 2) : this.leftEyeRect.left;
                this.leftEyeRegion.top = this.leftEyeRect.top > this.anchorPoint.y - (this.irisSize / 2) ? this.anchorPoint.y - (this.irisSize / 2) : this.leftEyeRect.top;
                this.leftEyeRegion.right = this.leftEyeRect.right > this.anchorPoint.x + (this.irisSize / 2) ? this.leftEyeRect.right : this.anchorPoint.x + (this.irisSize / 2);
                this.leftEyeRegion.bottom = this.leftEyeRect.bottom > this.anchorPoint.y + (this.irisSize / 2) ? this.leftEyeRect.bottom : this.anchorPoint.y + (this.irisSize / 2);
                if (this.rightEyeCenter == null && this.rightEyeRect != null) {
                    this.rightEyeCenter = new Point(this.rightEyeRect.centerX(), this.rightEyeRect.centerY());
                }
                this.rightEyeRegion = new Rect();
                // Same union as for the left eye: rightEyeRect combined with an irisSize square
                // centred on rightEyeCenter.
                this.rightEyeRegion.left = this.rightEyeRect.left > this.rightEyeCenter.x - (this.irisSize / 2) ? this.rightEyeCenter.x - (this.irisSize / 2) : this.rightEyeRect.left;
                this.rightEyeRegion.top = this.rightEyeRect.top > this.rightEyeCenter.y - (this.irisSize / 2) ? this.rightEyeCenter.y - (this.irisSize / 2) : this.rightEyeRect.top;
                this.rightEyeRegion.right = this.rightEyeRect.right > this.rightEyeCenter.x + (this.irisSize / 2) ? this.rightEyeRect.right : this.rightEyeCenter.x + (this.irisSize / 2);
                this.rightEyeRegion.bottom = this.rightEyeRect.bottom > this.rightEyeCenter.y + (this.irisSize / 2) ? this.rightEyeRect.bottom : this.rightEyeCenter.y + (this.irisSize / 2);
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;
                if (!(this.blendBitmap == null || this.blendBitmap.isRecycled())) {
                    this.blendBitmap.recycle();
                }
                // The iris images are decoded as mutable bitmaps and scaled to an irisSize square.
                this.blendBitmap = BitmapFactory.decodeResource(activity.appContext.getResources(), 2131165391, options);
                this.blendBitmap = Bitmap.createScaledBitmap(this.blendBitmap, this.irisSize, this.irisSize, false);
                // This holds irisSize * irisSize pixels, row-major, with the bitmap width as
                // stride.
                this.irisPixels = new int[(this.blendBitmap.getWidth() * this.blendBitmap.getHeight())];
                this.blendBitmap.getPixels(this.irisPixels, 0, this.blendBitmap.getWidth(), 0, 0, this.blendBitmap.getWidth(), this.blendBitmap.getHeight());
                if (!(this.eyeBitmap2 == null || this.blendBitmap.isRecycled())) {
                    this.eyeBitmap2.recycle();
                }
                this.eyeBitmap2 = BitmapFactory.decodeResource(activity.appContext.getResources(), 2131165390, options);
                this.eyeBitmap2 = Bitmap.createScaledBitmap(this.eyeBitmap2, this.irisSize, this.irisSize, false);
                if (!(this.leftEyeCrop == null || this.leftEyeCrop.isRecycled())) {
                    this.leftEyeCrop.recycle();
                }
                // A blank ARGB canvas the size of leftEyeRegion; rightEyeCrop below matches
                // rightEyeRegion.
                this.leftEyeCrop = Bitmap.createBitmap(this.leftEyeRegion.width(), this.leftEyeRegion.height(), Bitmap.Config.ARGB_8888);
                if (!(this.rightEyeCrop == null || this.rightEyeCrop.isRecycled())) {
                    this.rightEyeCrop.recycle();
                }
                this.rightEyeCrop = Bitmap.createBitmap(this.rightEyeRegion.width(), this.rightEyeRegion.height(), Bitmap.Config.ARGB_8888);
                // The flag is set only after all the bitmaps exist, so EyeBallTask can start right
                // after.
                this.eyesReady = true;
            }
        }

        /**
         * Needs both outerLipPoints and innerLipPoints to be non-empty. Otherwise nothing changes
         * and lipsReady keeps its old value.
         */
        public void prepareLips() {
            if (this.outerLipPoints != null && this.outerLipPoints.size() != 0) {
                // createPath builds the outline; the loop below then appends another sub-path
                // through the same points.
                this.outerLipPath = PathUtils.createPath(this.outerLipPoints);
                if (this.innerLipPoints != null && this.innerLipPoints.size() != 0) {
                    this.innerLipCutPath = PathUtils.createPath(this.innerLipPoints);
                    // Control points of the last two landmarks; they are not used further
                    for (int i = this.outerLipPoints.size() + -2; i < this.outerLipPoints.size(); i++) {
                        if (i >= 0) {
                            BezierPoint bp = new BezierPoint(this);
                            bp.pointX = this.outerLipPoints.get(i).point.x;
                            bp.pointY = this.outerLipPoints.get(i).point.y;
                            if (i == 0) {
                                bp.controlX = (this.outerLipPoints.get(i + 1).point.x - bp.pointX) / 3.0f;
                                bp.controlY = (this.outerLipPoints.get(i + 1).point.y - bp.pointY) / 3.0f;
                            } else if (i == this.outerLipPoints.size() - 1) {
                                bp.controlX = (this.outerLipPoints.get(i - 1).point.x - bp.pointX) / 3.0f;
                                bp.controlY = (this.outerLipPoints.get(i - 1).point.y - bp.pointY) / 3.0f;
                            } else {
                                bp.controlX = (this.outerLipPoints.get(i + 1).point.x - this.outerLipPoints.get(i - 1).point.x) / 3.0f;
                                bp.controlY = (this.outerLipPoints.get(i + 1).point.y - this.outerLipPoints.get(i - 1).point.y) / 3.0f;
                            }
                        }
                    }
                    int i2 = 0;
                    boolean first = true;
                    while (i2 < this.outerLipPoints.size()) {
                        float currentPointX = this.outerLipPoints.get(i2).point.x;
                        float currentPointY = this.outerLipPoints.get(i2).point.y;
                        if (first) {
                            this.outerLipPath.moveTo(currentPointX, currentPointY);
                            first = false;
                        } else {
                            // Control points equal to the segment ends make each cubic a straight
                            // line from the previous point to this one.
                            this.outerLipPath.cubicTo(this.outerLipPoints.get(i2 - 1).point.x + 0.0f, this.outerLipPoints.get(i2 - 1).point.y + 0.0f, currentPointX - 0.0f, currentPointY - 0.0f, currentPointX, currentPointY);
                        }
                        i2++;
                    }
                    // The lip box is the path's bounds padded by 5.
                    this.maskBounds = PathUtils.getPaddedBounds(this.outerLipPath, this.committedBitmap, 5);
                    // The shift makes maskBounds' top-left corner the origin, matching
                    // maskBitmap's coordinates. innerLipCutPath gets the same shift so both paths stay
                    // aligned.
                    this.outerLipPath.offset((float) (-this.maskBounds.left), (float) (-this.maskBounds.top));
                    this.innerLipCutPath.offset((float) (-this.maskBounds.left), (float) (-this.maskBounds.top));
                    // Paint(1) sets ANTI_ALIAS_FLAG, and the 5-pixel blur softens the lip edge.
                    this.shadowPaint = new Paint(1);
                    this.shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.shadowPaint.setMaskFilter(new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.NORMAL));
                    this.innerLipClearPaint = new Paint(1);
                    this.innerLipClearPaint.setColor(0);
                    this.innerLipClearPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                    this.innerLipClearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
                    this.innerLipClearPaint.setMaskFilter(new BlurMaskFilter(2.0f, BlurMaskFilter.Blur.NORMAL));
                    // A zero area skips allocation and leaves lipsReady unchanged. getPixels
                    // and createBitmap would reject an empty region.
                    if (this.maskBounds.width() * this.maskBounds.height() > 0) {
                        this.maskPixels = new int[(this.maskBounds.width() * this.maskBounds.height())];
                        // maskPixels keeps the committed lip pixels that LipTask combines with the
                        // colour.
                        this.committedBitmap.getPixels(this.maskPixels, 0, this.maskBounds.width(), this.maskBounds.left, this.maskBounds.top, this.maskBounds.width(), this.maskBounds.height());
                        if (!(this.maskBitmap == null || this.maskBitmap.isRecycled())) {
                            this.maskBitmap.recycle();
                        }
                        this.maskBitmap = Bitmap.createBitmap(this.maskBounds.width(), this.maskBounds.height(), Bitmap.Config.ARGB_8888);
                        if (this.maskBitmap != null && !this.maskBitmap.isRecycled()) {
                            this.drawCanvas = new Canvas(this.maskBitmap);
                            this.maskPaint = new Paint();
                            this.lipsReady = true;
                        }
                    }
                }
            }
        }

        /** The outline point a LANDMARK drag moves: landmarkIndex in landmarkList, or an iris centre. */
        private List<ControlPoint> landmarkList;
        /**
         * Index of the dragged point in landmarkList.
         */
        private int landmarkIndex;
        /**
         * The dragged iris centre, used instead of landmarkList.
         */
        private Point landmarkCentre;

        /**
         * Point adjusting (LANDMARK). A touch on the picture in EYECOLOR, LIP or TEETH starts it for
         * that tool; then a touch takes the nearest point of the tool's outline and a drag moves it,
         * with the loupe showing the picture under the finger. The tool prepares again on its next
         * run, so it follows the moved points; apply keeps them and cancel restores them.
         */
        public void adjustLandmarks(MotionEvent event) {
            BeautyActivity.EditMode mode = activity.currentMode;
            int action = event.getActionMasked();
            // Nothing happens before the matrices exist, with two or more fingers, or without a
            // face.
            if (imageMatrix2 == null || event.getPointerCount() > 1 || !activity.faceDetected) {
                return;
            }
            // A touch down in one of the three tools enters LANDMARK; that same touch picks no
            // point.
            if (action == MotionEvent.ACTION_DOWN && (mode == EditMode.EYECOLOR || mode == EditMode.LIP || mode == EditMode.TEETH)) {
                startLandmarks();
                return;
            }
            if (mode != EditMode.LANDMARK) {
                return;
            }
            float[] at = {event.getX(), event.getY()};
            // The touch is turned into picture coordinates.
            imageMatrix.invert(imageMatrix2);
            imageMatrix2.mapPoints(at);
            if (action == MotionEvent.ACTION_DOWN) {
                // within 40 view pixels
                float nearest = imageMatrix2.mapRadius(40);
                // Outline points and iris centres compete for one running nearest distance, and
                // the closest within 40 view pixels wins. At zoom 2 that is 20 picture pixels.
                landmarkList = null;
                landmarkCentre = null;
                for (List<ControlPoint> list : landmarkLists()) {
                    for (int i = 0; i < list.size(); i++) {
                        float d = (float) Math.hypot(list.get(i).point.x - at[0], list.get(i).point.y - at[1]);
                        if (d < nearest) {
                            nearest = d;
                            landmarkList = list;
                            landmarkIndex = i;
                        }
                    }
                }
                for (Point centre : irisCentres()) {
                    float d = (float) Math.hypot(centre.x - at[0], centre.y - at[1]);
                    if (d < nearest) {
                        nearest = d;
                        landmarkList = null;
                        landmarkCentre = centre;
                    }
                }
            } else if (action == MotionEvent.ACTION_MOVE && (landmarkList != null || landmarkCentre != null)) {
                // Outline points are replaced, not moved, so the copy saved for cancel keeps them.
                if (landmarkCentre != null) {
                    // The iris centre is moved in place; cancel restores it from savedAnchor and
                    // savedRightEye.
                    landmarkCentre.set((int) at[0], (int) at[1]);
                } else {
                    landmarkList.set(landmarkIndex, new ControlPoint(at[0], at[1]));
                }
                // Moved points make the tool prepare again on its next run.
                eyesReady = lipsReady = innerLipReady = false;
                BrushPoint touch = activity.new BrushPoint();
                touch.viewX = (int) event.getX();
                touch.viewY = (int) event.getY();
                // Only the current touch feeds the loupe.
                circles.clear();
                circles.add(touch);
            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Lifting the finger ends the drag and removes the loupe.
                circles.clear();
                landmarkList = null;
                landmarkCentre = null;
            }
            showLandmarks();
        }

        /** Enters LANDMARK for the current tool: its outline is saved for cancel and shown. */
        public void startLandmarks() {
            // The tool in use is kept in pendingMode for apply and cancel.
            activity.pendingMode = activity.currentMode;
            activity.currentMode = EditMode.LANDMARK;
            // apply and cancel show them again
            activity.statusText.setVisibility(View.INVISIBLE);
            activity.intensitySeekBar.setVisibility(View.INVISIBLE);
            // The point lists are copied so that cancel can put them back.
            state.savedAcnePoints = new ArrayList<>(leftEyePoints);
            state.savedBrowLandmarks = new ArrayList<>(rightEyePoints);
            state.savedChinLandmarks = new ArrayList<>(outerLipPoints);
            state.savedCheekLandmarks = new ArrayList<>(innerLipPoints);
            // Iris centres are saved only once eye colour has found both.
            if (anchorPoint != null && rightEyeCenter != null) {
                state.savedAnchor.set(anchorPoint.x, anchorPoint.y);
                state.savedRightEye.set(rightEyeCenter.x, rightEyeCenter.y);
            }
            if (firstLoupeRect == null) {
                // the loupes in the top corners, a third of the view's smaller side
                loupeRadius = Math.min(getWidth(), getHeight()) / 6;
                // For a 1080 x 1500 view the radius is 180, so both loupes are 360-pixel squares,
                // one at x 0 and one at x 720.
                firstLoupeRect = new Rect(0, 0, 2 * loupeRadius, 2 * loupeRadius);
                secondLoupeRect = new Rect(getWidth() - 2 * loupeRadius, 0, getWidth(), 2 * loupeRadius);
                loupeViewRect = new RectF();
                boundsF = new RectF();
                loupeSrcRect = new Rect();
            }
            // circles and pointsSet are created on first use.
            if (circles == null) {
                circles = new HashSet<>();
            }
            if (pointsSet == null) {
                pointsSet = new HashSet<>();
            }
            showLandmarks();
        }

        /** The outlines of the pending tool: both eyes, the outer lip or the inner lip. */
        private List<List<ControlPoint>> landmarkLists() {
            List<List<ControlPoint>> lists = new ArrayList<>();
            if (activity.pendingMode == EditMode.EYECOLOR) {
                lists.add(leftEyePoints);
                lists.add(rightEyePoints);
            } else {
                // TEETH, like any pending tool other than EYECOLOR and LIP, edits the inner lip.
                lists.add(activity.pendingMode == EditMode.LIP ? outerLipPoints : innerLipPoints);
            }
            return lists;
        }

        /** The iris centres, once eye colour has found them. */
        private List<Point> irisCentres() {
            List<Point> centres = new ArrayList<>();
            // Iris centres take part only in EYECOLOR, and only once both exist.
            if (activity.pendingMode == EditMode.EYECOLOR && anchorPoint != null && rightEyeCenter != null) {
                centres.add(anchorPoint);
                centres.add(rightEyeCenter);
            }
            return centres;
        }

        /** Marks the outline points with the dots onDraw draws. */
        private void showLandmarks() {
            pointsSet.clear();
            List<PointF> points = new ArrayList<>();
            for (List<ControlPoint> list : landmarkLists()) {
                for (ControlPoint p : list) {
                    points.add(p.point);
                }
            }
            for (Point centre : irisCentres()) {
                points.add(new PointF(centre));
            }
            for (PointF p : points) {
                BrushPoint dot = activity.new BrushPoint();
                dot.x = (int) p.x;
                dot.y = (int) p.y;
                dot.color = Color.WHITE;
                // The dot radius is 1% of the picture width, at least 1: 12 for a 1200-pixel
                // picture.
                dot.radius = Math.max(1, imageWidth / 100);
                pointsSet.add(dot);
            }
            invalidate();
        }

        /**
         * Builds teethLayerBitmap from the inner lip outline and the face pixels. It does nothing for an
         * empty or null innerLipPoints, and sets innerLipReady only after the bitmap is filled.
         */
        public void prepareInnerLip() {
            if (this.innerLipPoints != null && this.innerLipPoints.size() != 0) {
                Path teethOutlinePath = PathUtils.createPath(this.innerLipPoints);
                // Control points of the last two landmarks; they are not used further
                for (int i = this.innerLipPoints.size() + -2; i < this.innerLipPoints.size(); i++) {
                    if (i >= 0) {
                        BezierPoint bp = new BezierPoint(this);
                        bp.pointX = this.innerLipPoints.get(i).point.x;
                        bp.pointY = this.innerLipPoints.get(i).point.y;
                        if (i == 0) {
                            bp.controlX = (this.innerLipPoints.get(i + 1).point.x - bp.pointX) / 3.0f;
                            bp.controlY = (this.innerLipPoints.get(i + 1).point.y - bp.pointY) / 3.0f;
                        } else if (i == this.innerLipPoints.size() - 1) {
                            bp.controlX = (this.innerLipPoints.get(i - 1).point.x - bp.pointX) / 3.0f;
                            bp.controlY = (this.innerLipPoints.get(i - 1).point.y - bp.pointY) / 3.0f;
                        } else {
                            bp.controlX = (this.innerLipPoints.get(i + 1).point.x - this.innerLipPoints.get(i - 1).point.x) / 3.0f;
                            bp.controlY = (this.innerLipPoints.get(i + 1).point.y - this.innerLipPoints.get(i - 1).point.y) / 3.0f;
                        }
                    }
                }
                boolean first = true;
                float currentPointX = 0.0f;
                float currentPointY = 0.0f;
                for (int i2 = 0; i2 < this.innerLipPoints.size(); i2++) {
                    currentPointX = this.innerLipPoints.get(i2).point.x;
                    currentPointY = this.innerLipPoints.get(i2).point.y;
                    if (first) {
                        teethOutlinePath.moveTo(currentPointX, currentPointY);
                        first = false;
                    } else {
                        float previousX = this.innerLipPoints.get(i2 - 1).point.x;
                        float previousY = this.innerLipPoints.get(i2 - 1).point.y;
                        teethOutlinePath.cubicTo(previousX + 0.0f, previousY + 0.0f, currentPointX - 0.0f, currentPointY - 0.0f, currentPointX, currentPointY);
                    }
                }
                // faceRect2 is the face rect of the other tools: it is put back at the end, and the
                // teeth rect worked out in it below is kept in teethRect.
                Rect face = this.faceRect2;
                // faceRect2 holds the teeth box, padded by 2, while the layer is built.
                this.faceRect2 = PathUtils.getPaddedBounds(teethOutlinePath, this.committedBitmap, 2);
                teethOutlinePath.offset((float) (-this.faceRect2.left), (float) (-this.faceRect2.top));
                Paint shadowPaint = new Paint(1);
                shadowPaint.setColor(-1);
                shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
                shadowPaint.setMaskFilter(new BlurMaskFilter(5.0f, BlurMaskFilter.Blur.NORMAL));
                // A zero-area box skips the layer and leaves innerLipReady unchanged.
                if (this.faceRect2.width() * this.faceRect2.height() > 0) {
                    int[] pixels = new int[(this.faceRect2.width() * this.faceRect2.height())];
                    this.committedBitmap.getPixels(pixels, 0, this.faceRect2.width(), this.faceRect2.left, this.faceRect2.top, this.faceRect2.width(), this.faceRect2.height());
                    if (!(this.teethLayerBitmap == null || this.teethLayerBitmap.isRecycled())) {
                        this.teethLayerBitmap.recycle();
                    }
                    this.teethLayerBitmap = Bitmap.createBitmap(this.faceRect2.width(), this.faceRect2.height(), Bitmap.Config.ARGB_8888);
                    if (this.teethLayerBitmap != null && !this.teethLayerBitmap.isRecycled()) {
                        // The teeth shape is painted in white with a 5-pixel blur.
                        new Canvas(this.teethLayerBitmap).drawPath(teethOutlinePath, shadowPaint);
                        this.blurPaint = new Paint();
                        // The order matters: the outline is drawn first, then read back, combined
                        // with the face pixels copied before drawing, and written back into
                        // teethLayerBitmap.
                        int[] array = new int[(this.faceRect2.width() * this.faceRect2.height())];
                        this.teethLayerBitmap.getPixels(array, 0, this.faceRect2.width(), 0, 0, this.faceRect2.width(), this.faceRect2.height());
                        PathUtils.applyMask(pixels, array);
                        this.teethLayerBitmap.setPixels(array, 0, this.faceRect2.width(), 0, 0, this.faceRect2.width(), this.faceRect2.height());
                        this.innerLipReady = true;
                    }
                }
                this.teethRect = this.faceRect2;
                this.faceRect2 = face;
            }
        }

        /**
         * Requires at least six entries in detailPoints and rightContourPoints (indices 0, 1 and 5 are
         * read) and a non-null faceRect2. All coordinates are made relative to faceRect2's top-left
         * corner.
         */
        public void setFacePoints(FaceWarp maskBrush, int mWidthOfBlurSetting) {
            // Points are made relative to faceRect2.
            float startX1 = this.detailPoints.get(0).point.x - ((float) this.faceRect2.left);
            float startY1 = this.detailPoints.get(0).point.y - ((float) this.faceRect2.top);
            float endX1 = this.rightContourPoints.get(0).point.x - ((float) this.faceRect2.left);
            float endY1 = this.rightContourPoints.get(0).point.y - ((float) this.faceRect2.top);
            if (startY1 > endY1) {
                // Both branches place the point at startY + (endY - startY) * f, where f = 4 *
                // mWidthOfBlurSetting / 3000. A setting of 100 gives f of about 0.133 of the way
                // from detailPoints[0] towards rightContourPoints[0].
                this.primaryPoint = new FloatPoint(this, (endX1 - startX1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f + startX1, startY1 - (startY1 - endY1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f);
            } else {
                this.primaryPoint = new FloatPoint(this, (endX1 - startX1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f + startX1, (endY1 - startY1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f + startY1);
            }
            if (startY1 > endY1) {
                // anchor moves the same fraction f back from rightContourPoints[0] towards
                // detailPoints[0], so both points approach each other symmetrically.
                this.anchor = new FloatPoint(this, endX1 - (endX1 - startX1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f, (startY1 - endY1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f + endY1);
            } else {
                this.anchor = new FloatPoint(this, endX1 - (endX1 - startX1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f, endY1 - (endY1 - startY1) / 30.0f * 4.0f * ((float) mWidthOfBlurSetting) / 100.0f);
            }
            // The four new segments join primaryPoint to left contour points 1 and 5, and anchor
            // to right contour points 1 and 5.
            FaceWarp.Segment quadX1Y1X5Y5 = new FaceWarp.Segment((int) this.primaryPoint.cornerX, (int) this.primaryPoint.cornerY, (int) detailPoints.get(1).point.x - this.faceRect2.left, (int) detailPoints.get(1).point.y - this.faceRect2.top);
            FaceWarp.Segment quadX5Y5X1Y1 = new FaceWarp.Segment((int) detailPoints.get(5).point.x - this.faceRect2.left, (int) detailPoints.get(5).point.y - this.faceRect2.top, (int) this.primaryPoint.cornerX, (int) this.primaryPoint.cornerY);
            FaceWarp.Segment secondaryQuadX1Y1X5Y5 = new FaceWarp.Segment((int) this.anchor.cornerX, (int) this.anchor.cornerY, (int) rightContourPoints.get(1).point.x - this.faceRect2.left, (int) rightContourPoints.get(1).point.y - this.faceRect2.top);
            FaceWarp.Segment secondaryQuadX5Y5X1Y1 = new FaceWarp.Segment((int) rightContourPoints.get(5).point.x - this.faceRect2.left, (int) rightContourPoints.get(5).point.y - this.faceRect2.top, (int) this.anchor.cornerX, (int) this.anchor.cornerY);
            if (maskBrush == null) {
                maskBrush = new FaceWarp();
            } else if (maskBrush.quads[1] != null) {
                FaceWarp.Segment baseQuad = maskBrush.baseQuads[1];
                maskBrush.quads[0] = quadX1Y1X5Y5;
                maskBrush.quads[5] = quadX5Y5X1Y1;
                maskBrush.quads[7] = secondaryQuadX1Y1X5Y5;
                maskBrush.quads[12] = secondaryQuadX5Y5X1Y1;
            }
            // The outlines are rebuilt, then the four target segments fill slots 0, 5, 7 and 12 of
            // quads.
            fillPrimaryOutline(maskBrush);
            fillSecondaryOutline(maskBrush);
            maskBrush.quads[0] = quadX1Y1X5Y5;
            maskBrush.quads[5] = quadX5Y5X1Y1;
            maskBrush.quads[7] = secondaryQuadX1Y1X5Y5;
            maskBrush.quads[12] = secondaryQuadX5Y5X1Y1;
        }

        /**
         * Builds the two mirrored region masks; the style decides which end points are dropped
         * and around which landmark each path is scaled down.
         */
        public void buildBlushMasks(int blushStyle) {

            // Padding and blur radius: 1/12 of the face box width, such as 20 for 240 pixels, or
            // 50 without a face result.
            int offset = (skinResult != null) ? skinResult.bounds.width() / 12 : 50;

            // Both landmark lists must be non-empty. Otherwise nothing is rebuilt and blushMasksReady
            // keeps its old value.
            if (detailPoints == null || detailPoints.size() == 0 || rightContourPoints == null || rightContourPoints.size() == 0) {
                return;
            }

            // Working copies, so dropping end points leaves the view's lists untouched.
            List<ControlPoint> leftContour = new ArrayList<>();
            leftContour.addAll(detailPoints);
            List<ControlPoint> rightContour = new ArrayList<>();
            rightContour.addAll(rightContourPoints);

            if (leftContour.size() == 0 && skinResult != null && skinResult.detailPoints().size() != 0) {
                leftContour.addAll(skinResult.detailPoints());
            }

            if (leftContour.size() == 0) {
                leftBlushMaskPath = new Path();
            } else {
                // Styles 3 and 4 use the whole contour, style 2 drops the first point, and style 1
                // drops the first and the last.
                if (blushStyle == 3 || blushStyle == 4) {
                    leftBlushMaskPath = PathUtils.createPath(leftContour);
                } else if (blushStyle == 2) {
                    leftContour.remove(0);
                    leftBlushMaskPath = PathUtils.createPath(leftContour);
                } else if (blushStyle == 1) {
                    leftContour.remove(0);
                    leftContour.remove(leftContour.size() - 1);
                    leftBlushMaskPath = PathUtils.createPath(leftContour);
                }
            }

            // The mask box is the path bounds padded by offset, which leaves room for the blur.
            leftBlushMaskRect = PathUtils.getPaddedBounds(leftBlushMaskPath, committedBitmap, offset);
            // The path is made local to the mask bitmap.
            leftBlushMaskPath.offset(-leftBlushMaskRect.left, -leftBlushMaskRect.top);
            if (leftBlushMaskBitmap != null) {
                leftBlushMaskBitmap.recycle();
            }
            leftBlushMaskBitmap = Bitmap.createBitmap(leftBlushMaskRect.width(), leftBlushMaskRect.height(), Bitmap.Config.ARGB_8888);
            if (leftBlushMaskBitmap == null || leftBlushMaskBitmap.isRecycled()) {
                return;
            }
            leftBlushMaskCanvas = new Canvas(leftBlushMaskBitmap);
            blushColorPaint = new Paint();
            // The fill is blurred by offset pixels.
            blushColorPaint.setMaskFilter(new BlurMaskFilter(offset, BlurMaskFilter.Blur.NORMAL));
            // Shrink the path around a point between the landmarks
            Matrix matrix = new Matrix();
            if (leftContour.size() != 0) {
                // Each style scales the path about its own point between landmarks: style 4 to 45%
                // x 65%, style 2 to 45% x 55%, style 1 to 65% x 50%, style 3 to 45% x 55%.
                if (blushStyle == 4) {
                    matrix.setScale(0.45f, 0.65f,
                            (leftContour.get(3).point.x - leftContour.get(1).point.x) / 8.0f + leftContour.get(1).point.x - leftBlushMaskRect.left,
                            (leftContour.get(1).point.y - leftContour.get(3).point.y) / 4.0f + leftContour.get(3).point.y - leftBlushMaskRect.top);
                } else if (blushStyle == 2) {
                    matrix.setScale(0.45f, 0.55f,
                            (leftContour.get(3).point.x - leftContour.get(1).point.x) / 4.0f + leftContour.get(1).point.x - leftBlushMaskRect.left,
                            (leftContour.get(1).point.y - leftContour.get(3).point.y) / 2.0f + leftContour.get(3).point.y - leftBlushMaskRect.top);
                } else if (blushStyle == 1) {
                    matrix.setScale(0.65f, 0.5f,
                            (leftContour.get(2).point.x - leftContour.get(0).point.x) / 2.0f + leftContour.get(0).point.x - leftBlushMaskRect.left,
                            leftContour.get(0).point.y - leftBlushMaskRect.top);
                } else if (blushStyle == 3) {
                    matrix.setScale(0.45f, 0.55f,
                            (leftContour.get(4).point.x - leftContour.get(1).point.x) / 3.0f + leftContour.get(1).point.x - leftBlushMaskRect.left,
                            leftContour.get(1).point.y - leftBlushMaskRect.top);
                }

            }

            leftBlushMaskPath.transform(matrix);
            blushPaint = new Paint();
            // Sized to the mask box for PixelDrawTask's reads.
            leftBlushPixels = new int[leftBlushMaskRect.width() * leftBlushMaskRect.height()];

            // The right side repeats the left with mirrored pivot points.
            if (rightContour.size() == 0 && skinResult != null && skinResult.eyePoints().size() != 0) {
                rightContour.addAll(skinResult.eyePoints());
            }

            if (rightContour.size() == 0) {
                rightBlushMaskPath = new Path();
            } else {
                if (blushStyle == 3 || blushStyle == 4) {
                    rightBlushMaskPath = PathUtils.createPath(rightContour);
                } else if (blushStyle == 2) {
                    rightContour.remove(0);
                    rightBlushMaskPath = PathUtils.createPath(rightContour);
                } else if (blushStyle == 1) {
                    rightContour.remove(0);
                    rightContour.remove(rightContour.size() - 1);
                    rightBlushMaskPath = PathUtils.createPath(rightContour);
                }
            }

            rightBlushMaskRect = PathUtils.getPaddedBounds(rightBlushMaskPath, committedBitmap, offset);
            rightBlushMaskPath.offset(-rightBlushMaskRect.left, -rightBlushMaskRect.top);
            rightBlushMaskBitmap = Bitmap.createBitmap(rightBlushMaskRect.width(), rightBlushMaskRect.height(), Bitmap.Config.ARGB_8888);
            if (rightBlushMaskBitmap == null || rightBlushMaskBitmap.isRecycled()) {
                return;
            }
            acneStrokeCanvas = new Canvas(rightBlushMaskBitmap);
            // Mirrored counterpart of the scaling above
            Matrix matrix2 = new Matrix();
            if (rightContour.size() != 0) {
                if (blushStyle == 4) {
                    matrix2.setScale(0.45f, 0.65f,
                            rightContour.get(1).point.x - (rightContour.get(1).point.x - rightContour.get(3).point.x) / 8.0f - rightBlushMaskRect.left,
                            (rightContour.get(1).point.y - rightContour.get(3).point.y) / 4.0f + rightContour.get(3).point.y - rightBlushMaskRect.top);
                } else if (blushStyle == 2) {
                    matrix2.setScale(0.45f, 0.55f,
                            rightContour.get(1).point.x - (rightContour.get(1).point.x - rightContour.get(3).point.x) / 4.0f - rightBlushMaskRect.left,
                            (rightContour.get(1).point.y - rightContour.get(3).point.y) / 2.0f + rightContour.get(3).point.y - rightBlushMaskRect.top);
                } else if (blushStyle == 1) {
                    matrix2.setScale(0.65f, 0.5f,
                            rightContour.get(0).point.x - (rightContour.get(0).point.x - rightContour.get(2).point.x) / 2.0f - rightBlushMaskRect.left,
                            rightContour.get(0).point.y - rightBlushMaskRect.top);
                } else if (blushStyle == 3) {
                    matrix2.setScale(0.45f, 0.55f,
                            rightContour.get(1).point.x - (rightContour.get(1).point.x - rightContour.get(4).point.x) / 3.0f - rightBlushMaskRect.left,
                            rightContour.get(1).point.y - rightBlushMaskRect.top);
                }
            }
            rightBlushMaskPath.transform(matrix2);
            rightBlushMaskPixels = new int[rightBlushMaskRect.width() * rightBlushMaskRect.height()];
            // Set only after both masks exist.
            blushMasksReady = true;
        }

        /**
         * Needs activity.sourceBitmap to be set, because it is copied three times.
         */
        public BeautyView(BeautyActivity activity, Context context) {
            super(context);
            this.activity = activity;
            // Three mutable ARGB_8888 copies, since a Canvas needs a mutable bitmap.
            workingBitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            displayBitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            committedBitmap = activity.sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
            mainCanvas = new Canvas(workingBitmap);
            fillCanvas = new Canvas(committedBitmap);
            auxCanvas = new Canvas(displayBitmap);
            // drawCanvas2 starts without a bitmap.
            drawCanvas2 = new Canvas();
            // state starts with empty lists and zero levels.
            state = new RenderState(this, null);
            bitmapPaint = new Paint();
            bitmapPaint.setFilterBitmap(true);
            imageWidth = activity.sourceBitmap.getWidth();
            imageHeight = activity.sourceBitmap.getHeight();
            // ScaleListener applies pinches to imageMatrix.
            scaleGestureDetector = new ScaleGestureDetector(context, new ScaleListener(this, null));
            fillPaint = new Paint();
            circlePaint = new Paint();
            circles = new HashSet<>();
            // The landmark lists start empty, and applyFaceDetection fills them.
            leftEyePoints = new ArrayList<>();
            rightEyePoints = new ArrayList<>();
            noseLandmarks = new ArrayList<>();
            detailPoints = new ArrayList<>();
            rightContourPoints = new ArrayList<>();
            innerLipPoints = new ArrayList<>();
            outerLipPoints = new ArrayList<>();
            innerLipReady = false;
            eyesReady = false;
            foundationMasksReady = false;
            blushMasksReady = false;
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
         * Loads the acne map from detail.tmp.
         */
        public static void loadAcne(BeautyView view) {
            view.getAcneBitmapFromBuffer();
        }

        public static void fitMatrix(BeautyView view, int width, int height) {
            view.fitMatrixTo(width, height);
        }

        private void getAcneBitmapFromBuffer() {
            // The bitmap must match what AcneTask wrote: the same faceRect2 size and RGB_565.
            // rowBytes x height bytes are mapped.
            sourceBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
            try {
                String dirSeparator = activity.getString(2131689554);
                String filePath = Environment.getExternalStorageDirectory() + dirSeparator + "detail.tmp";
                File file = new File(filePath);
                RandomAccessFile rw = new RandomAccessFile(file, "rw");
                FileChannel channel = rw.getChannel();
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, sourceBitmap.getRowBytes() * faceRect2.height());
                sourceBitmap.copyPixelsFromBuffer(byteBuffer);
                channel.close();
                rw.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * A touch in ACNE mode (view coordinates): a patch of the committed face round the point,
         * evened out to its mean colour, becomes the newest layer, and the preview is redrawn.
         */
        public void addAcneLayer(float x, float y) {
            float[] point = {x, y};
            imageMatrix.invert(imageMatrix2);
            imageMatrix2.mapPoints(point);
            // Touches outside the face box add nothing.
            if (faceRect2 == null || !faceRect2.contains((int) point[0], (int) point[1])) {
                return;
            }
            // The patch radius is 1/16 of the face box width, at least 3: 20 for 320 pixels.
            int radius = Math.max(3, faceRect2.width() / 16);
            Rect bounds = new Rect((int) point[0] - radius, (int) point[1] - radius, (int) point[0] + radius, (int) point[1] + radius);
            // The square is clipped to the picture, so patches near the edge are smaller.
            bounds.intersect(0, 0, committedBitmap.getWidth(), committedBitmap.getHeight());
            Path circle = new Path();
            // The circle is centred on the touch, in the clipped box's coordinates.
            circle.addCircle(point[0] - bounds.left, point[1] - bounds.top, radius, Path.Direction.CW);
            Bitmap region = Bitmap.createBitmap(bounds.width(), bounds.height(), Bitmap.Config.ARGB_8888);
            PathUtils.fillRegion(drawCanvas2, circle, bounds, committedBitmap, region, fillPaint);
            Paint mean = new Paint();
            mean.setColor(PathUtils.averageColor(committedBitmap, bounds));
            Paint srcIn = new Paint();
            srcIn.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            Layer layer = new Layer();
            // Blended at strength 40, using the box's average colour.
            layer.bitmap = PathUtils.blendRegion(drawCanvas2, region, circle, mean, srcIn, 40);
            layer.rectX = bounds.left;
            layer.rectY = bounds.top;
            region.recycle();
            // The newest patch is added last, which is the one undo removes.
            layerSet.add(layer);
            hasAcneEdits = true;
            refreshPreview(this);
            renderPreview(this);
            invalidate();
        }

        /**
         * Reads dtlSmth.tmp into autoDetailBitmap and dstSmth.tmp into autoSmoothBitmap. Both must
         * have the faceRect2 size AutoBeautyTask wrote them with.
         */
        private void getAutoBeautyBitmapFromBuffer() {
            autoDetailBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
            autoSmoothBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
            try {
                String str = activity.getString(2131689554);
                String filePath = Environment.getExternalStorageDirectory() + str + "dtlSmth.tmp";
                File file = new File(filePath);
                RandomAccessFile rw = new RandomAccessFile(file, "rw");
                FileChannel channel = rw.getChannel();
                MappedByteBuffer byteBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, autoDetailBitmap.getRowBytes() * faceRect2.height());
                autoDetailBitmap.copyPixelsFromBuffer(byteBuffer);
                rw.close();
                String dirSeparator = activity.getString(2131689554);
                String dstPath2 = Environment.getExternalStorageDirectory() + dirSeparator + "dstSmth.tmp";
                File dstFile2 = new File(dstPath2);
                RandomAccessFile rw2 = new RandomAccessFile(dstFile2, "rw");
                FileChannel channel2 = rw2.getChannel();
                MappedByteBuffer mappedBuffer2 = channel2.map(FileChannel.MapMode.READ_WRITE, 0, autoSmoothBitmap.getRowBytes() * faceRect2.height());
                autoSmoothBitmap.copyPixelsFromBuffer(mappedBuffer2);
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
                // A new detail bitmap is made only when the file has content and the old bitmap is
                // missing or recycled.
                if (file.length() != 0) {
                    if (skinDetailBitmap == null || skinDetailBitmap.isRecycled()) {
                        skinDetailBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
                    }
                }
                RandomAccessFile rw = new RandomAccessFile(file, "rw");
                FileChannel channel = rw.getChannel();
                MappedByteBuffer mappedBuffer = channel.map(FileChannel.MapMode.READ_WRITE, 0, skinDetailBitmap.getRowBytes() * faceRect2.height());
                skinDetailBitmap.copyPixelsFromBuffer(mappedBuffer);
                rw.close();
                String dirSeparator = activity.getString(2131689554);
                String filePath2 = Environment.getExternalStorageDirectory() + dirSeparator + "dstSkin.tmp";
                File file2 = new File(filePath2);
                if (file2.length() != 0) {
                    if (skinSmoothBitmap == null || skinSmoothBitmap.isRecycled()) {
                        skinSmoothBitmap = Bitmap.createBitmap(faceRect2.width(), faceRect2.height(), Bitmap.Config.RGB_565);
                    }
                }
                RandomAccessFile rw2 = new RandomAccessFile(file2, "rw");
                FileChannel channel2 = rw2.getChannel();
                MappedByteBuffer mappedBuffer2 = channel2.map(FileChannel.MapMode.READ_WRITE, 0, skinSmoothBitmap.getRowBytes() * faceRect2.height());
                skinSmoothBitmap.copyPixelsFromBuffer(mappedBuffer2);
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
            // The old mask is freed before the face box is checked.
            if (enlargeBitmap != null) {
                enlargeBitmap.recycle();
            }
            // A missing or empty face box leaves foundationMasksReady unchanged.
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
            // The face oval is blurred by 1/6 of the face width.
            blurMaskPaint.setMaskFilter(new BlurMaskFilter(faceRect2.width() / 6, BlurMaskFilter.Blur.NORMAL));
            // fullPixels is allocated once, so it must keep the face box size it was made with.
            if (fullPixels == null) {
                fullPixels = new int[faceRect2.width() * faceRect2.height()];
            }
            layerPaint = new Paint();
            // Each missing landmark list returns early and leaves foundationMasksReady false. It becomes
            // true only when all three lists are present.
            if (leftEyePoints == null || leftEyePoints.size() == 0) {
                return;
            }
            foundationLeftEyePath = PathUtils.createPath(leftEyePoints);
            if (rightEyePoints == null || rightEyePoints.size() == 0) {
                return;
            }
            foundationRightEyePath = PathUtils.createPath(rightEyePoints);
            if (outerLipPoints == null || outerLipPoints.size() == 0) {
                return;
            }
            foundationLipPath = PathUtils.createPath(outerLipPoints);
            // Four corner triangles in face-box coordinates. For a 300 x 400 box the top-left one
            // has corners (0,0), (100,0) and (0,200).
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
            // The eye and lip paths move from picture coordinates to face-box coordinates.
            foundationLeftEyePath.offset(-faceRect2.left, -faceRect2.top);
            foundationRightEyePath.offset(-faceRect2.left, -faceRect2.top);
            foundationLipPath.offset(-faceRect2.left, -faceRect2.top);
            foundationMasksReady = true;
        }

        /**
         * Starts an animated move by (f, f2). The step counter resets, a pending move is removed
         * and the new one is posted.
         */
        public void scheduleTranslate(float f, float f2) {

            translateStep = 0;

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
            if (width <= 0 || height <= 0) return;
            float bitmapWidth = activity.sourceBitmap.getWidth();
            float bitmapHeight = activity.sourceBitmap.getHeight();
            // The smaller ratio fits the whole picture. 1000 x 2000 into 1080 x 1500 gives
            // min(1.08, 0.75) = 0.75: a 750 x 1500 image centred with dx 165 and dy 0.
            float scale = Math.min((float) width / bitmapWidth, (float) height / bitmapHeight);
            minScale = scale;
            // New matrices, so any zoom, pan or turn is dropped.
            imageMatrix = new Matrix();
            imageMatrix2 = new Matrix();
            imageMatrix.reset();
            imageMatrix.postScale(scale, scale);
            // Ensure a centered start view
            float dx = (width - bitmapWidth * scale) / 2f;
            float dy = (height - bitmapHeight * scale) / 2f;
            imageMatrix.postTranslate(dx, dy);
            invalidate();
        }

        /**
         * Builds the brighten paths of both eyes from smoothed outlines, padded by 5 and made
         * local to their boxes.
         */
        public void prepareStrokes() {
            // dirty marks the paths as built.
            dirty = true;
            circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            fillPaint.setColor(Color.WHITE);
            fillPaint.setStyle(Paint.Style.FILL_AND_STROKE);
            fillPaint.setAntiAlias(true);
            if (leftEyePoints != null && leftEyePoints.size() != 0) {
                leftBrightenPath = PathUtils.createPath(ControlPoint.smooth(leftEyePoints, 2, 20));
                leftBrightenRect = PathUtils.getPaddedBounds(leftBrightenPath, committedBitmap, 5);
                leftBrightenPath.offset(-leftBrightenRect.left, -leftBrightenRect.top);
                // Without right-eye points, rightBrightenPath and rightBrightenRect keep their previous values.
                if (rightEyePoints == null || rightEyePoints.size() == 0) {
                    return;
                }
                rightBrightenPath = PathUtils.createPath(ControlPoint.smooth(rightEyePoints, 2, 20));
                rightBrightenRect = PathUtils.getPaddedBounds(rightBrightenPath, committedBitmap, 5);
                rightBrightenPath.offset(-rightBrightenRect.left, -rightBrightenRect.top);
            }
        }

        /**
         * Eye boxes for ENLARGE, measured from each eye outline together with the nose landmarks.
         */
        public void buildRects() {
            leftEyeBounds = PathUtils.regionBounds(leftEyePoints, noseLandmarks, activity.sourceBitmap);
            rightEyeBounds = PathUtils.regionBounds(rightEyePoints, noseLandmarks, activity.sourceBitmap);
            rectsReady = true;
        }

        public void buildOverlays() {
            // lipMode marks the eye-bag patches as built.
            lipMode = true;
            circlePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

            // Overlays are built only when leftEyePoints has entries. Skin overlays also need
            // rightEyePoints.
            if (leftEyePoints != null && leftEyePoints.size() != 0) {

                // 0x00000002 and 0x00000014 are the same 2 and 20 passed for rightEyePoints below.
                enlargePath = PathUtils.createPath(
                        ControlPoint.smooth(leftEyePoints, 0x00000002, 0x00000014));
                // moveUnderEye shifts the outline to below the eye.
                PathUtils.moveUnderEye(enlargePath);

                enlargeRect = PathUtils.getBounds(enlargePath, committedBitmap);
                if (rightEyePoints != null && rightEyePoints.size() != 0) {

                    rightUnderEyePath = PathUtils.createPath(ControlPoint.smooth(rightEyePoints, 2, 20));
                    PathUtils.moveUnderEye(rightUnderEyePath);

                    rightUnderEyeRect = PathUtils.getBounds(rightUnderEyePath, committedBitmap);

                    fillPaint.setColor(PathUtils.averageColor(committedBitmap, enlargeRect));
                    eyebagBitmap = Bitmap.createBitmap(enlargeRect.width(), enlargeRect.height(), Bitmap.Config.ARGB_8888);
                    PathUtils.fillRegion(drawCanvas2, enlargePath, enlargeRect, committedBitmap, eyebagBitmap, fillPaint);

                    // The fill colour is sampled again, this time under the right eye, before the
                    // second bitmap is drawn.
                    fillPaint.setColor(PathUtils.averageColor(committedBitmap, rightUnderEyeRect));
                    rightUnderEyeBitmap = Bitmap.createBitmap(rightUnderEyeRect.width(), rightUnderEyeRect.height(), Bitmap.Config.ARGB_8888);
                    PathUtils.fillRegion(drawCanvas2, rightUnderEyePath, rightUnderEyeRect, committedBitmap, rightUnderEyeBitmap, fillPaint);

                    // paths are made relative to their own bitmaps
                    enlargePath.offset(-enlargeRect.left, -enlargeRect.top);
                    rightUnderEyePath.offset(-rightUnderEyeRect.left, -rightUnderEyeRect.top);

                }
            }

        }

        /**
         * Builds the base outline in faceData and a target outline for level 0.
         */
        public void resetMask() {
            // isLandmark marks the outlines as built.
            isLandmark = true;
            faceData = new FaceWarp();
            fillPrimaryOutline(faceData);
            fillSecondaryOutline(faceData);
            // The target outline starts as the base one, so level 0 has a whole outline to draw.
            setFacePoints(faceData, 0);
        }

        /**
         * Picture centre mapped into view coordinates, the pivot for turning and flipping.
         */
        public PointF getCenterOfImage() {
            if (centerPoint == null) {
                centerPoint = new PointF();
            }

            if (lastPoint == null) {
                lastPoint = new float[2];
            }

            lastPoint[1] = imageHeight / 2.0f;
            lastPoint[0] = imageWidth / 2.0f;
            imageMatrix.mapPoints(lastPoint);
            centerPoint.set(lastPoint[0], lastPoint[1]);

            return centerPoint;
        }

        /**
         * Length of the matrix's first column, which is the zoom even when the picture is turned.
         * At zoom 2 turned 90 degrees, the values 0 and 2 give 2.
         */
        public float getScale() {
            imageMatrix.getValues(matrixValues);

            float scale = (float) Math.sqrt(matrixValues[0] * matrixValues[0] + matrixValues[3] * matrixValues[3]);
            // A zero scale reads as 1.
            if (scale <= 0) {
                scale = 1.0f;
            }

            return scale;
        }

        @Override
        public void onSizeChanged(int width, int height, int oldW, int oldH) {
            super.onSizeChanged(width, height, oldW, oldH);

            // viewWidth receives the view width and viewHeight the view height;
            // setScaleMatrix reads them back in that role for ops 0 and 1.
            activity.viewWidth = width;
            activity.viewHeight = height;
            fitMatrixTo(width, height);
        }

        /**
         * Op 0 fits with the origin offset, 1 refits through fitMatrixTo, 2 and 3 turn by +90 and
         * -90 degrees about the picture centre, 4 mirrors left to right and 5 top to bottom. Any
         * other value only redraws.
         */
        public void setScaleMatrix(int op) {
            PointF ps = getCenterOfImage();
            if (op == 0) {
                float scale, transX, transY;

                imageMatrix.reset();
                // Fit scale: the smaller of the width and height ratios.
                scale = Math.min(activity.viewWidth / (float) imageWidth, activity.viewHeight / (float) imageHeight);

                transX = ((activity.viewWidth - imageWidth * scale) / 2F) + originX;
                transY = ((activity.viewHeight - imageHeight * scale) / 2F) + originY;

                imageMatrix.postScale(scale, scale);
                imageMatrix.postTranslate(transX, transY);

            } else if (op == 1) {

                fitMatrixTo(activity.viewWidth, activity.viewHeight);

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

        // Other forms of some classes above; nothing creates them.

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

        private class BitmapHolderAlt {
            public int layerX;
            public int layerY;
            public Bitmap bitmap;
        }

        class BezierPointAlt {
            public float controlX, controlY;
            public float pointX, pointY;

            @Override
            public String toString() {
                return pointX + ", " + pointY;
            }
        }

        public class FloatPointAlt {
            public float cornerX, cornerY;

            public FloatPointAlt(float x, float y) {
                this.cornerX = x;
                this.cornerY = y;
            }
        }

        // Moves the image one step per run until maxSize steps are done.
        class TranslateRunnableAlt implements Runnable {
            public final BeautyView view;
            public final float distanceX;
            public final float distanceY;

            public TranslateRunnableAlt(BeautyView view, float distanceX, float distanceY) {
                this.view = view;
                this.distanceX = distanceX;
                this.distanceY = distanceY;
            }

            @Override
            public void run() {
                // The counter increments before the check, so starting from erodeSize 0 exactly
                // maxSize steps run. Each step moves distance / maxSize, so 20 steps of 100 / 20
                // add up to 100 px, spaced stepDelayMs (15) ms apart. erodeSize must be reset
                // before posting again, or only one step runs.
                view.erodeSize++;
                view.imageMatrix.postTranslate(distanceX / view.maxSize, distanceY / view.maxSize);
                boolean isContinue = view.erodeSize < view.maxSize;
                if (isContinue) {
                    view.postDelayed(this, view.stepDelayMs);
                }

                view.postInvalidate();
            }

        }

        private class ScaleListenerAlt extends ScaleGestureDetector.SimpleOnScaleGestureListener {
            public final BeautyView view;

            public ScaleListenerAlt(BeautyView view) {
                this.view = view;
            }

            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float[] points = new float[]{detector.getFocusX(), detector.getFocusY()};

                float scaleValue = detector.getScaleFactor();
                scaleValue = Math.max(0.1f, Math.min(scaleValue, 5.0f));

                view.imageMatrix.postScale(scaleValue, scaleValue, points[0], points[1]);

                view.imageMatrix.getValues(view.matrixValues);

                // If the new scale (getScale) falls below minScale, a second postScale about the
                // same focus lifts it back to exactly minScale. For example, at 0.05 the factor is
                // 0.1 / 0.05 = 2.
                if (view.getScale() < view.minScale) {
                    scaleValue = view.minScale / view.getScale();
                    view.imageMatrix.postScale(scaleValue, scaleValue, points[0], points[1]);
                }

                view.invalidate();

                return true;
            }
        }

        private class StrokeStateAlt {
            public List<ControlPoint> acneStrokePoints = new ArrayList<>();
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
}
