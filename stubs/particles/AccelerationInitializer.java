/*
 * Splits a random magnitude, from min up to max, along a whole-degree angle into x and y
 * acceleration.
 */
package particles;

import java.util.Random;

/**
 * Stand-in for the Leonids particle library (not served): a random acceleration (px/ms²) in a
 * random direction (degrees, 90 = down).
 */
public class AccelerationInitializer implements ParticleInitializer {
    private final float minValue, maxValue;
    private final int minAngle, maxAngle;

    public AccelerationInitializer(float minValue, float maxValue, int minAngle, int maxAngle) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        float value = this.minValue + random.nextFloat() * (this.maxValue - this.minValue);
        double angle = Math.toRadians(this.minAngle + random.nextInt(this.maxAngle - this.minAngle + 1));
        particle.accelerationX = (float) (value * Math.cos(angle));
        particle.accelerationY = (float) (value * Math.sin(angle));
    }
}
