package facetools;

import android.graphics.Rect;

import java.util.ArrayList;
import java.util.List;

/**
 * One detected face: its landmarks (x,y pairs of BeautyJNI.jniGetFaceLandmarks) and its box
 * [left, top, right, bottom]. Points 43-48 are the left cheek contour, 49-54 the right one.
 */
public class FaceResult {
    public List<ControlPoint> points = new ArrayList<>();
    public Rect bounds;

    public FaceResult(int[] landmarks, int[] rect) {
        for (int i = 0; i + 1 < landmarks.length; i += 2) {
            points.add(new ControlPoint(landmarks[i], landmarks[i + 1]));
        }
        bounds = new Rect(rect[0], rect[1], rect[2], rect[3]);
    }

    /** The left cheek contour, from the jaw edge; empty when the landmarks have none. */
    public List<ControlPoint> detailPoints() {
        return contour(43);
    }

    /** The right cheek contour, from the jaw edge; empty when the landmarks have none. */
    public List<ControlPoint> eyePoints() {
        return contour(49);
    }

    private List<ControlPoint> contour(int first) {
        return points.size() >= first + 6 ? new ArrayList<>(points.subList(first, first + 6)) : new ArrayList<>();
    }
}
