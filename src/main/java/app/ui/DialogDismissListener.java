/*
 * Closes the dialog it was built with on any click; the activity argument is not kept, so only the
 * dialog is touched.
 */
package app.ui;

import android.app.Dialog;
import android.view.View;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(MyCreationActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
