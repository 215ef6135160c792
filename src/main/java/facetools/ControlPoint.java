package facetools;

import android.graphics.PointF;

import java.util.ArrayList;
import java.util.List;

/**
 * One face landmark, in bitmap pixels.
 */
public class ControlPoint {
    public PointF point;

    public ControlPoint(float x, float y) {
        this.point = new PointF(x, y);
    }

    /**
     * A smooth closed outline through the points: a Catmull-Rom curve sampled at count points in
     * all, then passes rounds of neighbour averaging. Fewer than three points are returned as they are.
     */
    public static List<ControlPoint> smooth(List<ControlPoint> points, int passes, int count) {
        List<ControlPoint> out = new ArrayList<>();
        int n = points.size();
        if (n < 3) {
            out.addAll(points);
            return out;
        }
        int total = Math.max(count, n);
        for (int k = 0; k < total; k++) {
            float t = k * n / (float) total;
            int i = (int) t;
            float u = t - i;
            PointF p0 = points.get((i + n - 1) % n).point, p1 = points.get(i % n).point;
            PointF p2 = points.get((i + 1) % n).point, p3 = points.get((i + 2) % n).point;
            out.add(new ControlPoint(spline(p0.x, p1.x, p2.x, p3.x, u), spline(p0.y, p1.y, p2.y, p3.y, u)));
        }
        for (int pass = 0; pass < passes; pass++) {
            List<ControlPoint> next = new ArrayList<>();
            for (int k = 0; k < total; k++) {
                PointF a = out.get((k + total - 1) % total).point, b = out.get(k).point, c = out.get((k + 1) % total).point;
                next.add(new ControlPoint((a.x + 2 * b.x + c.x) / 4, (a.y + 2 * b.y + c.y) / 4));
            }
            out = next;
        }
        return out;
    }

    private static float spline(float p0, float p1, float p2, float p3, float u) {
        return 0.5f * (2 * p1 + (p2 - p0) * u + (2 * p0 - 5 * p1 + 4 * p2 - p3) * u * u + (3 * p1 - p0 - 3 * p2 + p3) * u * u * u);
    }
}
