package particles;

import java.util.Random;

/** Stand-in for the Leonids particle library (not served): a random rotation speed (deg/s). */
public class RotationSpeedInitializer implements ParticleInitializer {
    private final float minSpeed, maxSpeed;

    public RotationSpeedInitializer(float minSpeed, float maxSpeed) {
        this.minSpeed = minSpeed;
        this.maxSpeed = maxSpeed;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        particle.rotationSpeed = this.minSpeed + random.nextFloat() * (this.maxSpeed - this.minSpeed);
    }
}
