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
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int left = clamp((int) Math.floor(bounds.left) - pad, 0, width - 1);
        int top = clamp((int) Math.floor(bounds.top) - pad, 0, height - 1);
        int right = clamp((int) Math.ceil(bounds.right) + pad, left + 1, width);
        int bottom = clamp((int) Math.ceil(bounds.bottom) + pad, top + 1, height);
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
        RectF eye = new RectF();
        RectF nose = new RectF();
        createPath(outline).computeBounds(eye, true);
        float radius = eye.width();
        if (!reference.isEmpty()) {
            createPath(reference).computeBounds(nose, true);
            radius = Math.min(radius, Math.abs(nose.centerX() - eye.centerX()));
        }
        Rect region = new Rect((int) (eye.centerX() - radius), (int) (eye.centerY() - radius),
                (int) (eye.centerX() + radius), (int) (eye.centerY() + radius));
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
        int width = rect.width();
        int height = rect.height();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, rect.left, rect.top, width, height);
        long red = 0;
        long green = 0;
        long blue = 0;
        for (int color : pixels) {
            red += Color.red(color);
            green += Color.green(color);
            blue += Color.blue(color);
        }
        int count = Math.max(1, pixels.length);
        return Color.rgb((int) (red / count), (int) (green / count), (int) (blue / count));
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
        int width = crop.getWidth();
        int height = crop.getHeight();
        int radius = Math.max(1, width / 40);
        int stride = width + 1;
        int[] out = new int[width * height];
        // Per channel (red, green, blue) a table of sums: entry (y + 1) * stride + x + 1 holds the
        // sum of the channel over the pixels up to row y and column x.
        long[][] sums = new long[3][stride * (height + 1)];
        for (int y = 0; y < height; y++) {
            long[] rowSums = new long[3];
            for (int x = 0; x < width; x++) {
                int color = origPx[y * width + x];
                for (int channel = 0; channel < 3; channel++) {
                    int shift = 16 - 8 * channel;
                    rowSums[channel] += (color >> shift) & 0xFF;
                    sums[channel][(y + 1) * stride + x + 1] = sums[channel][y * stride + x + 1] + rowSums[channel];
                }
            }
        }
        // Each pixel outside the eyes: every channel raised to the mean of the square round it when
        // darker than that, then lifted a sixteenth of the way to white.
        Rect[] eyes = {eyeBox(leftEye, faceRect), eyeBox(rightEye, faceRect)};
        for (int y = 0; y < height; y++) {
            int top = Math.max(0, y - radius);
            int bottom = Math.min(height, y + radius + 1);
            for (int x = 0; x < width; x++) {
                int color = origPx[y * width + x];
                if (eyes[0].contains(x, y) || eyes[1].contains(x, y)) {
                    out[y * width + x] = color;
                    continue;
                }
                int left = Math.max(0, x - radius);
                int right = Math.min(width, x + radius + 1);
                int area = (bottom - top) * (right - left);
                int evened = 0xFF000000;
                for (int channel = 0; channel < 3; channel++) {
                    long[] sum = sums[channel];
                    long boxSum = sum[bottom * stride + right] - sum[top * stride + right]
                            - sum[bottom * stride + left] + sum[top * stride + left];
                    int mean = (int) (boxSum / area);
                    int shift = 16 - 8 * channel;
                    int channelValue = Math.max((color >> shift) & 0xFF, mean);
                    evened |= (channelValue + (255 - channelValue) / 16) << shift;
                }
                out[y * width + x] = evened;
            }
        }
        crop.setPixels(out, 0, width, 0, 0, width, height);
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
        int width = region.width();
        int height = region.height();
        float centerX = box.centerX() - region.left;
        float centerY = box.centerY() - region.top;
        float radius = Math.min(Math.min(centerX, width - centerX), Math.min(centerY, height - centerY));
        float strength = level / 100f;
        int[] pixels = new int[width * height];
        int[] enlarged = new int[width * height];
        src.getPixels(pixels, 0, width, region.left, region.top, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Inside the circle a pixel shows the one at scale times its distance from the
                // centre: 1 - strength at the centre, growing to 1 at the edge.
                float offsetX = x - centerX;
                float offsetY = y - centerY;
                float distanceSq = (offsetX * offsetX + offsetY * offsetY) / (radius * radius);
                float scale = distanceSq < 1 ? 1 - strength * (1 - distanceSq) : 1;
                float sourceX = centerX + offsetX * scale;
                float sourceY = centerY + offsetY * scale;
                enlarged[y * width + x] = sample(pixels, width, height, sourceX, sourceY);
            }
        }
        Bitmap patch = Bitmap.createBitmap(enlarged, width, height, Bitmap.Config.ARGB_8888);
        canvas.drawBitmap(patch, region.left, region.top, paint);
        patch.recycle();
    }

    /**
     * Recolours the iris texture in place: each pixel takes the colour's hue and saturation and
     * keeps its own brightness (its largest channel) and alpha, so tinting again with another
     * colour gives the same result as tinting the untouched texture.
     */
    public static void tintPixels(int[] pixels, int color) {
        int max = Math.max(1, Math.max(Color.red(color), Math.max(Color.green(color), Color.blue(color))));
        for (int i = 0; i < pixels.length; i++) {
            int pixel = pixels[i];
            int brightness = Math.max(Color.red(pixel), Math.max(Color.green(pixel), Color.blue(pixel)));
            int red = Color.red(color) * brightness / max;
            int green = Color.green(color) * brightness / max;
            int blue = Color.blue(color) * brightness / max;
            pixels[i] = (pixel & 0xFF000000) | red << 16 | green << 8 | blue;
        }
    }

    private static int luma(int color) {
        return (299 * Color.red(color) + 587 * Color.green(color) + 114 * Color.blue(color)) / 1000;
    }

    /**
     * Lays the colour of a drawn mask over the face pixels under it (both the mask's size): each
     * mask pixel keeps its colour's hue and its alpha, lit halfway between its own brightness and
     * that of the face pixel, so the lipstick, blush or teeth white shows and the face's shading
     * shows through it.
     */
    public static void applyMask(int[] facePx, int[] mask) {
        for (int i = 0; i < mask.length; i++) {
            int maskColor = mask[i];
            if (maskColor >>> 24 == 0) {
                continue;
            }
            int own = Math.max(1, luma(maskColor));
            int lit = (own + luma(facePx[i])) / 2;
            int out = maskColor & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                out |= Math.min(255, ((maskColor >> shift) & 0xFF) * lit / own) << shift;
            }
            mask[i] = out;
        }
    }

    /**
     * Foundation: turns the drawn mask (width*height, the shade where foundation goes, white where
     * it must not, transparent elsewhere) in place into the layer laid on the face pixels: the shade
     * as soft light on the skin (mode 1) or as it is (mode 2, the lightest shade); as opaque as the
     * mask, and the less the whiter the mask is than the shade.
     */
    public static void blendPixels(int[] facePx, int[] mask, int width, int height, int mode) {
        int shade = 1;
        for (int i = 0; i < width * height; i++) {
            if (Color.alpha(mask[i]) > 0) {
                shade = Math.max(shade, 255 - minChannel(mask[i]));
            }
        }
        for (int i = 0; i < width * height; i++) {
            int maskColor = mask[i];
            int opacity = Math.min(255, (255 - minChannel(maskColor)) * 255 / shade);
            int out = Color.alpha(maskColor) * opacity / 255 << 24;
            for (int shift = 0; shift <= 16; shift += 8) {
                float skin = ((facePx[i] >> shift) & 0xFF) / 255f;
                float layer = ((maskColor >> shift) & 0xFF) / 255f;
                float blended = mode == 2 ? layer : (1 - 2 * layer) * skin * skin + 2 * layer * skin;
                out |= Math.round(255 * blended) << shift;
            }
            mask[i] = out;
        }
    }

    private static int minChannel(int color) {
        return Math.min(Color.red(color), Math.min(Color.green(color), Color.blue(color)));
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
        int width = rect.width();
        int height = rect.height();
        Bitmap patch = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        scratch.setBitmap(patch);
        scratch.drawPath(path, fill);
        scratch.drawBitmap(src, rect, new Rect(0, 0, width, height), mask);
        int[] pixels = new int[width * height];
        patch.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int brightened = pixels[i] & 0xFF000000;
            for (int shift = 0; shift <= 16; shift += 8) {
                int channelValue = (pixels[i] >> shift) & 0xFF;
                brightened |= (channelValue + (255 - channelValue) * level / 200) << shift;
            }
            pixels[i] = brightened;
        }
        patch.setPixels(pixels, 0, width, 0, 0, width, height);
        result.drawBitmap(patch, rect.left, rect.top, draw);
        patch.recycle();
    }

    /**
     * The colour at (x, y) in a width x height pixel array, blended from the four pixels round it;
     * clamped to the edges.
     */
    static int sample(int[] pixels, int width, int height, float x, float y) {
        x = Math.max(0, Math.min(width - 1, x));
        y = Math.max(0, Math.min(height - 1, y));
        // The pixels left and right of x and above and below y, and how far x and y lie past the first.
        int x0 = (int) x;
        int y0 = (int) y;
        int x1 = Math.min(width - 1, x0 + 1);
        int y1 = Math.min(height - 1, y0 + 1);
        float fractionX = x - x0;
        float fractionY = y - y0;
        int color = 0;
        for (int shift = 0; shift <= 24; shift += 8) {
            float topLeft = (pixels[y0 * width + x0] >>> shift) & 0xFF;
            float topRight = (pixels[y0 * width + x1] >>> shift) & 0xFF;
            float bottomLeft = (pixels[y1 * width + x0] >>> shift) & 0xFF;
            float bottomRight = (pixels[y1 * width + x1] >>> shift) & 0xFF;
            float top = topLeft * (1 - fractionX) + topRight * fractionX;
            float bottom = bottomLeft * (1 - fractionX) + bottomRight * fractionX;
            color |= Math.round(top * (1 - fractionY) + bottom * fractionY) << shift;
        }
        return color;
    }

    private static int clamp(int value, int min, int max) {
        return Math.max(min, Math.min(max, value));
    }
}
