package particles;

import java.util.Random;

/** Stand-in for the Leonids particle library (not served): a random start angle (degrees). */
public class RotationInitializer implements ParticleInitializer {
    private final int minAngle, maxAngle;

    public RotationInitializer(int minAngle, int maxAngle) {
        this.minAngle = minAngle;
        this.maxAngle = maxAngle;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        particle.initialRotation = this.minAngle + random.nextInt(this.maxAngle - this.minAngle + 1);
    }
}
