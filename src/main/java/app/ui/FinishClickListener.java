/*
 * Calls finish on the held MyCreationActivity whenever the view this listener is set on gets
 * clicked.
 */
package app.ui;

import android.view.View;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;

public class FinishClickListener implements View.OnClickListener {
    public final MyCreationActivity activity;

    public FinishClickListener(MyCreationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
