/*
 * Exit confirmation screen that also shows a native ad. onCreate looks up the ad views and, when
 * an ad id is configured, starts an ad load whose listener receives this activity. The static
 * getters let that listener reach the views. Yes and No both close the screen but with different
 * results, the back key is ignored, and onDestroy releases the ad if one was created.
 */
package musicpic.makeup.beauty.selfie.beautycamera.splashnative;

import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.appnext.nativeads.MediaView;
import com.appnext.nativeads.NativeAd;
import com.appnext.nativeads.NativeAdRequest;
import com.appnext.nativeads.NativeAdView;
import com.u.securekeys.SecureEnvironment;

import java.util.ArrayList;

import musicpic.makeup.beauty.selfie.beautycamera.R;

import splash.ads.ExitNativeAdListener;

public class ExitActivity extends AppCompatActivity implements View.OnClickListener {
    public Button yesButton;
    public Button noButton;
    public RelativeLayout adContainer;
    public ImageView adIcon;
    public TextView adTitle;
    public MediaView adMedia;
    public TextView adDescription;
    public TextView adCallToAction;
    public TextView adRating;
    public ArrayList<View> buttonViews;
    public NativeAdView nativeAdView;
    public NativeAd appnextNativeAd;
    public ProgressBar progressBar;
    public Button adButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_exit);

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The views are looked up before the ad load starts, so they are already set when the
        // listener gets the activity.
        adContainer = findViewById(R.id.ll_exit_native);

        nativeAdView = findViewById(R.id.nativeAd_view);
        adIcon = findViewById(R.id.ad_icon);
        adTitle = findViewById(R.id.ad_title);
        adMedia = findViewById(R.id.ad_media);
        progressBar = findViewById(R.id.progressBar);
        adButton = findViewById(R.id.ad_call_to_action);
        adDescription = findViewById(R.id.ad_description);
        adCallToAction = findViewById(R.id.call);
        adRating = findViewById(R.id.ad_rating);
        // Holds the call-to-action button and the media view, in that order; getButtonViews
        // returns this same list object.
        buttonViews = new ArrayList<>();
        buttonViews.add(adButton);
        buttonViews.add(adMedia);

        // The ad is requested only when the "appnext_id" value is non-empty. Otherwise
        // appnextNativeAd stays null, which onDestroy checks for.
        if (!(SecureEnvironment.getString("appnext_id")).isEmpty()) {
            appnextNativeAd = new NativeAd(this, SecureEnvironment.getString("appnext_id"));
            appnextNativeAd.setPrivacyPolicyColor(0);
            appnextNativeAd.setAdListener(new ExitNativeAdListener(this));
            // The request accepts all creative types, caches static content only, and asks for
            // short, low-quality video.
            NativeAdRequest request = new NativeAdRequest().setCachingPolicy(NativeAdRequest.CachingPolicy.STATIC_ONLY).setCreativeType(NativeAdRequest.CreativeType.ALL).setVideoLength(NativeAdRequest.VideoLength.SHORT).setVideoQuality(NativeAdRequest.VideoQuality.LOW);
            appnextNativeAd.loadAd(request);
        }

        // Both buttons route to onClick below.
        yesButton = findViewById(R.id.ivYes);
        noButton = findViewById(R.id.ivNo);
        yesButton.setOnClickListener(this);
        noButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (appnextNativeAd != null) {
            appnextNativeAd.destroy();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Yes falls through into the No case, so both buttons finish. Only Yes sets RESULT_OK;
            // No leaves the default result, RESULT_CANCELED.
            case R.id.ivYes:
                setResult(RESULT_OK);
            case R.id.ivNo:
                finish();
                break;
        }
    }

    /**
     * These static getters return the views found in onCreate to code holding the activity. Each
     * returns null before onCreate runs or when the layout lacks that id.
     */
    public static ProgressBar getProgressBar(ExitActivity t) {
        return t.progressBar;
    }

    public static RelativeLayout getAdContainer(ExitActivity t) {
        return t.adContainer;
    }

    public static ImageView getAdIcon(ExitActivity t) {
        return t.adIcon;
    }

    public static TextView getAdTitle(ExitActivity t) {
        return t.adTitle;
    }

    public static MediaView getAdMedia(ExitActivity t) {
        return t.adMedia;
    }

    public static TextView getAdDescription(ExitActivity t) {
        return t.adDescription;
    }

    public static TextView getAdCallToAction(ExitActivity t) {
        return t.adCallToAction;
    }

    public static TextView getAdRating(ExitActivity t) {
        return t.adRating;
    }

    public static ArrayList getButtonViews(ExitActivity t) {
        return t.buttonViews;
    }

    public static NativeAdView getNativeAdView(ExitActivity t) {
        return t.nativeAdView;
    }
}
