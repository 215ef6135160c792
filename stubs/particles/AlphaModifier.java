/*
 * Holds alpha at initial before startTime and at final after endTime, easing between them through
 * the interpolator.
 */
package particles;

import android.view.animation.Interpolator;

/** Stand-in for the Leonids particle library (not served): alpha from initial to final between two times (ms). */
public class AlphaModifier implements ParticleModifier {
    private final int initialValue, finalValue;
    private final long startTime, endTime;
    private final Interpolator interpolator;

    public AlphaModifier(int initialValue, int finalValue, long startTime, long endTime, Interpolator interpolator) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startTime = startTime;
        this.endTime = endTime;
        this.interpolator = interpolator;
    }

    @Override
    public void apply(Particle particle, long ms) {
        float f = ms <= this.startTime ? 0f : ms >= this.endTime ? 1f
                : this.interpolator.getInterpolation((ms - this.startTime) / (float) (this.endTime - this.startTime));
        particle.alpha = Math.round(this.initialValue + (this.finalValue - this.initialValue) * f);
    }
}
