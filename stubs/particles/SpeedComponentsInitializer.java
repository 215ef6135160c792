package particles;

import java.util.Random;

/** Stand-in for the Leonids particle library (not served): random x and y speeds (px/ms). */
public class SpeedComponentsInitializer implements ParticleInitializer {
    private final float minX, maxX, minY, maxY;

    public SpeedComponentsInitializer(float minX, float maxX, float minY, float maxY) {
        this.minX = minX;
        this.maxX = maxX;
        this.minY = minY;
        this.maxY = maxY;
    }

    @Override
    public void initParticle(Particle particle, Random random) {
        particle.speedX = this.minX + random.nextFloat() * (this.maxX - this.minX);
        particle.speedY = this.minY + random.nextFloat() * (this.maxY - this.minY);
    }
}
