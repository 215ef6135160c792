package com.elvalia.beautylib;

import android.graphics.Bitmap;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the editor's native face library (BeautyJNI's JNI methods; no .so exists), in
 * Java with the JNI method names kept.
 * Face finding is a plain stand-in: each face box is a large skin-coloured region of the bitmap
 * (RGB and YCbCr skin rules), and the landmarks are placed by fixed proportions in that box.
 * Smoothing, the detail map and the eye-ball search work on the pixels.
 * Landmarks (x,y pairs, bitmap px): 0-5 brows (unused), 6-10 nose, 11-16 left eye ring (image
 * left, centre at 0.30 w / 0.40 h of the box), 17-22 right eye ring (0.70 w / 0.40 h), 23-34 outer
 * lip ring and 35-42 inner lip ring (centre 0.50 w / 0.76 h), 43-48 left and 49-54 right cheek
 * contour rings (point 0 at the jaw edge).
 */
public class BeautyJNI {

    /** x,y fractions of the face box for landmarks 0-10 (brows, nose) and 43-48 (left contour). */
    private static final float[] BROWS_NOSE = {0.20f, 0.31f, 0.30f, 0.28f, 0.40f, 0.30f,
            0.60f, 0.30f, 0.70f, 0.28f, 0.80f, 0.31f,
            0.50f, 0.42f, 0.50f, 0.52f, 0.44f, 0.61f, 0.50f, 0.63f, 0.56f, 0.61f};
    private static final float[] LEFT_CONTOUR = {0.04f, 0.62f, 0.06f, 0.45f, 0.22f, 0.50f,
            0.30f, 0.62f, 0.24f, 0.76f, 0.10f, 0.78f};

    /** Face boxes of the last jniFaceDetectInit, 4 ints each [l,t,r,b]. */
    private static int[] faces = new int[0];

    public static synchronized int jniFaceDetectInit(Bitmap bitmap, String tag) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // The search runs on a grid of at most about 200 cells a side.
        int step = Math.max(1, Math.max(width, height) / 200);
        int gridWidth = (width + step - 1) / step;
        int gridHeight = (height + step - 1) / step;
        boolean[] skin = new boolean[gridWidth * gridHeight];
        int[] row = new int[width];
        for (int gridY = 0; gridY < gridHeight; gridY++) {
            bitmap.getPixels(row, 0, width, 0, gridY * step, width, 1);
            for (int gridX = 0; gridX < gridWidth; gridX++) {
                skin[gridY * gridWidth + gridX] = isSkin(row[gridX * step]);
            }
        }
        // Connected regions of skin cells, largest first; a face covers at least 2 % of the grid.
        List<int[]> found = new ArrayList<>();
        int[] queue = new int[gridWidth * gridHeight];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            skin[start] = false;
            int head = 0;
            int tail = 0;
            queue[tail++] = start;
            int minX = gridWidth;
            int minY = gridHeight;
            int maxX = 0;
            int maxY = 0;
            while (head < tail) {
                int cell = queue[head++];
                int x = cell % gridWidth;
                int y = cell / gridWidth;
                minX = Math.min(minX, x);
                maxX = Math.max(maxX, x);
                minY = Math.min(minY, y);
                maxY = Math.max(maxY, y);
                // The cells left, right, above and below; -1 past the grid's edge.
                int[] neighbours = {x > 0 ? cell - 1 : -1, x < gridWidth - 1 ? cell + 1 : -1,
                        y > 0 ? cell - gridWidth : -1, y < gridHeight - 1 ? cell + gridWidth : -1};
                for (int neighbour : neighbours) {
                    if (neighbour >= 0 && skin[neighbour]) {
                        skin[neighbour] = false;
                        queue[tail++] = neighbour;
                    }
                }
            }
            if (tail >= Math.max(16, gridWidth * gridHeight / 50)) {
                int left = minX * step;
                int top = minY * step;
                int right = Math.min(width, (maxX + 1) * step);
                // A neck below the face is cut off: a face box is at most 1.4 times as high as wide.
                int bottom = Math.min(Math.min(height, (maxY + 1) * step), top + (right - left) * 7 / 5);
                found.add(new int[]{tail, left, top, right, bottom});
            }
        }
        found.sort((p, q) -> q[0] - p[0]);
        faces = new int[found.size() * 4];
        for (int i = 0; i < found.size(); i++) {
            System.arraycopy(found.get(i), 1, faces, i * 4, 4);
        }
        return found.size();
    }

    private static boolean isSkin(int color) {
        int red = (color >> 16) & 0xFF;
        int green = (color >> 8) & 0xFF;
        int blue = color & 0xFF;
        float cb = 128 - 0.169f * red - 0.331f * green + 0.5f * blue;
        float cr = 128 + 0.5f * red - 0.419f * green - 0.081f * blue;
        return red > 95 && green > 40 && blue > 20 && red > green && red > blue
                && red - Math.min(green, blue) > 15 && red - green > 15
                && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    public static synchronized int[] jniGetFaceRect() {
        return faces.clone();
    }

    public static synchronized int[] jniGetFaceLandmarks(int face) {
        if (face < 0 || face * 4 + 3 >= faces.length) {
            return new int[0];
        }
        float left = faces[face * 4];
        float top = faces[face * 4 + 1];
        float width = faces[face * 4 + 2] - left;
        float height = faces[face * 4 + 3] - top;
        // x,y fractions of the face box for all 55 landmarks.
        float[] fractions = new float[110];
        System.arraycopy(BROWS_NOSE, 0, fractions, 0, 22);
        eyeRing(fractions, 22, 0.30f);
        eyeRing(fractions, 34, 0.70f);
        ellipse(fractions, 46, 12, 0.15f, 0.055f);
        ellipse(fractions, 70, 8, 0.10f, 0.018f);
        // The right contour is the left one mirrored.
        for (int i = 0; i < 12; i += 2) {
            fractions[86 + i] = LEFT_CONTOUR[i];
            fractions[98 + i] = 1 - LEFT_CONTOUR[i];
            fractions[87 + i] = LEFT_CONTOUR[i + 1];
            fractions[99 + i] = LEFT_CONTOUR[i + 1];
        }
        int[] landmarks = new int[fractions.length];
        for (int i = 0; i < fractions.length; i += 2) {
            landmarks[i] = Math.round(left + fractions[i] * width);
            landmarks[i + 1] = Math.round(top + fractions[i + 1] * height);
        }
        return landmarks;
    }

    /** Six points round an eye centred at (centerX, 0.40): corner, two above, corner, two below. */
    private static void eyeRing(float[] fractions, int at, float centerX) {
        float[] offsetX = {-0.09f, -0.03f, 0.03f, 0.09f, 0.03f, -0.03f};
        float[] offsetY = {0, -0.035f, -0.035f, 0, 0.035f, 0.035f};
        for (int i = 0; i < 6; i++) {
            fractions[at + i * 2] = centerX + offsetX[i];
            fractions[at + i * 2 + 1] = 0.40f + offsetY[i];
        }
    }

    /** count points round the mouth ellipse from its left corner over the top lip and back. */
    private static void ellipse(float[] fractions, int at, int count, float radiusX, float radiusY) {
        for (int i = 0; i < count; i++) {
            double angle = Math.PI + i * 2 * Math.PI / count;
            fractions[at + i * 2] = 0.50f + (float) (radiusX * Math.cos(angle));
            fractions[at + i * 2 + 1] = 0.76f + (float) (radiusY * Math.sin(angle));
        }
    }

    /** Iris centre [dx, dy] from the rect's top-left: the centroid weighted by darkness below the rect's mean. */
    public static int[] jniGetEyeBallPosition(Bitmap bitmap, int left, int top, int width, int height) {
        // The rect clipped to the bitmap.
        int fromX = Math.max(0, left);
        int fromY = Math.max(0, top);
        int toX = Math.min(bitmap.getWidth(), left + width);
        int toY = Math.min(bitmap.getHeight(), top + height);
        int[] result = {width / 2, height / 2};
        if (toX <= fromX || toY <= fromY) {
            return result;
        }
        int clipWidth = toX - fromX;
        int clipHeight = toY - fromY;
        int[] pixels = new int[clipWidth * clipHeight];
        bitmap.getPixels(pixels, 0, clipWidth, fromX, fromY, clipWidth, clipHeight);
        float[] luminance = new float[pixels.length];
        float mean = 0;
        for (int i = 0; i < pixels.length; i++) {
            int red = (pixels[i] >> 16) & 0xFF;
            int green = (pixels[i] >> 8) & 0xFF;
            int blue = pixels[i] & 0xFF;
            luminance[i] = 0.299f * red + 0.587f * green + 0.114f * blue;
            mean += luminance[i] / pixels.length;
        }
        double weightSum = 0;
        double weightedX = 0;
        double weightedY = 0;
        for (int i = 0; i < pixels.length; i++) {
            double darkness = Math.max(0, mean - luminance[i]);
            weightSum += darkness * darkness;
            weightedX += darkness * darkness * (fromX + i % clipWidth);
            weightedY += darkness * darkness * (fromY + i / clipWidth);
        }
        if (weightSum > 0) {
            result[0] = (int) Math.round(weightedX / weightSum) - left;
            result[1] = (int) Math.round(weightedY / weightSum) - top;
        }
        return result;
    }

    /**
     * Edge-preserving smoothing: a self-guided filter per colour channel, run at `scales` growing
     * radii (2, 4, 8 ...); `strength` sets how large a local contrast still counts as an edge.
     * Returns a new width*height array; the input is untouched; alpha is kept.
     */
    public static int[] JniEPFMultiScale(int[] pixels, int width, int height, int scales, int strength) {
        int count = width * height;
        float eps = (4f * strength) * (4f * strength);
        int[] out = new int[count];
        float[][] channels = new float[3][count];
        for (int i = 0; i < count; i++) {
            for (int channel = 0; channel < 3; channel++) {
                channels[channel][i] = (pixels[i] >> (16 - 8 * channel)) & 0xFF;
            }
        }
        for (int scale = 0; scale < scales; scale++) {
            for (int channel = 0; channel < 3; channel++) {
                channels[channel] = guided(channels[channel], width, height, 2 << scale, eps);
            }
        }
        for (int i = 0; i < count; i++) {
            out[i] = pixels[i] & 0xFF000000;
            for (int channel = 0; channel < 3; channel++) {
                int channelValue = Math.max(0, Math.min(255, Math.round(channels[channel][i])));
                out[i] |= channelValue << (16 - 8 * channel);
            }
        }
        return out;
    }

    public static int[] smoothPixels(int[] pixels, int width, int height, int scales, int strength) {
        return JniEPFMultiScale(pixels, width, height, scales, strength);
    }

    private static float[] guided(float[] input, int width, int height, int radius, float eps) {
        int count = width * height;
        float[] squares = new float[count];
        for (int i = 0; i < count; i++) {
            squares[i] = input[i] * input[i];
        }
        // gain first holds the mean of the squares, then each pixel's variance / (variance + eps).
        float[] mean = boxMean(input, width, height, radius);
        float[] gain = boxMean(squares, width, height, radius);
        float[] offset = new float[count];
        for (int i = 0; i < count; i++) {
            float variance = gain[i] - mean[i] * mean[i];
            gain[i] = variance / (variance + eps);
            offset[i] = mean[i] - gain[i] * mean[i];
        }
        gain = boxMean(gain, width, height, radius);
        offset = boxMean(offset, width, height, radius);
        // The squares' array is reused for the result.
        float[] out = squares;
        for (int i = 0; i < count; i++) {
            out[i] = gain[i] * input[i] + offset[i];
        }
        return out;
    }

    /** Mean over the (2 radius + 1)² window clipped to the image, from an integral image. */
    private static float[] boxMean(float[] values, int width, int height, int radius) {
        int stride = width + 1;
        double[] sum = new double[stride * (height + 1)];
        for (int y = 0; y < height; y++) {
            double row = 0;
            for (int x = 0; x < width; x++) {
                row += values[y * width + x];
                sum[(y + 1) * stride + x + 1] = sum[y * stride + x + 1] + row;
            }
        }
        float[] out = new float[width * height];
        for (int y = 0; y < height; y++) {
            int top = Math.max(0, y - radius);
            int bottom = Math.min(height, y + radius + 1);
            for (int x = 0; x < width; x++) {
                int left = Math.max(0, x - radius);
                int right = Math.min(width, x + radius + 1);
                double boxSum = sum[bottom * stride + right] - sum[top * stride + right]
                        - sum[bottom * stride + left] + sum[top * stride + left];
                out[y * width + x] = (float) (boxSum / ((bottom - top) * (right - left)));
            }
        }
        return out;
    }

    /**
     * Overwrites face with its detail against smoothed: the per-channel amount face is brighter
     * than smoothed, opaque.
     */
    public static void jniGenerateDetailMapArray(int[] face, int[] smoothed) {
        for (int i = 0; i < Math.min(face.length, smoothed.length); i++) {
            int detail = 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int brighter = ((face[i] >> shift) & 0xFF) - ((smoothed[i] >> shift) & 0xFF);
                detail |= Math.max(0, brighter) << shift;
            }
            face[i] = detail;
        }
    }
}
