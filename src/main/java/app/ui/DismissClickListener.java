/*
 * On click, dismisses the dialog that MyCreationActivity.getPreviewDialog returns for the held
 * activity, looked up at click time and not at construction.
 */
package app.ui;

import android.view.View;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;

public class DismissClickListener implements View.OnClickListener {
    public final MyCreationActivity activity;

    public DismissClickListener(MyCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        MyCreationActivity.getPreviewDialog(activity).dismiss();
    }
}
