package facetools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.List;

/**
 * Outline and pixel helpers of the editor. Paths and rects are in bitmap pixels unless a method
 * says otherwise.
 */
public class PathUtils {

    /** Palette kinds of BeautyController: foundation, blush, eye colour, lipstick. */
    public static final int MODE_FIRST = 0;
    public static final int MODE_SECOND = 1;
    public static final int MODE_THIRD = 2;
    public static final int MODE_FOURTH = 3;

    public static int[] levelColors = {0xFFF3D5C0, 0xFFEBC4A8, 0xFFE0B08F, 0xFFD29C7A, 0xFFC18866,
            0xFFAD7355, 0xFF955F45, 0xFF7C4B36, 0xFFF6E0D2, 0xFFE8B9A0};
    public static int[] blushColors = {0xFFF4A7B9, 0xFFF28C9E, 0xFFE8737F, 0xFFF7A88B, 0xFFE58F7A,
            0xFFD9777F, 0xFFC8607A, 0xFFF2B5C8, 0xFFE69AA9, 0xFFD4848F};
    public static int[] eyeColors = {0xFF3B7DD8, 0xFF2E9E6A, 0xFF7A5230, 0xFF8E8E8E, 0xFF6A4FB3,
            0xFF2BB3C0, 0xFFB38A2E, 0xFF4A6E2A, 0xFF1F3F7A, 0xFFA0522D};
    public static int[] lipColors = {0xFFC2185B, 0xFFD32F2F, 0xFFE91E63, 0xFFAD1457, 0xFF880E4F,
            0xFFF06292, 0xFFB71C1C, 0xFFFF7043, 0xFF8D6E63, 0xFF6A1B9A};

    /** The closed outline through the points. */
    public static Path createPath(List<ControlPoint> points) {
        Path path = new Path();
        for (int i = 0; i < points.size(); i++) {
            if (i == 0) {
                path.moveTo(points.get(i).point.x, points.get(i).point.y);
            } else {
                path.lineTo(points.get(i).point.x, points.get(i).point.y);
            }
        }
        path.close();
        return path;
    }

    /** The path's bounds, rounded out and kept inside the bitmap, at least one pixel each way. */
    public static Rect getBounds(Path path, Bitmap bitmap) {
        return getPaddedBounds(path, bitmap, 0);
    }

    /** The path's bounds grown by pad on every side, kept inside the bitmap. */
    public static Rect getPaddedBounds(Path path, Bitmap bitmap, int pad) {
        RectF bounds = new RectF();
        path.computeBounds(bounds, true);
        int w = bitmap.getWidth(), h = bitmap.getHeight();
        int left = clamp((int) Math.floor(bounds.left) - pad, 0, w - 1);
        int top = clamp((int) Math.floor(bounds.top) - pad, 0, h - 1);
        int right = clamp((int) Math.ceil(bounds.right) + pad, left + 1, w);
        int bottom = clamp((int) Math.ceil(bounds.bottom) + pad, top + 1, h);
        return new Rect(left, top, right, bottom);
    }

    /**
     * The square the enlarge tool bulges: round the outline's centre, reaching one outline width
     * from it but not past the reference's (the nose's) centre line; kept inside the bitmap.
     */
    public static Rect regionBounds(List<ControlPoint> outline, List<ControlPoint> reference, Bitmap bitmap) {
        if (outline.isEmpty()) {
            return new Rect();
        }
        RectF eye = new RectF(), nose = new RectF();
        createPath(outline).computeBounds(eye, true);
        float r = eye.width();
        if (!reference.isEmpty()) {
            createPath(reference).computeBounds(nose, true);
            r = Math.min(r, Math.abs(nose.centerX() - eye.centerX()));
        }
        Rect region = new Rect((int) (eye.centerX() - r), (int) (eye.centerY() - r),
                (int) (eye.centerX() + r), (int) (eye.centerY() + r));
        return region.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight()) ? region : new Rect();
    }

    /** Moves an eye outline down by its own height, onto the eye bag under the eye. */
    public static void moveUnderEye(Path eye) {
        RectF bounds = new RectF();
        eye.computeBounds(bounds, true);
        eye.offset(0, bounds.height());
    }

    /** The mean colour of the bitmap inside rect, opaque. */
    public static int averageColor(Bitmap bitmap, Rect rect) {
        int w = rect.width(), h = rect.height();
        int[] px = new int[w * h];
        bitmap.getPixels(px, 0, w, rect.left, rect.top, w, h);
        long r = 0, g = 0, b = 0;
        for (int c : px) {
            r += Color.red(c);
            g += Color.green(c);
            b += Color.blue(c);
        }
        int n = Math.max(1, px.length);
        return Color.rgb((int) (r / n), (int) (g / n), (int) (b / n));
    }

    /** Copies the pixels of src under bounds into dst, which has the bounds' size. */
    public static void fillRegion(Canvas scratch, Path path, Rect bounds, Bitmap src, Bitmap dst, Paint fill) {
        scratch.setBitmap(dst);
        scratch.drawBitmap(src, bounds, new Rect(0, 0, dst.getWidth(), dst.getHeight()), null);
    }

    /**
     * A new bitmap of the region's size: inside the path (region coordinates) the region's pixels
     * evened out towards fill's colour, more as level rises; transparent outside the path, and
     * all of it at level 0.
     */
    public static Bitmap blendRegion(Canvas scratch, Bitmap region, Path path, Paint fill, Paint maskSrcIn, int level) {
        if (region == null || region.isRecycled()) {
            return null;
        }
        Bitmap out = Bitmap.createBitmap(region.getWidth(), region.getHeight(), Bitmap.Config.ARGB_8888);
        if (level <= 0) {
            return out;
        }
        scratch.setBitmap(out);
        Paint shape = new Paint(fill);
        shape.setAntiAlias(true);
        scratch.drawPath(path, shape);
        scratch.drawBitmap(region, 0, 0, maskSrcIn);
        shape.setAlpha(clamp(level * 6, 0, 255));
        shape.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        scratch.drawPath(path, shape);
        return out;
    }

    /**
     * Evens out the face crop (face-rect sized; origPx holds its pixels): dark spots are lifted to
     * their surroundings and the skin a little brightened, but the eye outlines (bitmap
     * coordinates) keep their pixels.
     */
    public static void processFaceRegion(Bitmap crop, int[] origPx, Rect faceRect, List<ControlPoint> leftEye,
            List<ControlPoint> rightEye) {
        int w = crop.getWidth(), h = crop.getHeight();
        int r = Math.max(1, w / 40);
        int[] out = new int[w * h];
        long[][] sum = new long[3][(w + 1) * (h + 1)];
        for (int y = 0; y < h; y++) {
            long[] row = new long[3];
            for (int x = 0; x < w; x++) {
                int c = origPx[y * w + x];
                for (int k = 0; k < 3; k++) {
                    row[k] += (c >> (16 - 8 * k)) & 0xFF;
                    sum[k][(y + 1) * (w + 1) + x + 1] = sum[k][y * (w + 1) + x + 1] + row[k];
                }
            }
        }
        Rect[] eyes = {eyeBox(leftEye, faceRect), eyeBox(rightEye, faceRect)};
        for (int y = 0; y < h; y++) {
            int t = Math.max(0, y - r), b = Math.min(h, y + r + 1);
            for (int x = 0; x < w; x++) {
                int c = origPx[y * w + x];
                if (eyes[0].contains(x, y) || eyes[1].contains(x, y)) {
                    out[y * w + x] = c;
                    continue;
                }
                int l = Math.max(0, x - r), rr = Math.min(w, x + r + 1);
                int v = 0xFF000000;
                for (int k = 0; k < 3; k++) {
                    long[] s = sum[k];
                    int mean = (int) ((s[b * (w + 1) + rr] - s[t * (w + 1) + rr] - s[b * (w + 1) + l] + s[t * (w + 1) + l])
                            / ((b - t) * (rr - l)));
                    int ch = Math.max((c >> (16 - 8 * k)) & 0xFF, mean);
                    v |= (ch + (255 - ch) / 16) << (16 - 8 * k);
                }
                out[y * w + x] = v;
            }
        }
        crop.setPixels(out, 0, w, 0, 0, w, h);
    }

    private static Rect eyeBox(List<ControlPoint> eye, Rect faceRect) {
        if (eye == null || eye.isEmpty()) {
            return new Rect();
        }
        RectF box = new RectF();
        createPath(eye).computeBounds(box, true);
        int pad = (int) (box.height() / 2) + 1;
        return new Rect((int) box.left - faceRect.left - pad, (int) box.top - faceRect.top - pad,
                (int) box.right - faceRect.left + pad, (int) box.bottom - faceRect.top + pad);
    }

    /**
     * Enlarges the eye: inside the largest circle round the eye's centre that fits in region, the
     * pixels of src are drawn magnified from the centre: 1 / (1 - level / 100) times at the centre,
     * less outwards, not at all at the circle's edge.
     */
    public static void drawEnlarge(Canvas canvas, Bitmap src, List<ControlPoint> eye, Rect region, int level, Paint paint) {
        RectF box = new RectF();
        createPath(eye).computeBounds(box, true);
        int w = region.width(), h = region.height();
        float cx = box.centerX() - region.left, cy = box.centerY() - region.top;
        float r = Math.min(Math.min(cx, w - cx), Math.min(cy, h - cy)), s = level / 100f;
        int[] in = new int[w * h], out = new int[w * h];
        src.getPixels(in, 0, w, region.left, region.top, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                float d2 = ((x - cx) * (x - cx) + (y - cy) * (y - cy)) / (r * r);
                float k = d2 < 1 ? 1 - s * (1 - d2) : 1;
                out[y * w + x] = sample(in, w, h, cx + (x - cx) * k, cy + (y - cy) * k);
            }
        }
        Bitmap patch = Bitmap.createBitmap(out, w, h, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(patch, region.left, region.top, paint);
        patch.recycle();
    }

    /**
     * Recolours the iris texture in place: each pixel takes the colour's hue and saturation and
     * keeps its own brightness (its largest channel) and alpha, so tinting again with another
     * colour gives the same result as tinting the untouched texture.
     */
    public static void tintPixels(int[] px, int color) {
        int max = Math.max(1, Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color))));
        for (int i = 0; i < px.length; i++) {
            int c = px[i];
            int v = Math.max(Color.red(c), Math.max(Color.green(c), Color.blue(c)));
            px[i] = (c & 0xFF000000) | Color.red(color) * v / max << 16 | Color.green(color) * v / max << 8
                    | Color.blue(color) * v / max;
        }
    }

    private static int luma(int c) {
        return (299 * Color.red(c) + 587 * Color.green(c) + 114 * Color.blue(c)) / 1000;
    }

    /**
     * Lays the colour of a drawn mask over the face pixels under it (both the mask's size): each
     * mask pixel keeps its colour's hue and its alpha, lit halfway between its own brightness and
     * that of the face pixel, so the lipstick, blush or teeth white shows and the face's shading
     * shows through it.
     */
    public static void applyMask(int[] facePx, int[] mask) {
        for (int i = 0; i < mask.length; i++) {
            int m = mask[i];
            if (m >>> 24 == 0) {
                continue;
            }
            int own = Math.max(1, luma(m)), lit = (own + luma(facePx[i])) / 2;
            int out = m & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                out |= Math.min(255, ((m >> shift) & 0xFF) * lit / own) << shift;
            }
            mask[i] = out;
        }
    }

    /**
     * Foundation: turns the drawn mask (w*h, the shade where foundation goes, white where it must
     * not, transparent elsewhere) in place into the layer laid on the face pixels: the shade as
     * soft light on the skin (mode 1) or as it is (mode 2, the lightest shade); as opaque as the
     * mask, and the less the whiter the mask is than the shade.
     */
    public static void blendPixels(int[] facePx, int[] mask, int w, int h, int mode) {
        int shade = 1;
        for (int i = 0; i < w * h; i++) {
            if (Color.alpha(mask[i]) > 0) {
                shade = Math.max(shade, 255 - minChannel(mask[i]));
            }
        }
        for (int i = 0; i < w * h; i++) {
            int m = mask[i], out = Color.alpha(m) * Math.min(255, (255 - minChannel(m)) * 255 / shade) / 255 << 24;
            for (int s = 0; s <= 16; s += 8) {
                float b = ((facePx[i] >> s) & 0xFF) / 255f, c = ((m >> s) & 0xFF) / 255f;
                out |= Math.round(255 * (mode == 2 ? c : (1 - 2 * c) * b * b + 2 * c * b)) << s;
            }
            mask[i] = out;
        }
    }

    private static int minChannel(int c) {
        return Math.min(Color.red(c), Math.min(Color.green(c), Color.blue(c)));
    }

    /**
     * The skin at level 0-25 over faceRect: the smoothed face with the detail map (what the face
     * has above it) added back through paint (ADD) the less the higher the level, laid over the
     * face on the canvas the more the higher the level.
     */
    public static void drawBlended(Canvas canvas, Bitmap smoothed, Bitmap detail, Rect faceRect, int level, Paint paint) {
        if (smoothed == null || smoothed.isRecycled()) {
            return;
        }
        Bitmap skin = smoothed.copy(Bitmap.Config.ARGB_8888, true);
        if (detail != null && !detail.isRecycled()) {
            Paint add = new Paint(paint);
            add.setAlpha(clamp(255 - level * 255 / 25, 0, 255));
            new Canvas(skin).drawBitmap(detail, 0, 0, add);
        }
        Paint over = new Paint(Paint.FILTER_BITMAP_FLAG);
        over.setAlpha(clamp(level * 255 / 25, 0, 255));
        canvas.drawBitmap(skin, faceRect.left, faceRect.top, over);
        skin.recycle();
    }

    /**
     * The face under faceRect with the acne map (how far each spot lies below its surroundings)
     * added on, the more the higher the level (0-25).
     */
    public static void drawMasked(Canvas canvas, Bitmap face, Bitmap acneMap, Rect faceRect, int level, Paint paint) {
        canvas.drawBitmap(face, faceRect, faceRect, null);
        if (acneMap != null && !acneMap.isRecycled()) {
            Paint add = paint == null ? new Paint() : new Paint(paint);
            add.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.ADD));
            add.setAlpha(clamp(level * 255 / 25, 0, 255));
            canvas.drawBitmap(acneMap, faceRect.left, faceRect.top, add);
        }
    }

    /**
     * Brightens src inside the path (rect coordinates) onto result at rect: each channel is lifted
     * level / 200 of the way to white; level 0 draws nothing. The path is filled with fill on the
     * scratch canvas, src is kept inside it with mask (SRC_IN) and the patch is drawn with draw.
     */
    public static void applyPathEffect(Canvas result, Canvas scratch, Bitmap src, Path path, Rect rect, Paint fill,
            Paint mask, Paint draw, int level) {
        if (level <= 0) {
            return;
        }
        int w = rect.width(), h = rect.height();
        Bitmap patch = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        scratch.setBitmap(patch);
        scratch.drawPath(path, fill);
        scratch.drawBitmap(src, rect, new Rect(0, 0, w, h), mask);
        int[] px = new int[w * h];
        patch.getPixels(px, 0, w, 0, 0, w, h);
        for (int i = 0; i < px.length; i++) {
            int c = px[i] & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int ch = (px[i] >> shift) & 0xFF;
                c |= (ch + (255 - ch) * level / 200) << shift;
            }
            px[i] = c;
        }
        patch.setPixels(px, 0, w, 0, 0, w, h);
        result.drawBitmap(patch, rect.left, rect.top, draw);
        patch.recycle();
    }

    /** The colour at (x, y) in a w x h pixel array, blended from the four pixels round it; clamped to the edges. */
    static int sample(int[] px, int w, int h, float x, float y) {
        x = Math.max(0, Math.min(w - 1, x));
        y = Math.max(0, Math.min(h - 1, y));
        int x0 = (int) x, y0 = (int) y, x1 = Math.min(w - 1, x0 + 1), y1 = Math.min(h - 1, y0 + 1);
        float fx = x - x0, fy = y - y0;
        int c = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            float top = ((px[y0 * w + x0] >>> shift) & 0xFF) * (1 - fx) + ((px[y0 * w + x1] >>> shift) & 0xFF) * fx;
            float bottom = ((px[y1 * w + x0] >>> shift) & 0xFF) * (1 - fx) + ((px[y1 * w + x1] >>> shift) & 0xFF) * fx;
            c |= Math.round(top * (1 - fy) + bottom * fy) << shift;
        }
        return c;
    }

    private static int clamp(int v, int min, int max) {
        return Math.max(min, Math.min(max, v));
    }
}
