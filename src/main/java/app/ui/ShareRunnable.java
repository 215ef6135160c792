package app.ui;

import com.elvalia.beautylib.BeautyActivity;

import image.ImageLoader;
import musicpic.makeup.beauty.selfie.beautycamera.activity.ShareActivity;

public class ShareRunnable implements Runnable {
    public final ShareActivity activity;

    public ShareRunnable(ShareActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // BeautyActivity.dataPath is read when run executes, not when this runnable is constructed.
        ImageLoader.with(activity.getApplicationContext()).load(BeautyActivity.dataPath).into(ShareActivity.getLoadingView(activity));
    }
}
