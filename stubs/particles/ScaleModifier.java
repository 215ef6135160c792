package particles;

/** Stand-in for the Leonids particle library (not served): scale from initial to final between two times (ms), linear. */
public class ScaleModifier implements ParticleModifier {
    private final float initialValue, finalValue;
    private final long startTime, endTime;

    public ScaleModifier(float initialValue, float finalValue, long startTime, long endTime) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startTime = startTime;
        this.endTime = endTime;
    }

    @Override
    public void apply(Particle particle, long ms) {
        float f = ms <= this.startTime ? 0f : ms >= this.endTime ? 1f
                : (ms - this.startTime) / (float) (this.endTime - this.startTime);
        particle.scale = this.initialValue + (this.finalValue - this.initialValue) * f;
    }
}
