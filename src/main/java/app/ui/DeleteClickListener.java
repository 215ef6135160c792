/*
 * Deletes one saved image on click: removes the file from disk, drops its path from the shared
 * MyCreationActivity.imagePaths list, refreshes the adapter and closes the dialog.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;

public class DeleteClickListener implements View.OnClickListener {
    public final MyCreationActivity activity;
    public final int position;
    public final Dialog dialog;

    public DeleteClickListener(MyCreationActivity activity, int position, Dialog dialog) {
        this.activity = activity;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // position must still be a valid index into imagePaths at click time, and the path is read
        // before it is removed; if the file is missing, its entry is still dropped.
        File file = new File(MyCreationActivity.imagePaths.get(position));
        if (file.exists()) {
            file.delete();
        }
        // Later entries shift down by one: with three paths and position 1, two remain and the old
        // third path is now at index 1.
        MyCreationActivity.imagePaths.remove(position);
        activity.adapter.notifyDataSetChanged();
        if (MyCreationActivity.imagePaths.size() == 0) {
            // Shown once the list becomes empty.
            Toast.makeText(activity, "No Image Found..", Toast.LENGTH_SHORT).show();
        }
        dialog.dismiss();
    }
}
