package imaging;

import android.graphics.BitmapFactory;
import android.graphics.Point;

import java.io.File;

/**
 * Reads an image file's size without decoding its pixels.
 */
public class ImageBounds {

    /** The image's size scaled down to fit maxPx on its longer side, or null if it can't be read. */
    public static Point getBounds(File file, int maxPx) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getPath(), options);
        int w = options.outWidth, h = options.outHeight;
        if (w <= 0 || h <= 0) {
            return null;
        }
        float scale = Math.min(1f, (float) maxPx / Math.max(w, h));
        return new Point(Math.round(w * scale), Math.round(h * scale));
    }
}
