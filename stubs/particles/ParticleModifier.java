package particles;

/** Stand-in for the Leonids particle library (not served): changes a particle over its life. */
public interface ParticleModifier {
    /** @param ms time since the particle started */
    void apply(Particle particle, long ms);
}
