/*
 * Finish callback for the start screen. When the awaited work finishes, it calls
 * StartActivity.requestAdLoad, dismisses the progress dialog if one is showing, and opens
 * MyCreationActivity. Start and failure events do nothing.
 */
package splash.ads;

import android.content.Intent;

import callbacks.FinishCallback;
import musicpic.makeup.beauty.selfie.beautycamera.activity.MyCreationActivity;
import musicpic.makeup.beauty.selfie.beautycamera.splashnative.StartActivity;

public class StartCallbackListener extends FinishCallback {

    public final StartActivity activity;

    public StartCallbackListener(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onFinished() {
        StartActivity.requestAdLoad(activity);

        // The dialog is read through the activity each time. The null and isShowing checks avoid
        // dismissing a dialog that was never created or is already closed.
        if (StartActivity.getProgressDialog(activity) != null && StartActivity.getProgressDialog(activity).isShowing())
            StartActivity.getProgressDialog(activity).dismiss();

        activity.startActivity(new Intent(activity, MyCreationActivity.class));
    }

    @Override
    public void onStarted() {
    }

    @Override
    public void onFailed() {
    }


}
