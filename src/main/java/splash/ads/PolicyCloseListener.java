/*
 * Click listener that closes the policy screen by finishing the activity it was given.
 */
package splash.ads;

import android.view.View;

import musicpic.makeup.beauty.selfie.beautycamera.splashnative.PolicyActivity;

public class PolicyCloseListener implements View.OnClickListener {

    public final PolicyActivity activity;

    public PolicyCloseListener(PolicyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
    }

}
