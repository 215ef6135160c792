/*
 * Builds every share as an ACTION_SEND intent carrying a URI for imageFile, so onCreate must set
 * imageFile before any button works. The four share buttons and the back button all route through
 * onClick. Three buttons go to shareToApp with a fixed package, and the fourth builds an open
 * intent. A runnable receiving this activity is posted shortly after creation, and the static
 * getLoadingView exposes the loading image to code holding the activity. Leaving by the key or the
 * on-screen back button finishes with RESULT_OK.
 */
package musicpic.makeup.beauty.selfie.beautycamera.activity;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import app.ui.ShareRunnable;

import com.elvalia.beautylib.BeautyActivity;

import java.io.File;

import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.MyApplication;

/**
 * Shares the picture whose path is read from BeautyActivity.dataPath. It can go to one chosen app package
 * or through the system chooser.
 */
public class ShareActivity extends AppCompatActivity implements View.OnClickListener {

    public String imagePath;
    public File imageFile;
    public Uri shareUri;
    public ImageView loadingView;
    public ImageView backButton;
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share);
        FrameLayout frameLayout = findViewById(R.id.bannerContainerLayout);
        MyApplication.loadFacebookNativeBanner(this, frameLayout);
        imagePath = BeautyActivity.dataPath;
        backButton = findViewById(R.id.backForShareIV);
        backButton.setOnClickListener(this);
        loadingView = findViewById(R.id.iv_loading);
        imagePath = BeautyActivity.dataPath;
        // new File throws NullPointerException if BeautyActivity.dataPath is null when this screen opens.
        imageFile = new File(imagePath);
        // The runnable runs 500 ms later on the main thread's looper and holds a reference to this
        // activity.
        new Handler().postDelayed(new ShareRunnable(this), 500L);
        findViewById(R.id.btnFacebook).setOnClickListener(this);
        findViewById(R.id.btnWhatsapp).setOnClickListener(this);
        findViewById(R.id.btnInstagram).setOnClickListener(this);
        findViewById(R.id.btnOther).setOnClickListener(this);
    }

    /**
     * packageName drives both the install check and the share target; appName only appears in the
     * toast. With a missing package and appName "Example", the user sees "Please Install Example"
     * and nothing is started.
     */
    public void shareToApp(String packageName, String appName) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        // This is the same URI choice as in onClick: the FileProvider with authority package name
        // plus ".provider" on API 23 and up, and a file URI below.
        if (Build.VERSION.SDK_INT >= 23){
            shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", imageFile);
        }else
            shareUri = Uri.fromFile(imageFile);
        shareIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
        shareIntent.setType("image/*");
        boolean installed = false;
        try {
            // Only whether NameNotFoundException is thrown matters; the
            // returned info is unused.
            getPackageManager().getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
            installed = true;
        } catch (PackageManager.NameNotFoundException e){
            installed = false;
        }
        // setPackage limits the chooser to activities of that one package.
        if (installed){
            shareIntent.setPackage(packageName);
            startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } else {
            Toast.makeText(getApplicationContext(), "Please Install "+appName, Toast.LENGTH_SHORT).show();
        }
    }
    @Override
    public void onBackPressed() {
        // The caller receives RESULT_OK whether or not anything was shared.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onClick(View v) {
        // Each case returns at once, and any unlisted id falls to default and does nothing.
        switch (v.getId()) {
            case R.id.backForShareIV:
                onBackPressed();
                return;
            case R.id.btnWhatsapp:
                shareToApp("com.whatsapp", "Whatsapp");
                return;
            case R.id.btnInstagram:
                shareToApp("com.instagram.android", "Instagram");
                return;
            case R.id.btnFacebook:
                shareToApp("com.facebook.katana", "Facebook");
                return;
            case R.id.btnOther:
                // Unlike shareToApp, no package is set here, so any app can receive the picture, and
                // the store link text is added.
                Intent sendIntent = new Intent("android.intent.action.SEND");
                sendIntent.setType("image/*");
                if (Build.VERSION.SDK_INT >= 23)
                    shareUri = FileProvider.getUriForFile(this,
                            getApplicationContext().getPackageName() + ".provider", imageFile);
                else shareUri = Uri.fromFile(imageFile);
                sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);

                sendIntent.putExtra(
                        Intent.EXTRA_TEXT,
                        getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName()
                );
                startActivity(Intent.createChooser(sendIntent, "Share Image"));
                return;
            default:
        }
    }

    /**
     * Static accessor for code that holds only the activity reference; it returns null before
     * onCreate sets the field.
     */
    public static ImageView getLoadingView(ShareActivity t) {
        return t.loadingView;
    }
}
