/*
 * Acts as the home screen. It starts the ad libraries, prepares a full-screen loading dialog and
 * an interstitial, asks for storage permissions, and wires buttons for the gallery, rating, more
 * apps, policy, sharing and an Appnext interstitial. ImageSelectedListener is set as the picker's
 * callback and forwards onImagePicked to onImageSelected, which either shows the loaded
 * interstitial or opens CropActivity with the chosen path and a size limit. In onActivityResult,
 * request code 1 goes to the picker, and code 101, from the exit screen, closes this one. A
 * network receiver is registered in onResume and removed in onPause, and public static helpers
 * give code outside the class access to the native ad, the loading dialog and the ad flows.
 */
package musicpic.makeup.beauty.selfie.beautycamera.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import adsmanager.AdsManager;

import app.ui.AdClickedListener;
import app.ui.AdClosedListener;
import app.ui.AdErrorListener;
import app.ui.AdLoadedListener;
import app.ui.AdOpenedListener;
import app.ui.InterstitialListener;
import app.ui.MainAdListener;
import app.ui.PickImageClickListener;

import com.appnext.ads.interstitial.Interstitial;
import com.appnext.base.Appnext;
import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.u.securekeys.SecureEnvironment;

import imagepicker.ImagePicker;

import imaging.ImageBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.ExitActivity;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.MyApplication;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.NetReceiver;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.PolicyActivity;

import permission.PermissionHandler;

import sizing.SizeUtils;

public class MainsplshActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Created by loadNativeAd and readable from outside through getNativeAd.
     */
    public NativeAd nativeAd;

    public LinearLayout shareButton;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout nativeAdView;
    public ImagePicker imagePicker;
    public Dialog loadingDialog;
    public LinearLayout moreAppsButton;
    public LinearLayout rateButton;
    public LinearLayout appnextButton;
    public LinearLayout galleryButton;
    /**
     * Created anew on each Appnext button press; showAppnextOrCreations checks whether it has
     * loaded.
     */
    public Interstitial appnextInterstitial;
    public InterstitialAd interstitialAd;
    public LinearLayout policyButton;
    public Dialog exitDialog;

    /**
     * Replaced by a new receiver on every onResume and unregistered in onPause, so exactly one is
     * registered while the activity is resumed.
     */
    public NetReceiver netReceiver;
    public int adStep = 1;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_main_splsh);

        String pubId = getResources().getString(R.string.adovery_pub_id);
        // Initialises AdsManager with the publisher id from the string resources, then starts the
        // Appnext SDK.
        AdsManager.getInstance().init(this, pubId, null, null);
        Appnext.init(this);
        getWindow().setFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN,
            WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        // When the stored value is -1, a random seed is saved: nextInt(2) gives 0 or 1, so the
        // stored value becomes -1 or 0, which decides which placement the branch below takes
        // first.
        if (MyApplication.getPrefInt(this, "fb_inter") == -1) {
            MyApplication.savePrefInt(this, "fb_inter", new Random().nextInt(2) - 1);
        }
        // Full-screen overlay that the user cannot dismiss.
        this.loadingDialog = new Dialog(this, R.style.Theme_App_Translucent);
        this.loadingDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.loadingDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.setContentView(R.layout.dialog_loading);
        this.loadingDialog.setCanceledOnTouchOutside(false);

        if (interstitialAd == null || !interstitialAd.isAdLoaded()) {
            // Alternate between the two interstitial placements on each launch
            if (MyApplication.getPrefInt(this, "fb_inter") == 0) {
                interstitialAd = new InterstitialAd(this, SecureEnvironment.getString("fb_inter3"));
                MyApplication.savePrefInt(this, "fb_inter", 1);
            } else {
                interstitialAd = new InterstitialAd(this, SecureEnvironment.getString("fb_inter1"));
                MyApplication.savePrefInt(this, "fb_inter", 0);
            }
            interstitialAd.setAdListener(new InterstitialListener(this));
        }

        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }

        // On API 23 and later, storage access is requested with code 10, and
        // onRequestPermissionsResult hands that result to a new PermissionHandler.
        if (Build.VERSION.SDK_INT >= 23 && (
            ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED ||
            ContextCompat.checkSelfPermission(getApplicationContext(), "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
        )) {
            ActivityCompat.requestPermissions(
                this,
                new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"},
                10
            );
        }
        // The picker is created here so imagePicker is set before any gallery result comes back.
        initImagePicker();
        appnextButton = findViewById(R.id.btnAppnext);
        appnextButton.setOnClickListener(this);
        // A second pass gathers each storage permission still not granted into list and requests
        // them together with code 124.
        if (Build.VERSION.SDK_INT >= 23) {
            ArrayList arrayList = new ArrayList();
            List<String> list = new ArrayList<>();
            if (!addPermissionIfMissing(list, "android.permission.READ_EXTERNAL_STORAGE")) {
                arrayList.add("Read Storage");
            }
            if (!addPermissionIfMissing(list, "android.permission.WRITE_EXTERNAL_STORAGE")) {
                arrayList.add("Read Storage");
            }
            if (list.size() > 0) {
                requestPermissions(list.toArray(new String[list.size()]), 124);
            }
        }
        galleryButton = findViewById(R.id.btnGallery);
        // The gallery button uses its own listener class, which receives this activity, instead of
        // the shared onClick.
        galleryButton.setOnClickListener(new PickImageClickListener(this));
        rateButton = findViewById(R.id.btnRate);
        rateButton.setOnClickListener(this);
        moreAppsButton = findViewById(R.id.btnMoreApps);
        moreAppsButton.setOnClickListener(this);
        policyButton = findViewById(R.id.btnPolicy);
        policyButton.setOnClickListener(this);
        shareButton = findViewById(R.id.btnShare);
        shareButton.setOnClickListener(this);
    }

    public static NativeAd getNativeAd(MainsplshActivity mainsplshActivity) {
        return mainsplshActivity.nativeAd;
    }

    public static void bindNativeAdTo(MainsplshActivity mainsplshActivity, NativeAd loadedAd) {
        mainsplshActivity.bindNativeAd(loadedAd);
    }

    public static Dialog getLoadingDialog(MainsplshActivity mainsplshActivity) {
        return mainsplshActivity.loadingDialog;
    }

    @Override
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.btnPolicy:
                startActivityForResult(new Intent(this, PolicyActivity.class), 1);
                return;
            case R.id.btnAppnext:
                // With a non-empty Appnext id, the loading dialog covers the screen while a new
                // Interstitial loads, and its five callbacks, each given this activity, decide
                // what follows. Without an id, the button goes straight to MyCreationActivity.
                if (!SecureEnvironment.getString("appnext_id").isEmpty()) {
                    Dialog dialog = this.loadingDialog;
                    if (dialog != null) {
                        dialog.show();
                    }
                    this.appnextInterstitial = new Interstitial(this, SecureEnvironment.getString("appnext_id"));
                    this.appnextInterstitial.setOnAdLoadedCallback(new AdLoadedListener(this));
                    this.appnextInterstitial.setOnAdOpenedCallback(new AdOpenedListener(this));
                    this.appnextInterstitial.setOnAdClickedCallback(new AdClickedListener(this));
                    this.appnextInterstitial.setOnAdClosedCallback(new AdClosedListener(this));
                    this.appnextInterstitial.setOnAdErrorCallback(new AdErrorListener(this));
                    this.appnextInterstitial.loadAd();
                    return;
                }
                startActivity(new Intent(this, MyCreationActivity.class));
                return;
            case R.id.btnMoreApps:
                // The more-apps link is the URI stored under the account key; when no app handles
                // the VIEW intent, the user gets a toast instead of a crash.
                Uri parse = Uri.parse(SecureEnvironment.getString("account"));
                Intent intent = new Intent("android.intent.action.VIEW", parse);
                try {
                    startActivity(intent);
                    return;
                } catch (ActivityNotFoundException unused) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.btnRate:
                // Opens the store page for this app's own package name, and a missing handler
                // again ends in a toast.
                Uri parse2 = Uri.parse(new StringBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString());
                Intent intent2 = new Intent("android.intent.action.VIEW", parse2);
                try {
                    startActivity(intent2);
                    return;
                } catch (ActivityNotFoundException unused2) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                    return;
                }
            case R.id.btnShare:
                // A bundled image resource is written to the external cache as image.png, PNG at
                // quality 100, so it can be attached to the share intent; any write failure is
                // rethrown as a RuntimeException and ends the app.
                Bitmap decodeResource = BitmapFactory.decodeResource(getResources(), 2131558401);
                File file = new File(getExternalCacheDir() + "/image.png");
                try {
                    FileOutputStream fileOutputStream = new FileOutputStream(file);
                    decodeResource.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    fileOutputStream.flush();
                    fileOutputStream.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                Intent shareIntent = new Intent("android.intent.action.SEND");
                shareIntent.setType("image/*");
                shareIntent.putExtra("android.intent.extra.TEXT", new StringBuilder("https://play.google.com/store/apps/details?id=").append(getPackageName()).toString());
                // From API 23 the file is shared through FileProvider with the authority package
                // name plus .provider, which has to match the provider declared in the manifest;
                // older versions pass a file Uri directly.
                shareIntent.putExtra("android.intent.extra.STREAM", Build.VERSION.SDK_INT >= 23 ? FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file) : Uri.fromFile(file));
                // The chooser asks the user for a target app each time, and the Play link goes
                // along as the text.
                startActivity(Intent.createChooser(shareIntent, "Share Image using"));
                return;
            default:
        }
    }

    public void onImageSelected() {
        // Reads the bounds of the picked file through ImageBounds.getBounds against a 1500 dp
        // limit.
        Point photoBounds = ImageBounds.getBounds(new File(this.imagePicker.selectedImagePath), SizeUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1500.0F));
        int width = photoBounds != null ? photoBounds.x : 0;
        // The dialog is shown first, so the dismiss branch below normally finds it showing.
        Dialog dialog = this.loadingDialog;
        if (dialog != null) {
            dialog.show();
        }
        // When the interstitial has loaded, it is shown and this method returns without opening
        // CropActivity itself.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
            return;
        } else if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
            openCropActivity();
            return;
        } else {
            openCropActivity();
            return;
        }
    }

    /**
     * Creates a fresh picker with ImageSelectedListener as its callback, replacing any earlier
     * picker along with its selected path.
     */
    public void initImagePicker() {
        this.imagePicker = new ImagePicker(this);
        this.imagePicker.callback = new ImageSelectedListener();
    }

    /**
     * Returns true when the permission is granted or the API is below 23, and also when it is
     * missing but a rationale should be shown. It returns false only for a missing permission with
     * no rationale, and it appends any missing permission to list in either case.
     */
    @SuppressLint("WrongConstant")
    public final boolean addPermissionIfMissing(List<String> list, String str) {
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(str) != 0) {
            list.add(str);
            if (!shouldShowRequestPermissionRationale(str)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // A null picker is recreated so the code-1 case below has an object to call.
        if (this.imagePicker == null) {
            initImagePicker();
        }
        switch (i) {
            case 1:
                // Code 1 results are handed to the picker to resolve the chosen image.
                this.imagePicker.handleResult(intent);
                return;
            case 101:
                // Code 101 comes from ExitActivity, and any return from it closes this screen
                // whatever its result code.
                finish();
                return;
            default:
        }
    }

    @Override
    @SuppressLint({"ShowToast"})
    public void onBackPressed() {
        // super is not called, so Back does not close this screen directly; ExitActivity opens
        // instead, and its return finishes this one through code 101.
        startActivityForResult(new Intent(this, ExitActivity.class), 101);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed here.
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    @Override
    @TargetApi(23)
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] iArr) {
        switch (requestCode) {
            // 0 is PERMISSION_GRANTED; if the first result is a denial and read access is still
            // not granted, read access is requested again with code 1.
            case 4:
                if (iArr[0] != 0) {
                    if (checkSelfPermission("android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        requestPermissions(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 1);
                        return;
                    }
                    return;
                }
                return;
            case 10:
                // Code 10, from the request in onCreate, hands off to a new PermissionHandler
                // built with this activity.
                new PermissionHandler(this);
                return;
            default:
                return;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Must pair with the registration in onResume, because unregistering a receiver that is
        // not registered throws IllegalArgumentException.
        unregisterReceiver(netReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();

        // A fresh receiver, given this activity, listens for connectivity changes while the screen
        // is in the foreground.
        netReceiver = new NetReceiver(this);
        registerReceiver(netReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
    }

    public void openCropActivity() {
        // The crop screen's decode limit is 650 dp converted to pixels, and CropActivity reads the
        // path and MAX_SIZE extras under these exact keys.
        int maxSize = SizeUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 650.0F);
        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
        intent.putExtra("selectedImagePath", imagePicker.selectedImagePath);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxSize);
        SizeUtils.reset();
        startActivityForResult(intent, 45);
    }

    public boolean isNetworkAvailable() {
        // With no active network, getActiveNetworkInfo returns null, which counts as offline; a
        // network that is still connecting counts as available.
        NetworkInfo activeNetworkInfo = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return activeNetworkInfo != null && activeNetworkInfo.isConnectedOrConnecting();
    }

    /**
     * A native ad is requested only when a network is active.
     */
    public void loadNativeAdIfOnline() {
        if (isNetworkAvailable()) {
            loadNativeAd();
        }
    }

    public void loadNativeAd() {
        // Each call creates a new NativeAd for the fb_native placement and replaces the field, and
        // a MainAdListener given this activity receives the load callbacks.
        this.nativeAd = new NativeAd(this, SecureEnvironment.getString("fb_native"));
        this.nativeAd.setAdListener(new MainAdListener(this));
        this.nativeAd.loadAd();
    }

    /**
     * Fills native_ad_container with a freshly inflated ad view, and each call adds another view
     * to that container. The AdChoices container is emptied first, so it holds a single
     * AdOptionsView.
     */
    public final void bindNativeAd(NativeAd loadedAd) {
        // Clears any earlier view registration of this ad before it is registered again below.
        loadedAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        this.nativeAdView = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.native_ad_layout, this.nativeAdLayout, false);
        this.nativeAdLayout.addView(this.nativeAdView);
        LinearLayout linearLayout = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, loadedAd, this.nativeAdLayout);
        linearLayout.removeAllViews();
        linearLayout.addView(adOptionsView, 0);
        AdIconView adIconView = this.nativeAdView.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = (TextView) this.nativeAdView.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = (MediaView) this.nativeAdView.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = (TextView) this.nativeAdView.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = (TextView) this.nativeAdView.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = (TextView) this.nativeAdView.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = (Button) this.nativeAdView.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(loadedAd.getAdvertiserName());
        nativeAdBody.setText(loadedAd.getAdBodyText());
        nativeAdSocialContext.setText(loadedAd.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(loadedAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(loadedAd.getAdCallToAction());
        sponsoredLabel.setText(loadedAd.getSponsoredTranslation());
        // Only the title and the call-to-action button are made clickable, while the media and
        // icon views are passed to registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        loadedAd.registerViewForInteraction(this.nativeAdView, nativeAdMedia, adIconView, clickableViews);
    }

    /**
     * Shows the Appnext interstitial if it has loaded; otherwise it dismisses a showing loading
     * dialog and opens MyCreationActivity, so the user still gets there when no ad is ready.
     */
    public static void showAppnextOrCreations(MainsplshActivity mainsplshActivity) {
        if (mainsplshActivity.appnextInterstitial != null && mainsplshActivity.appnextInterstitial.isAdLoaded()) {
            mainsplshActivity.appnextInterstitial.showAd();
        } else {
            if (mainsplshActivity.loadingDialog != null && mainsplshActivity.loadingDialog.isShowing()) {
                mainsplshActivity.loadingDialog.dismiss();
            }
            mainsplshActivity.startActivity(new Intent(mainsplshActivity, MyCreationActivity.class));
        }
    }

    /**
     * Loads the Facebook interstitial again only when it exists and has not loaded yet.
     */
    public static void loadFacebookAd(MainsplshActivity mainsplshActivity) {
        if (mainsplshActivity.interstitialAd != null && !mainsplshActivity.interstitialAd.isAdLoaded()) {
            mainsplshActivity.interstitialAd.loadAd();
        }
    }

    /**
     * An inner, non-static class, so onImagePicked can call the enclosing activity's
     * onImageSelected.
     */
    class ImageSelectedListener implements ImagePicker.PickCallback {
        @Override
        public void onImagePicked() {
            onImageSelected();
        }
    }
}
