/*
 * Checks that the main screen's inflated layout starts with a title reading "Beauty Camera".
 */
package musicpic.makeup.beauty.selfie.beautycamera.activity;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsItsLayout() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The content frame's first child is the inflated layout root, whose own first child must
        // be the title.
        View root = content.getChildAt(0);
        TextView title = (TextView) ((ViewGroup) root).getChildAt(0);
        assertEquals("Beauty Camera", title.getText().toString());
    }
}
