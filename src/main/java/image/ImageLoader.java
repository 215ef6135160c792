package image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Loads pictures picked from the gallery.
 */
public class ImageLoader {

    /**
     * Decodes the file sampled down by a power of two until neither side exceeds maxSize. Returns
     * null when the file can't be decoded.
     */
    public static Bitmap loadBitmap(String path, int maxSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        // Decoders round a sampled side up, so the sides are compared rounded up too.
        while ((options.outWidth + sample - 1) / sample > maxSize || (options.outHeight + sample - 1) / sample > maxSize) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
