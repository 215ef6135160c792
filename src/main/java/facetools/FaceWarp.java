package facetools;

/**
 * The slim tool's warp: the face outline as line segments, before (baseQuads) and after
 * (quads) the contour is pulled in, in face-rect coordinates.
 */
public class FaceWarp {

    /** A line from (x1, y1) to (x2, y2). */
    public static class Segment {
        public int topLeft;
        public int bottomLeft;
        public int topRight;
        public int bottomRight;

        public Segment(int x1, int y1, int x2, int y2) {
            this.topLeft = x1;
            this.bottomLeft = y1;
            this.topRight = x2;
            this.bottomRight = y2;
        }

        /** Prepares the line for the warp; the slim tool does the drawing. */
        public void apply() {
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
}
