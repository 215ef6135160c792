package permission;

import android.app.Activity;

/**
 * Made when the home screen's storage permission request (code 10) has been answered. It keeps
 * the screen and asks for nothing further.
 */
public class PermissionHandler {

    public final Activity activity;

    public PermissionHandler(Activity activity) {
        this.activity = activity;
    }
}
