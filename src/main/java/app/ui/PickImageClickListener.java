/*
 * Opens a gallery picker for external images and uses the activity's adStep field as the request
 * code, which comes back to the activity with the result.
 */
package app.ui;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import musicpic.makeup.beauty.selfie.beautycamera.R;
import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;

public class PickImageClickListener implements View.OnClickListener {
    public final MainsplshActivity activity;

    public PickImageClickListener(MainsplshActivity activity) {
        this.activity = activity;
    }

    @SuppressLint("WrongConstant")
    @Override
    public void onClick(View view) {
        // If no app handles the pick intent, a toast shows select_gallery_app; 1 is the value of
        // Toast.LENGTH_LONG, and the lint suppression lets the raw int pass.
        try {
            this.activity.startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), this.activity.adStep);
        } catch (ActivityNotFoundException unused) {
            Toast.makeText(activity, activity.getString(R.string.select_gallery_app), 1).show();
        }
    }
}
