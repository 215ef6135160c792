/*
 * Lists saved JPEG pictures from the app's folder on external storage and shows them in a
 * one-column RecyclerView through GalleryAdapter. onCreate rebuilds the static imagePaths list.
 * The adapter and the share, preview and delete callbacks all read that list by position, so a
 * position is valid only for the list built by the latest onCreate. The adapter calls back into
 * shareImage, showPreview and showDeleteDialog. The preview dialog is kept in a field so
 * getPreviewDialog can hand it to the close listener.
 */
package musicpic.makeup.beauty.selfie.beautycamera.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import adapter.GalleryAdapter;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import app.ui.DeleteClickListener;
import app.ui.DialogDismissListener;
import app.ui.DismissClickListener;
import app.ui.FinishClickListener;

import com.u.securekeys.SecureEnvironment;

import config.StorageConfig;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.MyApplication;

public class MyCreationActivity extends AppCompatActivity implements GalleryAdapter.ItemActionListener {

    /**
     * Static, so every instance and any code reaching it through the class share one list; it is
     * cleared and refilled in each onCreate.
     */
    public static ArrayList<String> imagePaths = new ArrayList<>();
    public File folder;
    public GalleryAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public Dialog previewDialog;
    public Uri shareUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_mycreation);
        FrameLayout bannerContainerLayout = findViewById(R.id.bannerContainerLayout);
        MyApplication.loadFacebookBanner(this, bannerContainerLayout, SecureEnvironment.getString("fb_banner1"));
        backButton = findViewById(R.id.myCreation_backIV);
        backButton.setOnClickListener(new FinishClickListener(this));
        // Clearing first keeps paths from an earlier visit from being listed twice.
        imagePaths.clear();
        String path = Environment.getExternalStorageDirectory().getPath();
        folder = new File(path + "/" + StorageConfig.folderName + "/");
        if (!folder.exists()) {
            // mkdir creates only the last folder level; if the folder still does not exist,
            // listFiles below returns null and the else branch runs.
            folder.mkdir();
        }
        File[] files = folder.listFiles();
        if (files != null) {
            // The loop walks the array backwards, but the sort below fixes the final order, so the
            // loop direction does not change the result.
            for (int i = files.length - 1; i >= 0; i--) {
                String pathOfImage = files[i].toString();
                File file = new File(pathOfImage);
                Log.d(file.length()+"",file.length()+"");
                // files of 1 KB or less are not listed
                if (file.length() <= 1024){
                    Log.e("Invalid Image" , "Delete Image");
                }else {
                    // This is a case-sensitive substring test on the whole path, so "photo.JPG" is
                    // skipped while a path containing ".jpg" anywhere is kept.
                    if (file.toString().contains(".jpg") || file.toString().contains(".jpeg")) {
                        imagePaths.add(pathOfImage);
                    }
                }
                System.out.println(pathOfImage);
            }
            // Sorting then reversing gives descending text order. For example, "img_2.jpg" and
            // "img_10.jpg" sort to "img_10.jpg", "img_2.jpg" and reverse to "img_2.jpg",
            // "img_10.jpg"; names compare as text, not by number or date.
            Collections.sort(imagePaths);
            Collections.reverse(imagePaths);
        } else {
            System.out.println("Empty Folder");
        }

        recyclerView = findViewById(R.id.rv_gallery);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 makes the grid a single column.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);

        adapter = new GalleryAdapter(this, this,imagePaths);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void shareImage(int position) {
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setType("image/*");
        share.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.app_name) + " Create By : https://play.google.com/store/apps/details?id=" + getPackageName());
        if (Build.VERSION.SDK_INT >= 23 ){
            shareUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", new File(imagePaths.get(position)));
        }else
            shareUri = Uri.fromFile(new File(imagePaths.get(position)));
        share.putExtra(Intent.EXTRA_STREAM, shareUri);
        startActivity(Intent.createChooser(share, "Share Image using"));
    }

    @Override
    public void showPreview(int position) {
        previewDialog = new Dialog(this, R.style.TranslucentDialog);
        previewDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        previewDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        previewDialog.setContentView(R.layout.layout_image_preview);
        ImageView ivPreview = previewDialog.findViewById(R.id.ib_playImage);
        // the preview is loaded without memory or disk caching
        Glide.with(this).load(MyCreationActivity.imagePaths.get(position)).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(ivPreview);
        TextView tvClose = previewDialog.findViewById(R.id.tv_close);
        tvClose.setOnClickListener(new DismissClickListener(this));
        previewDialog.show();
    }

    @Override
    public void showDeleteDialog(int position) {
        Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.delete_dialog);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View btnDelete = dialog.findViewById(R.id.btnDelete);
        View btnCancel = dialog.findViewById(R.id.btnCancel);
        btnDelete.setOnClickListener(new DeleteClickListener(this, position, dialog));
        btnCancel.setOnClickListener(new DialogDismissListener(this, dialog));
        dialog.show();
    }

    /**
     * Returns null until showPreview has run once.
     */
    public static Dialog getPreviewDialog(MyCreationActivity t) {
        return t.previewDialog;
    }
}
