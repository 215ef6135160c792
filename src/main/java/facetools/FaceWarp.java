package facetools;

import android.graphics.Bitmap;

/**
 * The slim tool's warp: the face outline as line segments, before (baseQuads) and after
 * (quads) the contour is pulled in, in face-rect coordinates. resultQuads, a fraction progress of
 * the way from baseQuads to quads, are the lines the picture is warped to: a pixel near a result
 * line shows the picture where that point of the line stood on its base line, the lines near it
 * averaged, fading out at a fifth of the face-rect width from the lines.
 */
public class FaceWarp {

    /** A line from (x1, y1) to (x2, y2). */
    public static class Segment {
        public int x1;
        public int y1;
        public int x2;
        public int y2;
        float dx;
        float dy;
        float lengthSq;

        public Segment(int x1, int y1, int x2, int y2) {
            this.x1 = x1;
            this.y1 = y1;
            this.x2 = x2;
            this.y2 = y2;
        }

        /** Prepares the line for the warp: its direction and squared length (at least 1). */
        public void apply() {
            dx = x2 - x1;
            dy = y2 - y1;
            lengthSq = Math.max(1, dx * dx + dy * dy);
        }
    }

    public Segment[] baseQuads;
    public Segment[] quads;
    public Segment[] resultQuads;
    public float progress;

    /** The value a fraction p of the way from a to b. */
    public static int interpolate(float p, int a, int b) {
        return Math.round(a + (b - a) * p);
    }

    /**
     * A new bitmap: the width x height crop warped from baseQuads to resultQuads, both prepared by
     * apply. Pixels away from every line that moved keep their place.
     */
    public Bitmap warp(Bitmap crop, int width, int height) {
        int[] pixels = new int[width * height];
        int[] warped = new int[width * height];
        crop.getPixels(pixels, 0, width, 0, 0, width, height);
        float reach = width / 5f;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                float moveX = 0;
                float moveY = 0;
                float weightSum = 0;
                for (int i = 0; i < resultQuads.length; i++) {
                    Segment result = resultQuads[i];
                    Segment base = baseQuads[i];
                    // How far along the result line (0 to 1) its point nearest (x, y) lies; the
                    // point as far along the base line is where that point stood.
                    int offsetX = x - result.x1;
                    int offsetY = y - result.y1;
                    float along = (offsetX * result.dx + offsetY * result.dy) / result.lengthSq;
                    along = Math.max(0, Math.min(1, along));
                    float nearX = result.x1 + along * result.dx;
                    float nearY = result.y1 + along * result.dy;
                    float weight = 1 - (float) Math.hypot(x - nearX, y - nearY) / reach;
                    if (weight > 0) {
                        moveX += weight * weight * (base.x1 + along * base.dx - nearX);
                        moveY += weight * weight * (base.y1 + along * base.dy - nearY);
                        weightSum += weight * weight;
                    }
                }
                weightSum = Math.max(1, weightSum);
                float sourceX = x + moveX / weightSum;
                float sourceY = y + moveY / weightSum;
                warped[y * width + x] = PathUtils.sample(pixels, width, height, sourceX, sourceY);
            }
        }
        return Bitmap.createBitmap(warped, width, height, Bitmap.Config.ARGB_8888);
    }
}
