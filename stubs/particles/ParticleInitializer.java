package particles;

import java.util.Random;

/** Stand-in for the Leonids particle library (not served): sets a particle's start values. */
public interface ParticleInitializer {
    void initParticle(Particle particle, Random random);
}
