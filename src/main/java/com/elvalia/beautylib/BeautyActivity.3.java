package com.elvalia.beautylib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.ViewFlipper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import editor.BeautyController;
import editor.CloseClickListener;
import editor.ControlPoint;
import editor.EffectSettings;
import editor.FaceLoaderListener;
import editor.FirstAdListener;
import editor.PathUtils;
import editor.SecondAdListener;
import com.facebook.ads.InterstitialAd;
import com.elvalia.lyrebirdlibrary.EffectFragment;
import com.u.securekeys.SecureEnvironment;
import model.FaceModelTable;
import java.util.List;

import musicpic.makeup.beauty.selfie.beautycamera.activity.CropActivity;

public class BeautyActivity extends AppCompatActivity {

    public static String dataPath;
    public Animation slideInAnimation;
    public TextView statusText;
    public Animation slideOutAnimation;
    public BeautyController effectAdapter;
    public SeekBar intensitySeekBar;
    public La.i_2 effectListener;
    public View panelView;
    public Dialog loadingDialog;
    public InterstitialAd facebookAd;
    public int acneLevel;
    public InterstitialAd interstitialAd;
    public int blushValue;
    public int mode;
    public ProgressDialog progressDialog;
    public Bitmap sourceBitmap;
    public LinearLayout toolbarLayout;
    public TextView valueText;
    public ViewFlipper viewFlipper;
    public ImageView previewImage;
    public RecyclerView effectList;
    public SeekBar amountSeekBar;
    public View bottomPanel;
    public View compareView;
    public EffectFragment effectFragment;
    public int[] faceLandmarks;
    public int[] faceRect;
    public EffectSettings effectSettings;
    public ViewGroup container;
    public ViewGroup canvasContainer;
    public Switch toggleSwitch;
    public View overlayView;
    public ProgressDialog faceProgressDialog;
    public ImageView beforeImage;
    public ProgressDialog acneProgressDialog;
    public BeautyView beautyView;
    public TextView colorLabel;
    public ImageView afterImage;
    public ProgressDialog autoDialog;
    public ImageView compareView2;
    public ImageView afterImage2;
    public ProgressDialog progressDialog2;
    public ImageView resultImage;
    public SeekBar autoSeekBar;
    public LinearLayout sliderLayout;
    public SeekBar smoothSeekBar;
    public Context appContext = this;
    public boolean isAcneDetecting;
    public boolean acneApplied;
    public boolean isBeautyDetecting;
    public boolean faceDetected;
    public boolean isFaceDetecting;
    public boolean detailEnabled;
    public boolean isSmoothDetecting;
    public SeekBar.OnSeekBarChangeListener seekBarListener;
    public int ccTab;
    public int effectCount;
    public BeautyActivity.EditMode currentMode;
    public BeautyActivity.EditMode pendingMode;

    class FilterIndexListener implements EffectSettings.SelectCallback {
        public final BeautyActivity activity;

        public FilterIndexListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onSelected(int index) {
            // Stores only the index. Any redraw has to be started elsewhere.
            activity.mode = index;
        }
    }

    class AcneSliderListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public AcneSliderListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChanged(int value) {
            // The value is stored first, so a task started later still reads the latest level even
            // if nothing starts now.
            activity.smoothLevel = value;
            // The first check may prepare the data. The second check runs afterwards, so if
            // preparation finished synchronously the task starts in this same call.
            if (!activity.isFaceDetecting && !activity.beautyView.smoothReady) {
                activity.beautyView.prepareSmooth();
            }
            if (!activity.isFaceDetecting && activity.beautyView.smoothReady) {
                // Every slider change starts a new task on the thread pool. Earlier tasks are not
                // cancelled, so several can run at the same time.
                new SmoothEffectTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

    class AcneChangeListener implements BeautyController.ChangeListener {
        public final BeautyActivity activity;

        public AcneChangeListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onItemChanged(int position) {
            // The preview is rebuilt first, and invalidate then makes the view draw it.
            BeautyView.renderPreview(activity.beautyView);
            activity.beautyView.invalidate();
        }
    }

    class AcneValueListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public AcneValueListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChanged(int value) {
            activity.acneLevel = value;
            // prepareAcne is called with argument 1 only when acne data is not ready yet. While
            // face detection is running, neither preparation nor the task happens.
            if (!activity.isFaceDetecting && !activity.beautyView.acneReady) {
                activity.beautyView.prepareAcne(1);
            }
            if (!activity.isFaceDetecting && activity.beautyView.acneReady) {
                new AcneEffectTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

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

    class BeautyValueListener implements BeautyController.DetectorListener {
        public final BeautyActivity activity;

        public BeautyValueListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onValueChanged(int value) {
            activity.blushValue = value;
            // Same order as the other value listeners: store the value, prepare if needed, then
            // start the task once the data is ready.
            if (!activity.isFaceDetecting && !activity.beautyView.beautyReady) {
                activity.beautyView.prepareBeauty();
            }
            if (!activity.isFaceDetecting && activity.beautyView.beautyReady) {
                new BeautyEffectTask(activity, activity.beautyView).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            }
        }
    }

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
    public final void applyModeChange() {
        // Branches on the ordinal of currentMode, so reordering or inserting EditMode constants
        // changes which branch runs. Ordinals not listed here do nothing.
        switch (currentMode.ordinal()) {
            case 6:
                // The shared source bitmap is recycled only when blushReady is false and no acne
                // detection is running.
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
                if (beautyView.eyeColorBitmap != null) {
                    beautyView.eyeColorBitmap.recycle();
                }
                break;

            case 13:
                // Checking isRecycled first keeps a second mode change from touching a bitmap this
                // branch already released.
                if (beautyView.eyebagBitmap != null && !beautyView.eyebagBitmap.isRecycled()) {
                    beautyView.eyebagBitmap.recycle();
                }
                if (beautyView.skinBitmap != null && !beautyView.skinBitmap.isRecycled()) {
                    beautyView.skinBitmap.recycle();
                }
                // Clearing lipMode here means the next mode starts with it off, whatever the
                // previous mode set.
                beautyView.lipMode = false;
                break;

            case 2:
                if (!isAcneDetecting && beautyView.sourceBitmap != null) {
                    beautyView.sourceBitmap.recycle();
                }
                // The acne result is treated as not applied once its source bitmap may have been
                // released.
                acneApplied = false;
                break;

            case 1:
                // Shows the status text and intensity slider again when leaving this mode.
                statusText.setVisibility(View.VISIBLE);
                intensitySeekBar.setVisibility(View.VISIBLE);

                if (beautyView.pointsSet != null) {
                    beautyView.pointsSet.clear();
                }
                // Only EYECOLOR, LIP and TEETH are switched to here. For any other pending mode,
                // currentMode keeps its old value.
                if (pendingMode.equals(EditMode.EYECOLOR)) {
                    showPage(5);
                    currentMode = pendingMode;

                    // Restoring is all or nothing per item: a point or list is restored only when
                    // both the live and the saved copy exist.
                    if (beautyView.anchorPoint != null && beautyView.state.savedAnchor != null) {
                        beautyView.anchorPoint.x = beautyView.state.savedAnchor.x;
                        beautyView.anchorPoint.y = beautyView.state.savedAnchor.y;
                    }

                    if (beautyView.rightEyeCenter != null && beautyView.state.savedRightEye != null) {
                        beautyView.rightEyeCenter.x = beautyView.state.savedRightEye.x;
                        beautyView.rightEyeCenter.y = beautyView.state.savedRightEye.y;
                    }

                    if (beautyView.acnePoints != null && beautyView.state.savedAcnePoints != null) {
                        // Clear plus addAll copies the saved points into the existing list, so
                        // anything still holding a reference to that list sees the restored
                        // contents.
                        beautyView.acnePoints.clear();
                        beautyView.acnePoints.addAll(beautyView.state.savedAcnePoints);
                    }
                    if (beautyView.browLandmarks != null && beautyView.state.savedBrowLandmarks != null) {
                        beautyView.browLandmarks.clear();
                        beautyView.browLandmarks.addAll(beautyView.state.savedBrowLandmarks);
                    }
                } else if (pendingMode.equals(EditMode.LIP)) {
                    showPage(5);
                    currentMode = pendingMode;
                    if (beautyView.chinLandmarks != null && beautyView.state.savedChinLandmarks != null) {
                        beautyView.chinLandmarks.clear();
                        beautyView.chinLandmarks.addAll(beautyView.state.savedChinLandmarks);
                    }
                    if (beautyView.cheekLandmarks != null) {
                        // This branch returns before the shared invalidate below; it redraws only
                        // when cheekLandmarks is null.
                        return;
                    }
                    beautyView.invalidate();
                    return;
                } else if (pendingMode.equals(EditMode.TEETH)) {
                    showPage(0);
                    currentMode = pendingMode;
                    if (beautyView.cheekLandmarks != null && beautyView.state.savedCheekLandmarks != null) {
                        beautyView.cheekLandmarks.clear();
                        beautyView.cheekLandmarks.addAll(beautyView.state.savedCheekLandmarks);
                    }
                }
                beautyView.invalidate();
                break;

            default:
                break;
        }
    }

    public void attachEffectFragment() {
        // Runs only once per activity instance. The callback is set only on that first call.
        if (this.effectFragment == null) {
            //find fragment
            this.effectFragment = (EffectFragment) this.l().a("MY_FRAGMENT");

            //if not found, create
            if (this.effectFragment == null) {
                // A new fragment starts inactive, takes the landmark bitmap and gets the launch
                // extras as its arguments.
                this.effectFragment = new EffectFragment();
                this.effectFragment.setActive(false);

                this.effectFragment.setBitmap(this.beautyView.landmarkBitmap);

                this.effectFragment.f(this.getIntent().getExtras());

                O.z_2 fragmentManager = this.l().a();
                ((O.a_2) fragmentManager).a(R.id.manage_view_effect, this.effectFragment, "MY_FRAGMENT", 1);
                fragmentManager.a();
            } else {
                // A restored fragment keeps its own arguments, but it gets the current bitmap, is
                // made inactive and has its selection reset to the first item.
                this.effectFragment.setBitmap(this.beautyView.landmarkBitmap);
                this.effectFragment.setActive(false);
                this.effectFragment.setSelection(0);
            }

            //set listener
            this.effectFragment.callback = new EffectListener(this);
        }
    }

    public class EffectListener
            implements EffectFragment.Callback {
        public final BeautyActivity activity;

        public EffectListener(BeautyActivity activity) {
            this.activity = activity;
        }
    }

    public void showSmoothControls() {
        // Each show*Controls call builds a new adapter with a range of 100 and its own pair of
        // listeners. The RecyclerView is bound to effectAdapter only in onCreate, so a new adapter
        // shows only after setAdapter is called again.
        this.effectAdapter = new BeautyController(PathUtils.MODE_FIRST, new BeautyActivity.AcneChangeListener(this), 100, false);
        this.effectAdapter.detectorListener = (new BeautyActivity.AcneSliderListener(this));
    }

    public void showAcneControls() {
        this.effectAdapter = new BeautyController(PathUtils.MODE_SECOND, new BeautyActivity.AcneResetListener(this), 100, false);
        this.effectAdapter.detectorListener = (new BeautyActivity.AcneValueListener(this));
    }

    public void showBeautyControls() {
        this.effectAdapter = new BeautyController(PathUtils.MODE_THIRD, new BeautyActivity.BeautyResetListener(this), 100, false);
        this.effectAdapter.detectorListener = (new BeautyActivity.BeautyValueListener(this));
    }

    public void initFilterAdapter() {
        if (this.beautyView.cheekBitmap == null) {
            // The copy is made once and is mutable ARGB_8888, so it can be drawn on without
            // changing sourceBitmap.
            this.beautyView.cheekBitmap = this.sourceBitmap.copy(android.graphics.Bitmap.Config.ARGB_8888, true);
        }
        if (EffectFragment.sharedData == null) {
            EffectFragment.initSharedData();
        }

        BeautyActivity.FilterChangeListener filterListener = new BeautyActivity.FilterChangeListener(this);
        int[] indexes = new int[33];
        // INDEX_TABLE must hold at least 33 entries, or arraycopy throws
        // IndexOutOfBoundsException.
        System.arraycopy(FaceModelTable.INDEX_TABLE, 0, indexes, 0, 33);

        EffectSettings settings = new EffectSettings(indexes, filterListener, 2131034202, 2131034201, 100, false);
        this.effectSettings = settings;
        // Selecting an item only records its index in mode. Nothing is redrawn here.
        this.effectSettings.selectCallback = (new BeautyActivity.FilterIndexListener(this));
    }

    public void showEyeControls() {
        this.effectAdapter = new BeautyController(PathUtils.MODE_FOURTH, new BeautyActivity.EyeChangeListener(this), 100, false);
        this.effectAdapter.detectorListener = (new BeautyActivity.EyeSliderListener(this));
    }

    @Override
    @SuppressLint("WrongConstant")
    public void onCreate(Bundle savedInstanceState) {
        android.view.WindowManager windowManager;
        super.onCreate(savedInstanceState);
        this.getWindow().setFlags(1024, 1024);
        this.setContentView(2131492892);
        this.loadingDialog = new Dialog(BeautyActivity.this, 2131755518);
        this.loadingDialog.requestWindowFeature(1);
        this.loadingDialog.getWindow().setLayout(-1, -1);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setContentView(2131492902);
        loadingDialog.setCanceledOnTouchOutside(false);

        // A new ad object is made only when none exists or the existing one has not loaded. An
        // already loaded ad is kept across this call.
        if (this.facebookAd == null || !this.facebookAd.isAdLoaded()) {
            this.facebookAd = new InterstitialAd(BeautyActivity.this, SecureEnvironment.getString("fb_inter2"));
            this.facebookAd.setAdListener(new FirstAdListener(this));
        }

        // loadAd is skipped for an ad that has already loaded.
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

        this.faceProgressDialog = new android.app.ProgressDialog(this);
        this.faceProgressDialog.setMessage(this.getString(2131689552));
        this.faceProgressDialog.setCancelable(false);

        this.acneProgressDialog = new android.app.ProgressDialog(this);
        this.acneProgressDialog.setMessage(this.getString(2131689586));
        this.acneProgressDialog.setCancelable(false);

        this.autoDialog = new android.app.ProgressDialog(this);
        this.autoDialog.setMessage(this.getString(2131689551));
        this.autoDialog.setCancelable(false);

        this.progressDialog2 = new android.app.ProgressDialog(this);
        this.progressDialog2.setMessage(this.getString(2131689525));
        this.progressDialog2.setCancelable(false);

        this.progressDialog = new android.app.ProgressDialog(this);
        this.progressDialog.setMessage(this.getString(2131689603));
        this.progressDialog.setCancelable(false);

        Bundle arguments = this.getIntent().getExtras();
        // The image comes from a static field on CropActivity, not from the intent, so it must be
        // set before this activity starts.
        this.sourceBitmap = CropActivity.croppedBitmap;

        // Without an image the activity shows a message and finishes. Returning here matters:
        // beautyView and every view below stay unset.
        if (this.sourceBitmap == null) {
            android.widget.Toast toast = android.widget.Toast.makeText(this.appContext, 2131689598, android.widget.Toast.LENGTH_LONG);
            toast.setGravity(17, toast.getXOffset() / 2, toast.getYOffset() / 2);
            toast.show();
            this.finish();
            return;
        }

        this.beautyView = new BeautyView(this, this);

        if (savedInstanceState != null) {
            // When state is restored, these keys must match the ones written on save, spelling
            // included, or the values silently fall back to null, false or 0.
            this.faceLandmarks = savedInstanceState.getIntArray("faceLandmarks");
            this.faceRect = savedInstanceState.getIntArray("faceRect");

            this.isFaceDetecting = savedInstanceState.getBoolean("isFaceDetecting");
            this.isAcneDetecting = savedInstanceState.getBoolean("isAcneDetecting");
            this.isSmoothDetecting = savedInstanceState.getBoolean("isSmoothDetecting");
            this.isBeautyDetecting = savedInstanceState.getBoolean("isBeautyDetecting");
            this.mode = savedInstanceState.getInt("selectedFilterIndex");

            this.beautyView.state.drawnLeft = savedInstanceState.getBoolean("isDrawedLeft");
            this.beautyView.state.drawnRight = savedInstanceState.getBoolean("isDrawedRgiht");
            this.beautyView.state.savedFilterIndex = savedInstanceState.getInt("savedFilterIndex");
            this.beautyView.eyeBallUnset = savedInstanceState.getBoolean("isFirstTime");
            // The second argument tells face detection whether state was restored.
            this.applyFaceDetection(this.beautyView, true);
        } else {
            this.applyFaceDetection(this.beautyView, false);
        }

        int sdkInt = Build.VERSION.SDK_INT;
        Point displaySize = new Point();

        windowManager.getDefaultDisplay().getSize(displaySize);
        int screenWidth = displaySize.x;
        int screenHeight = displaySize.y;
        this.toggleSwitch = (Switch) this.findViewById(R.id.switchButton);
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
        this.slideInAnimation = AnimationUtils.loadAnimation(this.appContext, 2130771982);
        this.slideOutAnimation = AnimationUtils.loadAnimation(this.appContext, 2130771983);

        this.container = (ViewGroup) this.findViewById(R.id.manage_view_compare);
        this.container.setClickable(true);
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
        // All four sliders share one listener and the same maximum of 25, so the listener has to
        // tell them apart by the SeekBar it receives.
        this.intensitySeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.smoothSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.autoSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        int maxValue = 25;
        this.autoSeekBar.setMax(maxValue);
        this.intensitySeekBar.setMax(maxValue);
        this.smoothSeekBar.setMax(maxValue);
        this.amountSeekBar = (SeekBar) this.findViewById(R.id.seek_bar_placeholder);
        this.amountSeekBar.setOnSeekBarChangeListener(this.seekBarListener);
        this.amountSeekBar.setMax(maxValue);

        this.canvasContainer = (ViewGroup) this.findViewById(R.id.manage_view_canvas);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -2);
        layoutParams.addRule(2, R.id.manage_bottom_menu_layout);
        layoutParams.addRule(3, R.id.manage_top_menu_layout);
        // beautyView is added in code, between the top and bottom menu layouts, because it is
        // created above rather than inflated from the layout.
        this.canvasContainer.addView(this.beautyView, layoutParams);

        this.overlayView = this.findViewById(R.id.manage_bottom_menu_layout);
        this.compareView = this.findViewById(R.id.manage_view_effect);
        this.compareView.setClickable(true);
        // The fragment must be attached after beautyView exists, because it reads
        // beautyView.landmarkBitmap.
        this.attachEffectFragment();
        this.viewFlipper = (ViewFlipper) this.findViewById(R.id.manage_effect_surface);
        this.viewFlipper.setDisplayedChild(4);
        this.viewFlipper.bringToFront();

        // initFilterAdapter must run before filterList.setAdapter, which reads effectSettings.
        this.initFilterAdapter();
        RecyclerView filterList = (RecyclerView) this.findViewById(R.id.effect_recycler_view);

        this.effectList = (RecyclerView) this.findViewById(R.id.recycler_sliders_view);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this.appContext);

        filterLayoutManager.i(0);
        filterList.setLayoutManager(filterLayoutManager);
        filterList.setAdapter(this.effectSettings);
        filterList.setItemAnimator(new Z.k_2());
        LinearLayoutManager sliderLayoutManager = new LinearLayoutManager(this.appContext);
        sliderLayoutManager.i(0);
        this.effectList.setLayoutManager(sliderLayoutManager);
        // effectAdapter is null here unless a show*Controls method ran earlier, in which case the
        // list starts empty.
        this.effectList.setAdapter(this.effectAdapter);
        this.effectList.setItemAnimator(new Z.k_2());
        this.findViewById(R.id.confirm_button).bringToFront();
    }

    public BeautyActivity() {
        int previousTab = this.ccTab;
        isAcneDetecting = false;
        acneApplied = false;
        isBeautyDetecting = false;
        faceDetected = true;
        // isFaceDetecting starts true, so no slider listener starts an effect task until face
        // detection reports success.
        isFaceDetecting = true;
        detailEnabled = true;
        isSmoothDetecting = false;
        // The shared slider listener is created here so it already exists when onCreate attaches
        // it to the sliders.
        seekBarListener = new BeautyActivity.SliderListener(this);
        this.ccTab = 1;
        effectCount = 3;
        pendingMode = currentMode = BeautyActivity.EditMode.NONE;
    }

    /**
     * Static accessor so code outside this class can reach the loading dialog.
     */
    public static Dialog getLoadingDialog(BeautyActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Static forwarder to drawRegions.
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
        Paint maskPaint = new Paint();
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        // If either outline is null or empty, nothing is drawn and nothing is allocated.
        if (firstPoints != null && firstPoints.size() != 0 && secondPoints != null && secondPoints.size() != 0) {
            Path firstPath = PathUtils.toPath(ControlPoint.interpolate(firstPoints, 2, 20));
            Path secondPath = PathUtils.toPath(ControlPoint.interpolate(secondPoints, 2, 20));
            // The first offset moves points from image coordinates into the bitmap, which covers
            // bounds. For example, with bounds.left = 100, a point at x = 150 lands at 50.
            firstPath.offset(-bounds.left, -bounds.top);
            secondPath.offset(-bounds.left, -bounds.top);
            Rect firstBounds = PathUtils.getBounds(firstPath, bitmap);
            Rect secondBounds = PathUtils.getBounds(secondPath, bitmap);
            Paint fillPaint = new Paint();
            // Each region is filled with the average colour of the bitmap inside that region's
            // bounding box.
            fillPaint.setColor(PathUtils.averageColor(bitmap, firstBounds));
            Bitmap firstRegion = Bitmap.createBitmap(firstBounds.width(), firstBounds.height(), Bitmap.Config.ARGB_8888);
            Canvas regionCanvas = new Canvas();
            PathUtils.fillRegion(regionCanvas, firstPath, firstBounds, bitmap, firstRegion, fillPaint);
            fillPaint.setColor(PathUtils.averageColor(bitmap, secondBounds));
            Bitmap secondRegion = Bitmap.createBitmap(secondBounds.width(), secondBounds.height(), Bitmap.Config.ARGB_8888);
            PathUtils.fillRegion(regionCanvas, secondPath, secondBounds, bitmap, secondRegion, fillPaint);
            // The second offset moves each path into its own region bitmap. Continuing the
            // example, with firstBounds.left = 40, x = 50 becomes 10.
            firstPath.offset(-firstBounds.left, -firstBounds.top);
            secondPath.offset(-secondBounds.left, -secondBounds.top);
            // maskPaint uses SRC_IN, so only pixels inside the path survive the blend. The result
            // is drawn back at the region's top-left corner in canvas coordinates.
            Bitmap firstBlended = PathUtils.blendRegion(regionCanvas, firstRegion, firstPath, fillPaint, maskPaint, level);
            if (firstBlended != null && !firstBlended.isRecycled()) {
                canvas.drawBitmap(firstBlended, firstBounds.left, firstBounds.top, null);
            }
            Bitmap secondBlended = PathUtils.blendRegion(regionCanvas, secondRegion, secondPath, fillPaint, maskPaint, level);
            if (secondBlended != null && !secondBlended.isRecycled()) {
                canvas.drawBitmap(secondBlended, secondBounds.left, secondBounds.top, null);
            }
            secondBlended.recycle();
            firstRegion.recycle();
            secondRegion.recycle();
        }
    }

    public void onFaceDetectionFinished(BeautyView view, boolean detected) {
        if (detected) {
            this.faceDetected = true;
            // Clearing isFaceDetecting lets the slider listeners start their effect tasks.
            this.isFaceDetecting = false;
            if (this.faceProgressDialog.isShowing()) {
                // dismiss can throw when the dialog's window is already gone. The failure is only
                // logged, so detection handling still continues.
                try {
                    this.faceProgressDialog.dismiss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            this.applyTask = new AutoBeautyTask(this, view, this.sourceBitmap, "beauty init");
            // The first task uses the default serial executor. The other two use
            // THREAD_POOL_EXECUTOR, so they can run in parallel with it and with each other. All
            // three read the same sourceBitmap.
            this.applyTask.execute(new Void[0]);
            this.saveTask = new BeautyActivity.SkinProcessTask(this, view, this.sourceBitmap, "smooth init");
            this.saveTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            this.acneTask = new BeautyActivity.AcneTask(this, view, this.sourceBitmap, "acne init");
            this.acneTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
            return;
        }

        // On failure isFaceDetecting is not cleared, so the slider listeners keep skipping their
        // tasks.
        this.faceDetected = false;
        if (this.faceProgressDialog.isShowing()) {
            try {
                this.faceProgressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public final void loadFaceModel(String key) {
        this.effectListener = new La.i_2(this);
        // The key names a SecureEnvironment entry. The string it resolves to, not the key itself,
        // is what gets passed on.
        this.effectListener.a(SecureEnvironment.getString(key));
        this.effectListener.a(new FaceLoaderListener(this));
        La.d_2 request = new La.d_2.a_2().a();
        this.effectListener.a.a(request.a);
    }
}
