package imagepicker;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

/**
 * Turns the result of a gallery pick (ACTION_PICK) into a file path and hands it to the screen.
 */
public class ImagePicker {

    public final Activity activity;
    public PickCallback callback;
    public String selectedImagePath;

    public ImagePicker(Activity activity) {
        this.activity = activity;
    }

    /**
     * Resolves a file:// or MediaStore content:// result to a path and calls back. A cancelled
     * pick (no data) or a URI without a path leaves the screen as it is.
     */
    public void handleResult(Intent data) {
        Uri uri = data != null ? data.getData() : null;
        if (uri == null) {
            return;
        }
        String path = null;
        if ("file".equals(uri.getScheme())) {
            path = uri.getPath();
        } else {
            String[] projection = {MediaStore.Images.Media.DATA};
            try (Cursor cursor = activity.getContentResolver().query(uri, projection, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                }
            }
        }
        if (path != null) {
            selectedImagePath = path;
            callback.onImagePicked();
        }
    }

    public interface PickCallback {
        void onImagePicked();
    }
}
