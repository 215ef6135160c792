/*
 * Loads the image whose file path and size limit arrive as intent extras, shows it in a
 * CropImageView, and lets the user change the crop shape or aspect ratio and rotate the image in
 * 90-degree steps. When the user presses Done, the cropped result goes into the static
 * croppedBitmap field and BeautyActivity starts with a size limit. If an interstitial has loaded,
 * it is shown, and then this screen finishes. onCreate builds the loading dialog and starts
 * loading the interstitial before it wires the views. The two static helpers at the end expose the
 * ad and the dialog to code outside the class.
 */
package musicpic.makeup.beauty.selfie.beautycamera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ui.CropAdListener;

import com.facebook.ads.InterstitialAd;
import com.isseiaoki.simplecropview.CropImageView;
import com.elvalia.beautylib.BeautyActivity;
import com.u.securekeys.SecureEnvironment;

import image.ImageLoader;

import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.MyApplication;

import sizing.SizeUtils;

public class CropActivity extends AppCompatActivity implements View.OnClickListener{
    public CropImageView cropImageView;
    public LinearLayout freeButton;
    public LinearLayout fitImageButton;
    public LinearLayout circleButton;
    public LinearLayout squareButton;
    public LinearLayout ratio34Button;
    public LinearLayout ratio43Button;
    public LinearLayout landscape64Button;
    public LinearLayout portrait46Button;
    public LinearLayout ratio169Button;
    public LinearLayout nineSixteenButton;
    public ImageView rotateLeftButton;
    public ImageView rotateRightButton;
    public ImageView doneButton;
    public ImageView cancelButton;
    /**
     * Static, so the cropped image outlives this activity and other classes can reach it after
     * finish; every Done press overwrites it and nothing in this class clears it.
     */
    public static Bitmap croppedBitmap;
    /**
     * The decoded source image; onCreate sets it once and only hands it to cropImageView.
     */
    public Bitmap selectedBitmap;
    /**
     * Built in onCreate; this class only dismisses it, on the Done path, when it is showing.
     */
    public Dialog loadingDialog;
    public InterstitialAd interstitialAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );
        setContentView(R.layout.activity_crop);

        // Full-screen overlay that the user cannot dismiss.
        this.loadingDialog = new Dialog(this, R.style.Theme_App_Translucent);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setContentView(R.layout.dialog_loading);
        this.loadingDialog.setCanceledOnTouchOutside(false);

        // A new instance starts with a null field, so this branch creates the ad from the
        // placement id stored under fb_inter4 and attaches a CropAdListener that receives this
        // activity.
        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            interstitialAd = new InterstitialAd(this, SecureEnvironment.getString("fb_inter4"));
            interstitialAd.setAdListener(new CropAdListener(this));
        }
        // loadAd returns before the ad is ready; the Done handler checks isAdLoaded before calling
        // show, so pressing Done early just skips the ad.
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }

        // Fills banner_container with a banner, using the id stored under appnext_id.
        MyApplication.loadAppnextBanner(this, 1, findViewById(R.id.banner_container), SecureEnvironment.getString("appnext_id"));
        // Any Error or Exception thrown while wiring views or decoding is swallowed here,
        // including an OutOfMemoryError from a large image, so the screen stays open. With no
        // extras, getExtras returns null and the resulting NullPointerException also ends up here;
        // only a null bitmap closes the screen.
        try {
            initViews();
            Bundle bundle = getIntent().getExtras();
            // MAX_SIZE is the limit the caller computed (MainsplshActivity passes 650 dp in
            // pixels); Bundle.getInt gives 0 when the key is absent.
            selectedBitmap = ImageLoader.loadBitmap(bundle.getString("selectedImagePath"), bundle.getInt("MAX_SIZE"));
            if (selectedBitmap != null) {
                cropImageView.setImageBitmap(selectedBitmap);
            } else {
                // A null bitmap means the path could not be decoded, so the user is told and the
                // screen closes before anything else runs.
                Toast.makeText(this, "Invalid Image Please Try Another one !!", Toast.LENGTH_SHORT).show();
                finish();
                return;
            }
        } catch (Error | Exception unused) {}
    }

    /**
     * Looks up the views and points all fourteen click targets at this activity, so onClick
     * dispatches by view id; it must run after setContentView, or findViewById returns null.
     */
    public final void initViews() {
        cropImageView = (CropImageView) findViewById(R.id.cropImageView);

        freeButton = (LinearLayout) findViewById(R.id.btnFreeCrop);
        fitImageButton = (LinearLayout) findViewById(R.id.btnFitImage);
        circleButton = (LinearLayout) findViewById(R.id.btnCircleCrop);
        squareButton = (LinearLayout) findViewById(R.id.btn1_1Crop);
        ratio34Button = (LinearLayout) findViewById(R.id.btn3_4Crop);
        ratio43Button = (LinearLayout) findViewById(R.id.btn4_3Crop);
        landscape64Button = (LinearLayout) findViewById(R.id.btn6_4Crop);
        portrait46Button = (LinearLayout) findViewById(R.id.btn4_6Crop);
        ratio169Button = (LinearLayout) findViewById(R.id.btn16_9Crop);
        nineSixteenButton = (LinearLayout) findViewById(R.id.btn9_16Crop);

        // Free crop is the starting mode until a ratio or shape button is tapped.
        cropImageView.setCropMode(CropImageView.CropMode.FREE);

        doneButton = findViewById(R.id.btnDone);
        doneButton.setOnClickListener(this);
        cancelButton = findViewById(R.id.btnBack);
        cancelButton.setOnClickListener(this);
        rotateLeftButton = findViewById(R.id.btnRotateLeft);
        rotateLeftButton.setOnClickListener(this);
        rotateRightButton = findViewById(R.id.btnRotateRight);
        rotateRightButton.setOnClickListener(this);

        freeButton.setOnClickListener(this);
        fitImageButton.setOnClickListener(this);
        circleButton.setOnClickListener(this);
        squareButton.setOnClickListener(this);
        ratio34Button.setOnClickListener(this);
        ratio43Button.setOnClickListener(this);
        landscape64Button.setOnClickListener(this);
        portrait46Button.setOnClickListener(this);
        ratio169Button.setOnClickListener(this);
        nineSixteenButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the fit, free and circle cases set target and cropMode; they break to the shared
        // setCropMode call at the bottom, and every other case returns on its own.
        CropImageView target;
        CropImageView.CropMode cropMode;
        switch (view.getId()) {
            case R.id.btnBack:
                finish();
                return;
            case R.id.btnDone:
                // The area inside the current crop frame is stored statically before the next
                // screen starts, so it is in place when that screen opens.
                croppedBitmap = cropImageView.getCroppedBitmap();
                // The limit handed to BeautyActivity is 650 dp converted through
                // SizeUtils.applyDimension, the same figure MainsplshActivity passes to this
                // screen.
                int maxSize = SizeUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 650.0F);
                Intent intent = new Intent(getApplicationContext(), BeautyActivity.class);
                intent.putExtra("isSession", false);
                intent.putExtra("MAX_SIZE", maxSize);
                SizeUtils.reset();
                // Request code 45 is the code onActivityResult checks for.
                startActivityForResult(intent, 45);
                // A loaded interstitial is shown over the new screen; otherwise a loading dialog
                // that is showing gets dismissed so it does not linger.
                if (interstitialAd != null && interstitialAd.isAdLoaded()) {
                    interstitialAd.show();
                } else if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // This screen closes right after launching BeautyActivity, so Back from there does
                // not return to the crop view.
                finish();
                return;
            case R.id.btnFitImage:
                target = cropImageView;
                cropMode = CropImageView.CropMode.FIT_IMAGE;
                break;
            case R.id.btnFreeCrop:
                target = cropImageView;
                cropMode = CropImageView.CropMode.FREE;
                break;
            case R.id.btnRotateLeft:
                // Rotates by -90 degrees; the right button below uses +90.
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_M90D);
                return;
            case R.id.btnRotateRight:
                cropImageView.rotateImage(CropImageView.RotateDegrees.ROTATE_90D);
                return;
            case R.id.btn16_9Crop:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_16_9);
                return;
            case R.id.btn1_1Crop:
                cropImageView.setCropMode(CropImageView.CropMode.SQUARE);
                return;
            case R.id.btn3_4Crop:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_3_4);
                return;
            case R.id.btn4_3Crop:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_4_3);
                return;
            case R.id.btn4_6Crop:
                // 4:6 and 6:4 are set as custom ratios with width first, so (4, 6) gives a
                // portrait frame and (6, 4) a landscape one.
                cropImageView.setCustomRatio(4, 6);
                return;
            case R.id.btn6_4Crop:
                cropImageView.setCustomRatio(6, 4);
                return;
            case R.id.btn9_16Crop:
                cropImageView.setCropMode(CropImageView.CropMode.RATIO_9_16);
                return;
            case R.id.btnCircleCrop:
                target = cropImageView;
                cropMode = CropImageView.CropMode.CIRCLE;
                break;
            default:
                return;
        }
        target.setCropMode(cropMode);
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK; when the editor started from Done reports success, the same
        // result is passed back to whoever started this screen, and the screen closes.
        if (i2 == -1 && i == 45) {
            setResult(-1);
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    /**
     * Calls loadAd only when an ad object exists and has not loaded yet, so a loaded ad is not
     * requested again.
     */
    public static void loadInterstitialAd(CropActivity cropActivity) {
        InterstitialAd currentAd = cropActivity.interstitialAd;
        if (currentAd != null && !currentAd.isAdLoaded()) {
            cropActivity.interstitialAd.loadAd();
        }
    }

    /**
     * Gives code outside the class access to the loading dialog.
     */
    public static Dialog getLoadingDialog(CropActivity cropActivity) {
        return cropActivity.loadingDialog;
    }
}
