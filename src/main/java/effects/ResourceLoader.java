/*
 * Reads a raw resource fully into a byte array through an 8 KB buffer. The stream is closed by
 * try-with-resources, and any IOException is rethrown unchecked as an IllegalStateException.
 */
package effects;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/** The bytes of one raw resource. */
public class ResourceLoader {
    public byte[] data;

    public static ResourceLoader load(Context context, int rawId) {
        ResourceLoader loader = new ResourceLoader();
        try (InputStream in = context.getResources().openRawResource(rawId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int length;
            // The loop ends at end of stream, when read returns -1.
            while ((length = in.read(buffer)) > 0) {
                out.write(buffer, 0, length);
            }
            loader.data = out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return loader;
    }
}
