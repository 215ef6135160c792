package particles;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for the Leonids particle library (not served): the view that draws the live particles. */
public class ParticleField extends View {
    private List<Particle> particles = new ArrayList<>();

    public ParticleField(Context context) {
        super(context);
    }

    public void setParticles(List<Particle> particles) {
        this.particles = particles;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (Particle particle : this.particles) {
            particle.draw(canvas);
        }
    }
}
