/*
 * Broadcast receiver that calls loadNativeAdIfOnline on the activity it was constructed with.
 */
package musicpic.makeup.beauty.selfie.beautycamera.splashnative;

import android.content.BroadcastReceiver;

import android.content.Context;
import android.content.Intent;

import musicpic.makeup.beauty.selfie.beautycamera.activity.MainsplshActivity;

public class NetReceiver extends BroadcastReceiver {
    public Context context;

    public NetReceiver(Context context) {
        this.context = context;
    }

    public NetReceiver() {
    }

    public void onReceive(Context context, Intent intent) {
        // The stored context picks the target, not the onReceive argument. With the no-argument
        // constructor it is null, so nothing happens.
        if (this.context instanceof MainsplshActivity) {
            ((MainsplshActivity) this.context).loadNativeAdIfOnline();
        } else if (this.context instanceof StartActivity) {
            ((StartActivity) this.context).loadNativeAdIfOnline();
        }
    }
}
