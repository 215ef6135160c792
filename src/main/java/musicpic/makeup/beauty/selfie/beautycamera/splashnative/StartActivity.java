/*
 * Home screen of the app: on creation it starts loading two interstitial ads and asks for storage
 * permissions, then routes six tiles to picking a photo, opening saved creations, rating, more
 * apps, the policy screen and sharing. A picked photo comes back through onActivityResult to
 * ImagePicker, whose callback here is CropListener, which runs prepareCrop. prepareCrop shows the
 * Facebook interstitial if it is loaded, or else starts CropActivity directly. The ad listener
 * classes reach back into this activity through the public static helpers and public fields, so
 * those fields are state shared with them. A network receiver is registered only between onResume
 * and onPause.
 */
package musicpic.makeup.beauty.selfie.beautycamera.splashnative;

import adloading.AdRequest;
import adloading.FaceLoader;

import android.Manifest;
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
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import com.facebook.ads.AdIconView;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.internal.settings.AdInternalSettings;
import com.u.securekeys.SecureEnvironment;

import imaging.ImageBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import adsmanager.AdsManager;

import imagepicker.ImagePicker;

import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.activity.CropActivity;
import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;

import sizing.SizeUtils;

import splash.ads.StartCallbackListener;
import splash.ads.StartInterstitialListener;
import splash.ads.StartNativeAdListener;

public class StartActivity extends AppCompatActivity implements View.OnClickListener {
    public InterstitialAd interstitialAd;

    public ImagePicker imagePicker;
    /**
     * Dismissed in onDestroy if it is still showing, so no dialog outlives the activity.
     */
    public Dialog pendingDialog;
    public NativeAd nativeAd;
    public FaceLoader interstitialLoader;
    /**
     * Full-screen loading dialog used by the Create tile; the ad listeners reach it through
     * getProgressDialog.
     */
    public Dialog progressDialog;
    public LinearLayout adContainer;
    public NativeAdLayout nativeAdLayout;
    public LinearLayout pickButton, createButton, rateButton, moreAppsButton, policyButton, shareButton;
    /**
     * A new instance is made on each onResume, and onPause unregisters that same instance, so the
     * two calls must stay paired.
     */
    public NetReceiver netReceiver;

    // Entry points used by the ad listeners.
    public static void requestAdLoad(StartActivity activity) {
        // Starts a new load on the FaceLoader with a freshly built request, the same way onCreate
        // does, so a listener can start another load.
        FaceLoader loader = activity.interstitialLoader;
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        loader.delegate.loadAd(adRequest.params);
    }

    public static void ensureInterstitialLoaded(StartActivity activity) {
        InterstitialAd ad = activity.interstitialAd;
        // Loads only when an ad object exists and holds no loaded ad, so an ad that is already
        // ready is never reloaded.
        if (ad != null && !ad.isAdLoaded()) {
            activity.interstitialAd.loadAd();
        }
    }

    public static NativeAd getNativeAd(StartActivity activity) {
        return activity.nativeAd;
    }

    public static void bindNativeAd(StartActivity activity, NativeAd ad) {
        activity.populateNativeAd(ad);
    }

    public static Dialog getProgressDialog(StartActivity activity) {
        return activity.progressDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_start);

        String id = getResources().getString(R.string.gad_banner_id);
        AdsManager.getInstance().init(this, id,null, null);

        AdInternalSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");

        // Built once here and reused for every Create click; back and outside touches cannot
        // dismiss it, so only code closes it.
        progressDialog = new Dialog(this, R.style.CustomDialogTheme);
        progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        progressDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        progressDialog.setCancelable(false);
        progressDialog.setContentView(R.layout.loading_ad_dialog);
        progressDialog.setCanceledOnTouchOutside(false);

        // A new interstitial is made when none exists or the existing one holds no ad;
        // StartInterstitialListener gets this activity so it can call back into it.
        if (interstitialAd == null || (interstitialAd != null && !interstitialAd.isAdLoaded())) {
            interstitialAd = new InterstitialAd(this, SecureEnvironment.getString("fb_inter1"));
            InterstitialAdListener interstitialAdListener = new StartInterstitialListener(this);
            interstitialAd.setAdListener(interstitialAdListener);
        }
        if (interstitialAd != null && !interstitialAd.isAdLoaded()) {
            interstitialAd.loadAd();
        }

        // Second interstitial, the one used by the Create tile; StartCallbackListener gets this
        // activity so it can reach the static helpers above.
        interstitialLoader = new FaceLoader(this);
        interstitialLoader.setAdUnitId(SecureEnvironment.getString("ad_int1"));
        interstitialLoader.setAdListener(new StartCallbackListener(this));
        AdRequest adRequest = new AdRequest.AdRequestBuilder().build();
        interstitialLoader.delegate.loadAd(adRequest.params);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Storage permissions are granted at runtime only from API 23 on, so no request is made
        // below that. Both permissions are asked for together with code 10, which
        // onRequestPermissionsResult handles.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED || ContextCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this,new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE},10);
            }
        }

        // Each of the six tiles routes to onClick, which tells them apart by view id.
        pickButton = findViewById(R.id.ll_pick);
        pickButton.setOnClickListener(this);

        createButton = findViewById(R.id.ll_create);
        createButton.setOnClickListener(this);

        rateButton = findViewById(R.id.ll_rate);
        rateButton.setOnClickListener(this);

        moreAppsButton = findViewById(R.id.ll_more_apps);
        moreAppsButton.setOnClickListener(this);

        policyButton = findViewById(R.id.ll_policy);
        policyButton.setOnClickListener(this);

        shareButton = findViewById(R.id.ll_share);
        shareButton.setOnClickListener(this);
    }

    public void initImagePicker() {
        imagePicker = new ImagePicker(this);
        imagePicker.callback = new CropListener();
    }

    @SuppressLint("ShowToast")
    @Override
    public void onBackPressed() {
        // Back does not close this screen directly: ExitActivity opens with request 101, and
        // onActivityResult finishes only when it returns RESULT_OK.
        Intent intent = new Intent(this, ExitActivity.class);
        startActivityForResult(intent, 101);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (pendingDialog != null && pendingDialog.isShowing()) {
            pendingDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        netReceiver = new NetReceiver(this);
        registerReceiver(netReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    @Override
    public void onPause() {
        super.onPause();
        unregisterReceiver(netReceiver);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // Only request code 10, the one onCreate asks with, is acted on. Any other code returns
        // with no effect.
        switch (requestCode) {
            case 10: {

                // A granted first entry ends here. Otherwise, if read access is still missing,
                // only read access is asked for again, with code 1; this switch does not handle
                // code 1, so a second refusal gets no further request.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                } else if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    requestPermissions(new String[]{
                            Manifest.permission.READ_EXTERNAL_STORAGE
                    }, 1);
                }
                return;
            }
        }
    }

    @Override
    public void onClick(View view) {
        Uri uri;
        Intent intent;
        switch (view.getId()) {
            case R.id.ll_policy:
                startActivityForResult(new Intent(this, PolicyActivity.class), 1);
                break;
            case R.id.ll_pick:
                try {
                    // ACTION_PICK on the external image store; the chosen image returns with
                    // request code 1, which onActivityResult hands to the image picker. A device
                    // with no gallery app gets a toast instead of a crash.
                    intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, 1);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, getString(R.string.no_app_found), Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_create:
                // The loading dialog covers the screen while the ad opens. When no ad is ready,
                // the dialog is closed again and My Creations opens at once, so an unloaded ad
                // never blocks the user.
                if (progressDialog != null) {
                    progressDialog.show();
                }
                if (interstitialLoader != null && interstitialLoader.isLoaded()) {
                    interstitialLoader.delegate.show();
                } else {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Intent intent2 = new Intent(this, MyCreationActivity.class);
                    startActivity(intent2);
                }
                break;
            case R.id.ll_rate:
                // Opens this app's store page by package name; if no app can handle the URL, a
                // toast is shown.
                uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_more_apps:
                uri = Uri.parse(SecureEnvironment.getString("account"));
                intent = new Intent(Intent.ACTION_VIEW, uri);
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(this, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
                break;
            case R.id.ll_share:
                // The share logo is written as PNG to image.png in the external cache, overwriting
                // any earlier copy. Any write error is rethrown unchecked and is not caught here.
                Bitmap bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.share_logo);
                File photoFile = new File(this.getExternalCacheDir() + "/image.png");
                FileOutputStream fOut;
                try {
                    fOut = new FileOutputStream(photoFile);
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                    fOut.flush();
                    fOut.close();
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }

                // The chooser receives both the store link as text and the logo file as a stream.
                Intent intentShare = new Intent(Intent.ACTION_SEND);
                intentShare.setType("image/*");
                String shareBody = "https://play.google.com/store/apps/details?id=" + getPackageName();
                intentShare.putExtra(Intent.EXTRA_TEXT, shareBody);
                // From API 23 the file goes through FileProvider under the authority "package name
                // + .provider", which must match a provider declared in the manifest or
                // getUriForFile throws. Older versions pass a plain file URI.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Uri photoURI = FileProvider.getUriForFile(this,
                            this.getApplicationContext().getPackageName() + ".provider", photoFile);
                    intentShare.putExtra(Intent.EXTRA_STREAM, photoURI);
                } else {
                    Uri photoURI = Uri.fromFile(photoFile);
                    intentShare.putExtra(Intent.EXTRA_STREAM, photoURI);
                }
                startActivity(Intent.createChooser(intentShare, "Share Image using"));
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // initImagePicker is called only here, so the picker exists before any result is handed to
        // it, including after the activity has been recreated.
        if (imagePicker == null) {
            initImagePicker();
        }
        // Only RESULT_OK counts: code 1 passes the picked image's data to the picker, and code
        // 101, from ExitActivity, closes this screen. Other codes, such as 45 from startCrop, are
        // ignored here.
        if (resultCode == RESULT_OK) {
            if (requestCode == 1) {
                imagePicker.handleResult(data);
            } else if (requestCode == 101) {
                finish();
            }
        }
    }

    public void prepareCrop() {
        // The size is in dp, through SizeUtils.applyDimension. The crop starts whether or not the
        // bounds could be read.
        int reqSize = SizeUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1500.0F);
        // imagePicker.selectedImagePath must already be set before this runs, since it is wrapped
        // in a File.
        Point p = ImageBounds.getBounds(new File(imagePicker.selectedImagePath), reqSize);
        int result = 0;
        if (p != null) {
            result = p.x;
        }
        // A loaded interstitial is shown first; StartInterstitialListener opens the crop when it
        // is dismissed.
        if (interstitialAd != null && interstitialAd.isAdLoaded()) {
            interstitialAd.show();
        } else {
            startCrop();
        }
    }

    public void startCrop() {
        // SizeUtils.reset() runs only after the 650 dp limit has been converted, so the reset does
        // not change maxCropSize; the path, a false isSession flag and that limit are passed as
        // extras.
        int maxCropSize = SizeUtils.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 650.0F);
        Intent intent = new Intent(getApplicationContext(), CropActivity.class);
        intent.putExtra("selectedImagePath", imagePicker.selectedImagePath);
        intent.putExtra("isSession", false);
        intent.putExtra("MAX_SIZE", maxCropSize);
        SizeUtils.reset();
        startActivityForResult(intent, 45);
    }

    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        // A network that is still connecting counts as online; no active network gives false.
        return (activeNetwork != null && activeNetwork.isConnectedOrConnecting());
    }

    public void loadNativeAdIfOnline() {
        // No load is attempted while offline, so the native ad slot stays as it was.
        if (isNetworkConnected()) {
            loadNativeAd();
        }
    }

    public void loadNativeAd() {
        // Each call makes a new NativeAd and replaces the field; StartNativeAdListener receives
        // the result and can bind it through bindNativeAd.
        nativeAd = new NativeAd(this, SecureEnvironment.getString("fb_native"));
        nativeAd.setAdListener(new StartNativeAdListener(this));
        nativeAd.loadAd();
    }

    public final void populateNativeAd(final NativeAd ad) {
        // Detaches the ad from any earlier views before it is registered on the new layout below.
        ad.unregisterView();
        nativeAdLayout = findViewById(R.id.native_ad_container);
        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated with attachToRoot false, so the layout params come from nativeAdLayout but the
        // view is added only after the old children are removed.
        adContainer = (LinearLayout) inflater.inflate(R.layout.ad_unit_custom_layout, nativeAdLayout, false);
        // The container holds only this ad: one bound earlier is replaced.
        nativeAdLayout.removeAllViews();
        nativeAdLayout.addView(adContainer);
        LinearLayout adChoicesContainer = findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(this, ad, nativeAdLayout);
        // Cleared first so repeated binds leave a single AdChoices view, placed at index 0.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);
        AdIconView nativeAdIcon = adContainer.findViewById(R.id.native_ad_icon);
        TextView nativeAdTitle = adContainer.findViewById(R.id.native_ad_title);
        MediaView nativeAdMedia = adContainer.findViewById(R.id.native_ad_media);
        TextView nativeAdSocialContext = adContainer.findViewById(R.id.native_ad_social_context);
        TextView nativeAdBody = adContainer.findViewById(R.id.native_ad_body);
        TextView sponsoredLabel = adContainer.findViewById(R.id.native_ad_sponsored_label);
        Button nativeAdCallToAction = adContainer.findViewById(R.id.native_ad_call_to_action);
        nativeAdTitle.setText(ad.getAdvertiserName());
        nativeAdBody.setText(ad.getAdBodyText());
        nativeAdSocialContext.setText(ad.getAdSocialContext());
        // INVISIBLE rather than GONE keeps the button's space in the layout when there is no call
        // to action.
        nativeAdCallToAction.setVisibility(ad.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        nativeAdCallToAction.setText(ad.getAdCallToAction());
        sponsoredLabel.setText(ad.getSponsoredTranslation());
        // Only the title and the call-to-action button respond to clicks; the media and icon views
        // are passed to registerViewForInteraction separately.
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(nativeAdTitle);
        clickableViews.add(nativeAdCallToAction);
        ad.registerViewForInteraction(
                adContainer,
                nativeAdMedia,
                nativeAdIcon,
                clickableViews);
    }

    /**
     * An inner (non-static) class, so onImagePicked runs prepareCrop on the activity that owns the
     * picker.
     */
    class CropListener implements ImagePicker.PickCallback {
        @Override
        public void onImagePicked() {
            prepareCrop();
        }
    }
}
