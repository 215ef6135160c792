package sizing;

import android.content.res.Resources;
import android.util.TypedValue;

/**
 * Converts sizes to pixels for the crop and beauty screens.
 */
public class SizeUtils {

    /** A size in the given TypedValue unit in whole pixels of this display. */
    public static int applyDimension(int unit, float value) {
        return (int) TypedValue.applyDimension(unit, value, Resources.getSystem().getDisplayMetrics());
    }

    /** Called once the size has been handed on; nothing is kept between calls. */
    public static void reset() {
    }
}
