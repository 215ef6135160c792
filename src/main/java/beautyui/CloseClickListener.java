/*
 * Ends the given editor activity when its view is clicked, so the screen below it in the back
 * stack shows again.
 */
package beautyui;

import android.view.View;

import com.elvalia.beautylib.BeautyActivity;

/**
 * The editor's close button: leaves the editor.
 */
public class CloseClickListener implements View.OnClickListener {
    public final BeautyActivity activity;

    public CloseClickListener(BeautyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}
