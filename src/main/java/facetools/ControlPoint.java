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
        int size = points.size();
        if (size < 3) {
            out.addAll(points);
            return out;
        }
        int total = Math.max(count, size);
        for (int index = 0; index < total; index++) {
            // The sample lies between points segment and segment + 1, a fraction of the way along.
            float position = index * size / (float) total;
            int segment = (int) position;
            float fraction = position - segment;
            PointF before = points.get((segment + size - 1) % size).point;
            PointF start = points.get(segment % size).point;
            PointF end = points.get((segment + 1) % size).point;
            PointF after = points.get((segment + 2) % size).point;
            float x = spline(before.x, start.x, end.x, after.x, fraction);
            float y = spline(before.y, start.y, end.y, after.y, fraction);
            out.add(new ControlPoint(x, y));
        }
        for (int pass = 0; pass < passes; pass++) {
            List<ControlPoint> next = new ArrayList<>();
            for (int index = 0; index < total; index++) {
                PointF previous = out.get((index + total - 1) % total).point;
                PointF current = out.get(index).point;
                PointF following = out.get((index + 1) % total).point;
                float x = (previous.x + 2 * current.x + following.x) / 4;
                float y = (previous.y + 2 * current.y + following.y) / 4;
                next.add(new ControlPoint(x, y));
            }
            out = next;
        }
        return out;
    }

    private static float spline(float p0, float p1, float p2, float p3, float u) {
        return 0.5f * (2 * p1 + (p2 - p0) * u + (2 * p0 - 5 * p1 + 4 * p2 - p3) * u * u + (3 * p1 - p0 - 3 * p2 + p3) * u * u * u);
    }
}
