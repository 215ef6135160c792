package com.elvalia.lyrebirdlibrary;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.elvalia.beautylib.R;

/**
 * The editor's colour filters: a panel fragment (manage_view_effect, tag "MY_FRAGMENT") that keeps
 * a chosen filter for the working bitmap, and applyFilter, which the editor's previews call.
 * Filter 0 is none; 1-32 mix saturation, sepia, a tone curve (contrast, gamma) and warmth.
 */
public class EffectFragment extends Fragment {

    /** No methods: the editor only registers itself. */
    public interface EffectCallback {
    }

    /** The filter chosen in this panel and whether it still waits to be committed. */
    public static class FilterState {
        public int index;
        public boolean applied;

        public boolean isFilterApplied() {
            return this.applied;
        }

        public void reset() {
            this.index = 0;
            this.applied = false;
        }
    }

    /** The filter list is loading until the shared tone tables exist. */
    public static class EffectAdapter {
        public boolean isLoading() {
            return sharedData == null;
        }
    }

    /** Per filter {saturation, sepia, contrast, gamma, warmth}; row 0 leaves the picture as it is. */
    private static final float[][] FILTERS = {
            {1, 0, 0, 1, 0}, {0, 0, 0, 1, 0}, {0, 1, 0, 1, 0}, {1.4f, 0, 0.1f, 1, 0}, {1, 0, 0, 1, 20},
            {1, 0, 0, 1, -20}, {1, 0, 0, 0.8f, 0}, {1, 0, 0, 1.25f, 0}, {1, 0, 0.3f, 1, 0}, {0.8f, 0, -0.2f, 0.9f, 0},
            {0, 0, 0.3f, 1, 0}, {0, 1, 0, 0.8f, 0}, {1.3f, 0, 0.1f, 1, 15}, {0.7f, 0, -0.15f, 0.9f, -15}, {1.2f, 0, 0.2f, 0.9f, 10},
            {0.5f, 0, 0, 1, 10}, {0.5f, 0, 0, 1, -10}, {1.6f, 0, 0, 1, 0}, {1.1f, 0, 0.4f, 1.1f, 0}, {0, 0, -0.2f, 0.85f, 0},
            {0, 1, 0.25f, 1.1f, 0}, {1, 0, 0.2f, 0.8f, 25}, {1, 0, 0.2f, 0.8f, -25}, {0.9f, 0, -0.3f, 0.8f, 5}, {1.2f, 0, 0, 1.2f, -10},
            {1.2f, 0, 0, 1.2f, 10}, {0.6f, 1, 0, 1, 0}, {1, 0, 0.5f, 1, 0}, {1, 0, -0.4f, 1, 0}, {1.3f, 0, 0.15f, 0.75f, 0},
            {0.3f, 0, 0.2f, 1, 30}, {0.3f, 0, 0.2f, 1, -30}, {1, 0, 0.1f, 1.4f, 15}};

    /** Per filter the red, green and blue tone tables (3 × 256), built once by initSharedData. */
    public static int[][] sharedData;

    public final FilterState filterState = new FilterState();
    public final EffectAdapter adapter = new EffectAdapter();
    public EffectCallback callback;
    private Bitmap bitmap;
    private boolean active;

    public static synchronized void initSharedData() {
        if (sharedData != null) {
            return;
        }
        int[][] tables = new int[FILTERS.length][768];
        for (int filter = 0; filter < FILTERS.length; filter++) {
            float contrast = FILTERS[filter][2];
            float gamma = FILTERS[filter][3];
            float warmth = FILTERS[filter][4];
            for (int level = 0; level < 256; level++) {
                // An S-curve that keeps black and white and steepens (contrast > 0) the middle.
                double tone = level / 255.0;
                tone = Math.pow(tone - contrast * Math.sin(2 * Math.PI * tone) / (2 * Math.PI), gamma);
                int curved = (int) Math.round(Math.max(0, tone) * 255);
                tables[filter][level] = clamp(curved + warmth);
                tables[filter][256 + level] = clamp(curved);
                tables[filter][512 + level] = clamp(curved - warmth);
            }
        }
        sharedData = tables;
    }

    private static int clamp(float value) {
        return Math.max(0, Math.min(255, Math.round(value)));
    }

    /** Applies filter index to the bitmap's pixels in place; 0 or an unknown index leaves it as is. */
    public static void applyFilter(int index, Bitmap bitmap) {
        if (index <= 0 || index >= FILTERS.length || bitmap == null || bitmap.isRecycled()) {
            return;
        }
        initSharedData();
        int[] table = sharedData[index];
        float saturation = FILTERS[index][0];
        boolean sepia = FILTERS[index][1] != 0;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int color = pixels[i];
            float red = (color >> 16) & 0xFF;
            float green = (color >> 8) & 0xFF;
            float blue = color & 0xFF;
            float luminance = 0.299f * red + 0.587f * green + 0.114f * blue;
            red = luminance + (red - luminance) * saturation;
            green = luminance + (green - luminance) * saturation;
            blue = luminance + (blue - luminance) * saturation;
            if (sepia) {
                red = luminance * 1.07f + 20;
                green = luminance * 0.95f + 8;
                blue = luminance * 0.75f;
            }
            // Each channel through its tone table.
            int toneRed = table[clamp(red)];
            int toneGreen = table[256 + clamp(green)];
            int toneBlue = table[512 + clamp(blue)];
            pixels[i] = (color & 0xFF000000) | toneRed << 16 | toneGreen << 8 | toneBlue;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.effect_fragment, container, false);
        view.setVisibility(this.active ? View.VISIBLE : View.GONE);
        return view;
    }

    public void setActive(boolean active) {
        this.active = active;
        if (getView() != null) {
            getView().setVisibility(active ? View.VISIBLE : View.GONE);
        }
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /** Chooses filter index for the working bitmap; it is put on it by commitFilter. */
    public void setSelection(int index) {
        this.filterState.index = index;
        this.filterState.applied = index != 0;
    }

    /** Clicks on this panel's buttons, passed on by the editor's myClickHandler. */
    public void handleClick(int viewId) {
        if (viewId == R.id.effect_next) {
            setSelection((this.filterState.index + 1) % FILTERS.length);
        }
    }

    /** Puts the chosen filter on the working bitmap. */
    public void commitFilter() {
        if (this.filterState.applied) {
            applyFilter(this.filterState.index, this.bitmap);
            this.filterState.applied = false;
        }
    }

    /** Finishes loading the filter list. */
    public void refreshEffect() {
        initSharedData();
    }
}
