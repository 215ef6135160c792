package effects;

import android.graphics.Point;

/** A point of a tone curve: input level x, output level y, both 0..255. */
public class ControlPoint extends Point {
    public ControlPoint(int x, int y) {
        super(x, y);
    }
}
