package image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads pictures: into views through Glide, and picked from the gallery as bitmaps.
 */
public class ImageLoader {

    /** Starts a Glide load chain: with(context).load(path).into(view). */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }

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
