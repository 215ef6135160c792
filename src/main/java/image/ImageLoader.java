package image;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;

/**
 * Loads pictures into views.
 */
public class ImageLoader {

    /** Starts a Glide load chain: with(context).load(path).into(view). */
    public static RequestManager with(Context context) {
        return Glide.with(context);
    }
}
