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
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        // The search runs on a grid of at most about 200 cells a side.
        int step = Math.max(1, Math.max(w, h) / 200);
        int gw = (w + step - 1) / step, gh = (h + step - 1) / step;
        boolean[] skin = new boolean[gw * gh];
        int[] row = new int[w];
        for (int gy = 0; gy < gh; gy++) {
            bitmap.getPixels(row, 0, w, 0, gy * step, w, 1);
            for (int gx = 0; gx < gw; gx++) {
                skin[gy * gw + gx] = isSkin(row[gx * step]);
            }
        }
        // Connected regions of skin cells, largest first; a face covers at least 2 % of the grid.
        List<int[]> found = new ArrayList<>();
        int[] queue = new int[gw * gh];
        for (int start = 0; start < skin.length; start++) {
            if (!skin[start]) {
                continue;
            }
            skin[start] = false;
            int head = 0, tail = 0;
            queue[tail++] = start;
            int l = gw, t = gh, r = 0, b = 0;
            while (head < tail) {
                int c = queue[head++], x = c % gw, y = c / gw;
                l = Math.min(l, x); r = Math.max(r, x); t = Math.min(t, y); b = Math.max(b, y);
                int[] next = {x > 0 ? c - 1 : -1, x < gw - 1 ? c + 1 : -1, y > 0 ? c - gw : -1, y < gh - 1 ? c + gw : -1};
                for (int n : next) {
                    if (n >= 0 && skin[n]) {
                        skin[n] = false;
                        queue[tail++] = n;
                    }
                }
            }
            if (tail >= Math.max(16, gw * gh / 50)) {
                int left = l * step, top = t * step, right = Math.min(w, (r + 1) * step);
                // A neck below the face is cut off: a face box is at most 1.4 times as high as wide.
                int bottom = Math.min(Math.min(h, (b + 1) * step), top + (right - left) * 7 / 5);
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

    private static boolean isSkin(int c) {
        int r = (c >> 16) & 0xFF, g = (c >> 8) & 0xFF, b = c & 0xFF;
        float cb = 128 - 0.169f * r - 0.331f * g + 0.5f * b;
        float cr = 128 + 0.5f * r - 0.419f * g - 0.081f * b;
        return r > 95 && g > 40 && b > 20 && r > g && r > b && r - Math.min(g, b) > 15 && r - g > 15
                && cb >= 77 && cb <= 127 && cr >= 133 && cr <= 173;
    }

    public static synchronized int[] jniGetFaceRect() {
        return faces.clone();
    }

    public static synchronized int[] jniGetFaceLandmarks(int face) {
        if (face < 0 || face * 4 + 3 >= faces.length) {
            return new int[0];
        }
        float l = faces[face * 4], t = faces[face * 4 + 1];
        float w = faces[face * 4 + 2] - l, h = faces[face * 4 + 3] - t;
        float[] p = new float[110];
        System.arraycopy(BROWS_NOSE, 0, p, 0, 22);
        eyeRing(p, 22, 0.30f);
        eyeRing(p, 34, 0.70f);
        ellipse(p, 46, 12, 0.15f, 0.055f);
        ellipse(p, 70, 8, 0.10f, 0.018f);
        for (int i = 0; i < 12; i += 2) {
            p[86 + i] = LEFT_CONTOUR[i];
            p[98 + i] = 1 - LEFT_CONTOUR[i];
            p[87 + i] = p[99 + i] = LEFT_CONTOUR[i + 1];
        }
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i += 2) {
            out[i] = Math.round(l + p[i] * w);
            out[i + 1] = Math.round(t + p[i + 1] * h);
        }
        return out;
    }

    /** Six points round an eye centred at (cx, 0.40): corner, two above, corner, two below. */
    private static void eyeRing(float[] p, int at, float cx) {
        float[] dx = {-0.09f, -0.03f, 0.03f, 0.09f, 0.03f, -0.03f};
        float[] dy = {0, -0.035f, -0.035f, 0, 0.035f, 0.035f};
        for (int i = 0; i < 6; i++) {
            p[at + i * 2] = cx + dx[i];
            p[at + i * 2 + 1] = 0.40f + dy[i];
        }
    }

    /** n points round the mouth ellipse from its left corner over the top lip and back. */
    private static void ellipse(float[] p, int at, int n, float rx, float ry) {
        for (int i = 0; i < n; i++) {
            double a = Math.PI + i * 2 * Math.PI / n;
            p[at + i * 2] = 0.50f + (float) (rx * Math.cos(a));
            p[at + i * 2 + 1] = 0.76f + (float) (ry * Math.sin(a));
        }
    }

    /** Iris centre [dx, dy] from the rect's top-left: the centroid weighted by darkness below the rect's mean. */
    public static int[] jniGetEyeBallPosition(Bitmap bitmap, int l, int t, int w, int h) {
        int x0 = Math.max(0, l), y0 = Math.max(0, t);
        int x1 = Math.min(bitmap.getWidth(), l + w), y1 = Math.min(bitmap.getHeight(), t + h);
        int[] result = {w / 2, h / 2};
        if (x1 <= x0 || y1 <= y0) {
            return result;
        }
        int[] px = new int[(x1 - x0) * (y1 - y0)];
        bitmap.getPixels(px, 0, x1 - x0, x0, y0, x1 - x0, y1 - y0);
        float[] lum = new float[px.length];
        float mean = 0;
        for (int i = 0; i < px.length; i++) {
            lum[i] = 0.299f * ((px[i] >> 16) & 0xFF) + 0.587f * ((px[i] >> 8) & 0xFF) + 0.114f * (px[i] & 0xFF);
            mean += lum[i] / px.length;
        }
        double sum = 0, sx = 0, sy = 0;
        for (int i = 0; i < px.length; i++) {
            double d = Math.max(0, mean - lum[i]);
            sum += d * d;
            sx += d * d * (x0 + i % (x1 - x0));
            sy += d * d * (y0 + i / (x1 - x0));
        }
        if (sum > 0) {
            result[0] = (int) Math.round(sx / sum) - l;
            result[1] = (int) Math.round(sy / sum) - t;
        }
        return result;
    }

    /**
     * Edge-preserving smoothing: a self-guided filter per colour channel, run at `scales` growing
     * radii (2, 4, 8 ...); `strength` sets how large a local contrast still counts as an edge.
     * Returns a new w*h array; the input is untouched; alpha is kept.
     */
    public static int[] JniEPFMultiScale(int[] px, int w, int h, int scales, int strength) {
        int n = w * h;
        float eps = (4f * strength) * (4f * strength);
        int[] out = new int[n];
        float[][] ch = new float[3][n];
        for (int i = 0; i < n; i++) {
            for (int c = 0; c < 3; c++) {
                ch[c][i] = (px[i] >> (16 - 8 * c)) & 0xFF;
            }
        }
        for (int s = 0; s < scales; s++) {
            for (int c = 0; c < 3; c++) {
                ch[c] = guided(ch[c], w, h, 2 << s, eps);
            }
        }
        for (int i = 0; i < n; i++) {
            out[i] = px[i] & 0xFF000000;
            for (int c = 0; c < 3; c++) {
                out[i] |= Math.max(0, Math.min(255, Math.round(ch[c][i]))) << (16 - 8 * c);
            }
        }
        return out;
    }

    public static int[] smoothPixels(int[] px, int w, int h, int scales, int strength) {
        return JniEPFMultiScale(px, w, h, scales, strength);
    }

    private static float[] guided(float[] p, int w, int h, int r, float eps) {
        int n = w * h;
        float[] sq = new float[n];
        for (int i = 0; i < n; i++) {
            sq[i] = p[i] * p[i];
        }
        float[] mean = boxMean(p, w, h, r), a = boxMean(sq, w, h, r), b = new float[n];
        for (int i = 0; i < n; i++) {
            float var = a[i] - mean[i] * mean[i];
            a[i] = var / (var + eps);
            b[i] = mean[i] - a[i] * mean[i];
        }
        a = boxMean(a, w, h, r);
        b = boxMean(b, w, h, r);
        for (int i = 0; i < n; i++) {
            sq[i] = a[i] * p[i] + b[i];
        }
        return sq;
    }

    /** Mean over the (2r+1)² window clipped to the image, from an integral image. */
    private static float[] boxMean(float[] v, int w, int h, int r) {
        double[] sum = new double[(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            double row = 0;
            for (int x = 0; x < w; x++) {
                row += v[y * w + x];
                sum[(y + 1) * (w + 1) + x + 1] = sum[y * (w + 1) + x + 1] + row;
            }
        }
        float[] out = new float[w * h];
        for (int y = 0; y < h; y++) {
            int t = Math.max(0, y - r), b = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int l = Math.max(0, x - r), rr = Math.min(w, x + r + 1);
                double s = sum[b * (w + 1) + rr] - sum[t * (w + 1) + rr] - sum[b * (w + 1) + l] + sum[t * (w + 1) + l];
                out[y * w + x] = (float) (s / ((b - t) * (rr - l)));
            }
        }
        return out;
    }

    /** Overwrites a with its detail against b: the per-channel amount a is brighter than b, opaque. */
    public static void jniGenerateDetailMapArray(int[] a, int[] b) {
        for (int i = 0; i < Math.min(a.length, b.length); i++) {
            int d = 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                d |= Math.max(0, ((a[i] >> shift) & 0xFF) - ((b[i] >> shift) & 0xFF)) << shift;
            }
            a[i] = d;
        }
    }
}
