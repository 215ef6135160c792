/*
 * Checks that the static filter routine changes a bitmap in place: index 0 leaves it untouched,
 * while each index from 1 to 32 alters a uniformly filled 8x8 picture.
 */
package com.elvalia.lyrebirdlibrary;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EffectFragmentTest {

    private static int[] pixels(Bitmap bitmap) {
        int[] px = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(px, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return px;
    }

    @Test
    public void applyFilterChangesPixelsInPlaceExceptNone() {
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xFFE0AC8C);
        int[] before = pixels(bitmap);

        // Index 0 must be a no-op, so the whole pixel array is compared.
        EffectFragment.applyFilter(0, bitmap);
        assertArrayEquals(before, pixels(bitmap));

        for (int index = 1; index < 33; index++) {
            // Each filter gets its own mutable copy, so the original stays the reference for every
            // index.
            Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
            EffectFragment.applyFilter(index, copy);
            // The picture is one color, so the first pixel is enough.
            assertNotEquals("filter " + index, before[0], pixels(copy)[0]);
        }
    }
}
