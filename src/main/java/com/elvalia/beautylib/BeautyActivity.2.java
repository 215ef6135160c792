package com.elvalia.beautylib;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import appconfig.StorageConfig;
import beautyui.AppnextClickedCallback;
import beautyui.AppnextClosedCallback;
import beautyui.AppnextErrorCallback;
import beautyui.AppnextLoadedCallback;
import beautyui.AppnextOpenedCallback;
import beautyui.BeautyController;

import com.appnext.ads.interstitial.Interstitial;
import com.facebook.ads.InterstitialAd;
import com.elvalia.lyrebirdlibrary.EffectFragment;
import com.u.securekeys.SecureEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashSet;
import musicpic.makeup.beauty.selfie.beautycamera.activity.ShareActivity;

/**
 * The screen's XML-bound click handler drives tool selection, apply and cancel, reset, acne undo,
 * saving and the related ads on the BeautyView canvases.
 */
public class BeautyActivity extends AppCompatActivity {

    // Path of the last saved image
    public static String dataPath;
    public Animation slideInAnimation;
    public TextView statusText;
    public BeautyController effectAdapter;
    public SeekBar intensitySeekBar;
    public View beforeView;
    public Dialog loadingDialog;
    public int baseColorIndex;
    public InterstitialAd lipInterstitialAd;
    public int blushColorIndex;
    public InterstitialAd saveInterstitialAd;
    public int eyeColorIndex;
    public Interstitial appnextAd;
    public int mode;                   // mode level saved before an edit
    public int lipColorIndex;
    public Bitmap sourceBitmap;
    public LinearLayout toolbarLayout;
    public TextView valueText;
    public int currentIndex;
    public int screenHeight;
    public RecyclerView effectList;
    public SeekBar amountSeekBar;
    public EffectFragment effectFragment;
    public int[] faceLandmarks;
    public ViewGroup canvasContainer;
    public Switch toggleSwitch;
    public View panelView;
    public ImageView beforeImage;
    public BeautyView beautyView;
    public TextView colorLabel;
    public ImageView afterImage;
    public ImageView compareView2;
    public ImageView afterImage2;
    public ProgressDialog progressDialog;
    public ImageView resultImage;
    public SeekBar autoSeekBar;
    public LinearLayout sliderLayout;
    public SeekBar secondarySeekBar;
    public boolean isAcneDetecting;
    public boolean acneApplied;
    public boolean isBeautyDetecting;
    public boolean faceDetected;
    public boolean isFaceDetecting;
    public boolean detailEnabled;
    public int cameraTabId;
    /**
     * This field is read with equals() on both the apply and the cancel path, so it must be set
     * before either can run.
     */
    public BeautyActivity.EditMode currentMode;

    /**
     * Redraws the beauty view when the color adapter reports a selection.
     */
    class AcneResetListener implements BeautyController.RedrawCallback {
        public final BeautyActivity activity;

        public AcneResetListener(BeautyActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onLevelChanged(int position) {
            // The preview is rebuilt before invalidate, so the next draw shows the newly selected
            // level.
            BeautyView.renderPreview(activity.beautyView);
            activity.beautyView.invalidate();
        }
    }

    /**
     * APPLY and CANCEL are set after a tool is applied or cancelled. LANDMARK is handled
     * separately by both paths.
     */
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

    // ======================== Click Handlers ========================

    @SuppressLint("WrongConstant")
    public void myClickHandler(View view) {
        int id = view.getId();

        // The first group of three ids applies the current tool and the second group cancels it.
        // Every other id selects a tool or action below. A cancel id reaches the apply block only
        // when no face was detected, and with no face that block only switches the page.
        if (id != 2131296307 && id != 2131296308 && id != 2131296309) {
            if (id != 2131296310 && id != 2131296311 && id != 2131296312) {
                if (id == 2131296315) {
                    this.currentMode = EditMode.AUTO;
                    this.showPage(3);
                    this.initFilterAdapter();
                    this.autoSeekBar.setProgress(0);
                    BeautyView beautyView = this.beautyView;
                    beautyView.rotation = 0;
                    // Auto beauty is loaded only when a face was found and neither face nor beauty
                    // detection is still running.
                    if (this.faceDetected && !this.isFaceDetecting && !this.isBeautyDetecting) {
                        BeautyView.loadAutoBeauty(beautyView);
                        return;
                    }
                }

                BeautyView target;
                int level;
                if (id == 2131296323) {
                    this.updatePanels(this.cameraTabId);
                    this.currentMode = EditMode.EYEBAG;
                    this.showPage(0);
                    this.intensitySeekBar.setProgress(this.beautyView.state.eyebagLevel);
                    target = this.beautyView;
                    level = target.state.eyebagLevel;
                } else if (id == 2131296322) {
                    this.updatePanels(this.cameraTabId);
                    this.currentMode = EditMode.ENLARGE;
                    this.showPage(0);
                    this.intensitySeekBar.setProgress(this.beautyView.state.enlargeLevel);
                    target = this.beautyView;
                    level = target.state.enlargeLevel;
                } else {
                    if (id != 2131296321) {
                        BeautyController adapter;
                        int colorIndex;
                        if (id == 2131296325) {
                            if (this.loadingDialog != null) {
                                this.loadingDialog.show();
                            }
                            // The loading dialog is dismissed here only when no ad is shown. The
                            // lip tool is set up either way.
                            if (this.lipInterstitialAd != null && this.lipInterstitialAd.isAdLoaded()) {
                                this.lipInterstitialAd.show();
                            } else {
                                if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                                    this.loadingDialog.dismiss();
                                }
                            }
                            this.updatePanels(this.cameraTabId);
                            this.currentMode = EditMode.LIP;
                            this.toolbarLayout.setVisibility(View.VISIBLE);
                            this.sliderLayout.setVisibility(View.INVISIBLE);
                            this.showPage(5);
                            // The amount seek bar and beautyView.rotation are set to the same
                            // starting value, 15, so the view's level matches what the slider
                            // shows.
                            this.amountSeekBar.setProgress(15);
                            this.beautyView.rotation = 15;
                            this.showLipControls();
                            adapter = this.effectAdapter;
                            colorIndex = this.lipColorIndex;
                        } else {
                            if (id == 2131296328) {
                                this.updatePanels(this.cameraTabId);
                                this.currentMode = EditMode.TEETH;
                                this.showPage(0);
                                this.intensitySeekBar.setProgress(0);
                                // Teeth starts at level 0 on the intensity page and needs no
                                // colour adapter, so it returns early.
                                this.beautyView.rotation = 0;
                                return;
                            }
                            if (id == 2131296324) {
                                this.updatePanels(this.cameraTabId);
                                this.currentMode = EditMode.EYECOLOR;
                                this.toolbarLayout.setVisibility(View.INVISIBLE);
                                this.sliderLayout.setVisibility(View.INVISIBLE);
                                this.showPage(5);
                                this.amountSeekBar.setProgress(15);
                                this.beautyView.rotation = 15;
                                this.showEyeColorControls();
                                adapter = this.effectAdapter;
                                colorIndex = this.eyeColorIndex;

                                // The dialog is shown before the ad request and is not dismissed
                                // on this path.
                                if (this.loadingDialog != null) {
                                    this.loadingDialog.show();
                                }
                                this.loadInterstitialAd("ad_int2");
                            } else {
                                if (id != 2131296319) {
                                    if (id == 2131296320) {
                                        this.updatePanels(this.cameraTabId);
                                        this.currentMode = EditMode.BLUSH;
                                        this.toolbarLayout.setVisibility(View.INVISIBLE);
                                        this.sliderLayout.setVisibility(View.VISIBLE);
                                        this.showPage(5);
                                        this.amountSeekBar.setProgress(15);
                                        this.beautyView.rotation = 15;
                                        this.showBlushControls();
                                        BeautyController blushAdapter = this.effectAdapter;
                                        blushAdapter.selectedIndex = this.blushColorIndex;
                                        blushAdapter.callback.onLevelChanged(blushAdapter.selectedIndex);
                                        this.effectList.setAdapter(this.effectAdapter);
                                        // The same highlight pattern as the compare buttons below:
                                        // only afterImage is marked when blush opens.
                                        this.afterImage.setBackgroundColor(this.getResources().getColor(2131034201));
                                        this.compareView2.setBackgroundColor(0);
                                        this.afterImage2.setBackgroundColor(0);
                                        this.resultImage.setBackgroundColor(0);

                                        // The Appnext interstitial is created only when
                                        // SecureEnvironment returns a non-empty id. All five
                                        // callbacks are registered before loadAd, so no event from
                                        // the load can be missed.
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
                                        this.showPage(4);

                                        // Capture the canvas and trim to content bounds
                                        this.beautyView.setDrawingCacheEnabled(true);
                                        // The copy has to be made while the drawing cache is
                                        // enabled, because disabling the cache below discards it.
                                        Bitmap capturedBitmap = Bitmap.createBitmap(this.beautyView.getDrawingCache());

                                        // Bitmap.setConfig exists only from API 19, so on older
                                        // devices the capture keeps whatever config the drawing
                                        // cache had.
                                        if (Build.VERSION.SDK_INT >= 19) {
                                            capturedBitmap.setConfig(Bitmap.Config.ARGB_8888);
                                        }
                                        this.beautyView.setDrawingCacheEnabled(false);

                                        int height = capturedBitmap.getHeight();
                                        int width = capturedBitmap.getWidth();
                                        int topOffset = height;
                                        int bottomOffset = topOffset;
                                        int leftOffset = width;
                                        int rightOffset = leftOffset;

                                        // Find bounding rectangle of non-transparent pixels
                                        for (int x = 0; x < width; x++) {
                                            for (int y = 0; y < height; y++) {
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
                                        Bitmap trimmedBitmap = Bitmap.createBitmap(
                                                capturedBitmap, leftOffset, topOffset,
                                                width - leftOffset - rightOffset,
                                                height - topOffset - bottomOffset
                                        );

                                        // Save trimmed bitmap to external storage
                                        Log.v("TAG", "saveImageInCache is called");
                                        File storageDir = Environment.getExternalStorageDirectory();
                                        String storagePath = storageDir.getAbsolutePath();
                                        String folderName = StorageConfig.folderName;
                                        File appDir = new File(storagePath + "/" + folderName);
                                        // The result of mkdirs is not checked. A missing folder
                                        // surfaces as the exception caught below.
                                        appDir.mkdirs();

                                        // Names carry a timestamp to the second, so two saves
                                        // within the same second write to the same file and the
                                        // later one overwrites the first.
                                        String imageFileName = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date()) + ".jpg";
                                        File imageFile = new File(appDir, imageFileName);
                                        imageFile.renameTo(imageFile);

                                        String latestImage = "file://" + storageDir.getAbsolutePath() + "/" + StorageConfig.folderName + "/" + imageFileName;
                                        // dataPath is set before the write is attempted, so it
                                        // holds the new path even when the write fails.
                                        dataPath = storageDir.getAbsolutePath() + "/" + StorageConfig.folderName + "/" + imageFileName;

                                        Log.d("cache uri=", latestImage);
                                        // A failed write is only printed; the ad or share step
                                        // still runs afterwards.
                                        try {
                                            FileOutputStream fos = new FileOutputStream(imageFile);
                                            trimmedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                                            fos.flush();
                                            fos.close();
                                            // The media scanner broadcast makes the new JPEG
                                            // visible to gallery apps.
                                            sendBroadcast(new Intent(
                                                    "android.intent.action.MEDIA_SCANNER_SCAN_FILE",
                                                    Uri.fromFile(imageFile)
                                            ));
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }

                                        // Show ad if loaded, otherwise go directly to share
                                        if (this.loadingDialog != null) {
                                            this.loadingDialog.show();
                                        }
                                        // When the ad is shown, this path neither dismisses the
                                        // loading dialog nor starts ShareActivity. Without a
                                        // loaded ad, the dialog is closed and ShareActivity opens
                                        // with request code 45.
                                        if (this.saveInterstitialAd != null && this.saveInterstitialAd.isAdLoaded()) {
                                            this.saveInterstitialAd.show();
                                        } else {
                                            if (this.loadingDialog != null && this.loadingDialog.isShowing()) {
                                                this.loadingDialog.dismiss();
                                            }
                                            this.startActivityForResult(new Intent(this.getApplicationContext(), ShareActivity.class), 45);
                                        }
                                        return;
                                    }
                                    AsyncTask task = null;
                                    if (id == 2131296327) {
                                        // Reset every edit back to the source bitmap
                                        this.colorLabel.setTextColor(this.getResources().getColorStateList(2131034198));
                                        // The source bitmap is drawn onto all three canvases
                                        // before auto beauty, smoothing and acne are restarted, so
                                        // they start from the unedited image.
                                        this.beautyView.fillCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
                                        this.beautyView.mainCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
                                        this.beautyView.auxCanvas.drawBitmap(this.sourceBitmap, 0.0f, 0.0f, null);
                                        BeautyView.startAutoBeauty(this.beautyView);
                                        BeautyView.startSmooth(this.beautyView);
                                        BeautyView.startAcne(this.beautyView);

                                        // layerSet may be null here, so it is checked before
                                        // clearing.
                                        if (this.beautyView.layerSet != null && this.beautyView.layerSet.size() > 0) {
                                            this.beautyView.layerSet.clear();
                                        }

                                        this.beautyView.state.eyebagLevel = 0;
                                        this.beautyView.state.enlargeLevel = 0;
                                        this.beautyView.state.brightenLevel = 0;
                                        this.beautyView.state.modeLevel = 0;
                                        this.beautyView.state.lipOn = false;
                                        this.beautyView.state.eyeOn = false;

                                        // Stroke lists for every face region are emptied so that
                                        // no earlier makeup is drawn again after the reset.
                                        this.beautyView.state.eyeStrokes.clear();
                                        this.beautyView.state.blushStrokes.clear();
                                        this.beautyView.state.lipStrokes.clear();
                                        this.beautyView.state.faceStrokes.clear();

                                        // The saved mode level is cleared along with
                                        // state.modeLevel, so a later apply cannot bring the old
                                        // level back.
                                        this.mode = 0;
                                        this.effectFragment.filterState.reset();

                                        this.beautyView.dirty = false;
                                        this.beautyView.lipMode = false;
                                        this.beautyView.rectsReady = false;
                                        this.beautyView.eyeMode = false;

                                        this.showPage(4);
                                        this.beautyView.setScaleMatrix(4);
                                        return;
                                    }
                                    if (id == 2131296346) {
                                        // Undo the last acne touch
                                        this.currentMode = EditMode.ACNE;
                                        if (this.beautyView.hasAcneEdits) {
                                            if (this.beautyView.layerSet.size() > 0) {
                                                // LinkedHashSet iterates in insertion order, so
                                                // walking to the end yields the most recently added
                                                // layer. The size check above keeps next() from
                                                // throwing on an empty set.
                                                LinkedHashSet<BeautyView.Layer> layers = this.beautyView.layerSet;
                                                Iterator<BeautyView.Layer> iterator = layers.iterator();
                                                BeautyView.Layer last;
                                                do {
                                                    last = iterator.next();
                                                } while (iterator.hasNext());
                                                layers.remove(last);
                                            }
                                            // Once the last acne layer is removed, the before
                                            // image is switched back to its default drawable.
                                            if (this.beautyView.layerSet.size() == 0) {
                                                this.beforeImage.setImageResource(2131165389);
                                            }
                                            // Both the effects and the preview are rebuilt from
                                            // the remaining layers after the undo.
                                            BeautyView.renderEffects(this.beautyView);
                                            BeautyView.renderPreview(this.beautyView);
                                        }
                                    } else if (id == 2131296340) {
                                        if (this.canvasContainer == null) {
                                            this.canvasContainer = (ViewGroup) findViewById(2131296342);
                                        }
                                        if (this.panelView == null) {
                                            this.panelView = getLayoutInflater().inflate(2131492925, this.canvasContainer, false);
                                        }
                                        // The panel is inflated with attachToRoot false and added
                                        // here only while it has no parent, because adding a view
                                        // that already has a parent throws.
                                        if (this.panelView.getParent() == null) {
                                            this.canvasContainer.addView(this.panelView);
                                        }
                                        if (this.panelView.getVisibility() != View.VISIBLE) {
                                            this.panelView.setVisibility(View.VISIBLE);
                                            return;
                                        }
                                    } else {
                                        if (id != 2131296306) {
                                            if (id != 2131296313) {
                                                if (id == 2131296350) {
                                                    // Exactly one of the four compare views gets the
                                                    // highlight colour and the others are cleared. The
                                                    // argument to rebuildPath matches the chosen view,
                                                    // from 1 to 4.
                                                    this.afterImage.setBackgroundColor(this.getResources().getColor(2131034201));
                                                    this.compareView2.setBackgroundColor(0);
                                                    this.afterImage2.setBackgroundColor(0);
                                                    this.resultImage.setBackgroundColor(0);
                                                    this.beautyView.rebuildPath(1);
                                                    task = new PixelDrawTask(this, this.beautyView);
                                                } else if (id == 2131296351) {
                                                    this.afterImage.setBackgroundColor(0);
                                                    this.compareView2.setBackgroundColor(this.getResources().getColor(2131034201));
                                                    this.afterImage2.setBackgroundColor(0);
                                                    this.resultImage.setBackgroundColor(0);
                                                    this.beautyView.rebuildPath(2);
                                                    task = new PixelDrawTask(this, this.beautyView);
                                                } else if (id == 2131296352) {
                                                    this.afterImage.setBackgroundColor(0);
                                                    this.compareView2.setBackgroundColor(0);
                                                    this.afterImage2.setBackgroundColor(this.getResources().getColor(2131034201));
                                                    this.resultImage.setBackgroundColor(0);
                                                    this.beautyView.rebuildPath(3);
                                                    task = new PixelDrawTask(this, this.beautyView);
                                                } else if (id == 2131296353) {
                                                    this.afterImage.setBackgroundColor(0);
                                                    this.compareView2.setBackgroundColor(0);
                                                    this.afterImage2.setBackgroundColor(0);
                                                    this.resultImage.setBackgroundColor(this.getResources().getColor(2131034201));
                                                    this.beautyView.rebuildPath(4);
                                                    task = new PixelDrawTask(this, this.beautyView);
                                                } else {
                                                    if (this.effectFragment != null) {
                                                        this.effectFragment.handleClick(id);
                                                        return;
                                                    }
                                                }
                                                // THREAD_POOL_EXECUTOR lets this task run alongside
                                                // other AsyncTasks rather than queueing behind them
                                                // on the default serial executor.
                                                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
                                                return;
                                            }
                                            // isChecked is read after the click has toggled the
                                            // switch, so it is the new state that sets the text
                                            // and detailEnabled.
                                            if (this.toggleSwitch.isChecked()) {
                                                this.valueText.setText(2131689579);
                                                this.detailEnabled = true;
                                                return;
                                            }
                                            this.valueText.setText(2131689578);
                                            this.detailEnabled = false;
                                            return;
                                        }
                                        // A click on this id only hides a visible panel. Otherwise
                                        // it falls through to invalidate the beauty view.
                                        if (this.panelView != null && this.panelView.getVisibility() == View.VISIBLE) {
                                            this.panelView.setVisibility(View.GONE);
                                            return;
                                        }
                                    }
                                    this.beautyView.invalidate();
                                    return;
                                }
                                if (this.loadingDialog != null) {
                                    this.loadingDialog.show();
                                }
                                this.loadInterstitialAd("ad_int3");
                                this.updatePanels(this.cameraTabId);
                                this.currentMode = EditMode.BASE;
                                this.toolbarLayout.setVisibility(View.INVISIBLE);
                                this.sliderLayout.setVisibility(View.INVISIBLE);
                                this.showPage(5);
                                this.amountSeekBar.setProgress(15);
                                this.beautyView.rotation = 15;
                                this.showBaseControls();
                                adapter = this.effectAdapter;
                                colorIndex = this.baseColorIndex;
                            }
                        }
                        // The stored colour index for the chosen tool is restored and passed to
                        // the callback, so the preview shows the last colour picked before the
                        // adapter is attached to the list.
                        adapter.selectedIndex = colorIndex;
                        adapter.callback.onLevelChanged(adapter.selectedIndex);
                        this.effectList.setAdapter(this.effectAdapter);
                        return;
                    }
                    this.updatePanels(this.cameraTabId);
                    this.currentMode = EditMode.BRIGHTEN;
                    this.showPage(0);
                    this.intensitySeekBar.setProgress(this.beautyView.state.brightenLevel);
                    target = this.beautyView;
                    level = target.state.brightenLevel;
                }
                // rotation mirrors the level just put on the intensity seek bar for the eye bag,
                // enlarge and brighten tools.
                target.rotation = level;
                return;
            }

            // Cancel the current tool
            if (this.currentMode.equals(EditMode.LANDMARK)) {
                this.statusText.setText(2131689574);
                this.cancelCurrentTool();
                return;
            }
            this.showPage(4);
            if (this.faceDetected) {
                // The current mode level is kept in mode before the tool is cancelled; the apply
                // path copies it back.
                this.mode = this.beautyView.state.modeLevel;
                this.cancelCurrentTool();

                // With a filter applied, only the main canvas is restored before the filter is
                // committed. Otherwise both the main and aux canvases are restored from
                // faceBitmap2.
                if (this.effectFragment.filterState.isFilterApplied()) {
                    BeautyView beautyView = this.beautyView;
                    beautyView.mainCanvas.drawBitmap(beautyView.faceBitmap2, 0.0f, 0.0f, beautyView.bitmapPaint);
                    this.effectFragment.commitFilter();
                } else {
                    BeautyView beautyView2 = this.beautyView;
                    beautyView2.mainCanvas.drawBitmap(beautyView2.faceBitmap2, 0.0f, 0.0f, beautyView2.bitmapPaint);
                    BeautyView beautyView3 = this.beautyView;
                    beautyView3.auxCanvas.drawBitmap(beautyView3.faceBitmap2, 0.0f, 0.0f, beautyView3.bitmapPaint);
                }

                BeautyView beautyView = this.beautyView;
                EffectFragment.applyFilter(beautyView.state.modeLevel, beautyView.cheekBitmap);
                BeautyView.fitMatrixTo(this.beautyView, this.screenHeight, this.currentIndex);
                this.currentMode = EditMode.CANCEL;
                return;
            }
        }

        // Apply the current tool
        if (this.currentMode.equals(EditMode.LANDMARK)) {
            this.statusText.setText(2131689574);
            this.applyCurrentTool();
            return;
        }
        this.showPage(4);
        if (this.faceDetected) {
            // This restores the level that the cancel path stored in mode, so apply and cancel
            // pass the mode level through this field.
            this.beautyView.state.modeLevel = this.mode;
            // While auto beauty detection is still running in AUTO mode, apply does nothing beyond
            // switching the page, and currentMode stays as it is.
            if (!this.isBeautyDetecting || !this.currentMode.equals(EditMode.AUTO)) {
                if (this.currentMode.equals(EditMode.ACNE)) {
                    Bitmap acneBitmap = this.beautyView.acneBitmap;
                    // The acne bitmap may be absent or already recycled; drawing a recycled bitmap
                    // throws, so it is only drawn onto the fill and main canvases when it is still
                    // usable.
                    if (acneBitmap != null && !acneBitmap.isRecycled()) {
                        BeautyView beautyView = this.beautyView;
                        beautyView.fillCanvas.drawBitmap(beautyView.acneBitmap, 0.0f, 0.0f, beautyView.bitmapPaint);
                        BeautyView beautyView2 = this.beautyView;
                        beautyView2.mainCanvas.drawBitmap(beautyView2.acneBitmap, 0.0f, 0.0f, beautyView2.bitmapPaint);
                    }
                }
                // Outside ACNE mode the preview goes to the fill canvas and faceBitmap2 to the aux
                // canvas. In ACNE mode only the acne bitmap drawn above is kept.
                if (!this.currentMode.equals(EditMode.ACNE)) {
                    BeautyView beautyView = this.beautyView;
                    beautyView.fillCanvas.drawBitmap(beautyView.previewBitmap, 0.0f, 0.0f, beautyView.bitmapPaint);
                    BeautyView beautyView2 = this.beautyView;
                    beautyView2.auxCanvas.drawBitmap(beautyView2.faceBitmap2, 0.0f, 0.0f, beautyView2.bitmapPaint);
                }
                this.applyCurrentTool();
                // A pending filter is committed after the tool is applied, except in ACNE mode.
                if (this.effectFragment.filterState.isFilterApplied() && !this.currentMode.equals(EditMode.ACNE)) {
                    this.effectFragment.commitFilter();
                }
                this.currentMode = EditMode.APPLY;
                BeautyView.fitMatrixTo(this.beautyView, this.screenHeight, this.currentIndex);
            }
        }
    }

}
