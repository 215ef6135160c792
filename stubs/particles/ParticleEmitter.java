package particles;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Stand-in for the Leonids particle library (not served): the emitter state that
 * BeautyActivity.playStartAnimation configures and starts itself (emitter bounds, burst, drawing
 * view, animator). Particles are drawn over the activity's content view; times are in ms.
 */
public class ParticleEmitter {
    public final float dpToPx;
    public final List<ParticleInitializer> initializers = new ArrayList<>();
    public final List<ParticleModifier> modifiers = new ArrayList<>();
    public final List<Particle> activeParticles = new ArrayList<>();
    /** Particles ready for use. */
    public final List<Particle> particles = new ArrayList<>();
    public long timeToLive;
    public long emittingTime;
    public final int[] parentLocation = new int[2];
    public int emitterXMin, emitterXMax, emitterYMin, emitterYMax;
    public int activatedParticles;
    public int maxParticles;
    public ParticleField drawingView;
    public ViewGroup parentView;
    public ValueAnimator animator;
    private final Random random = new Random();

    public ParticleEmitter(Activity activity, int maxParticles, int drawableRes, long timeToLive) {
        this.parentView = activity.findViewById(android.R.id.content);
        this.parentView.getLocationInWindow(this.parentLocation);
        this.dpToPx = activity.getResources().getDisplayMetrics().xdpi / DisplayMetrics.DENSITY_DEFAULT;
        this.maxParticles = maxParticles;
        this.timeToLive = timeToLive;
        Drawable drawable = activity.getDrawable(drawableRes);
        int side = Math.round(24 * activity.getResources().getDisplayMetrics().density);
        Bitmap image = Bitmap.createBitmap(drawable.getIntrinsicWidth() > 0 ? drawable.getIntrinsicWidth() : side,
                drawable.getIntrinsicHeight() > 0 ? drawable.getIntrinsicHeight() : side, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, image.getWidth(), image.getHeight());
        drawable.draw(new Canvas(image));
        for (int i = 0; i < maxParticles; i++) {
            this.particles.add(new Particle(image));
        }
    }

    public boolean hasGravity(int gravity, int gravityToCheck) {
        return (gravity & gravityToCheck) == gravityToCheck;
    }

    /** Starts one particle from the pool at a random point of the emitter bounds, after delay ms. */
    public void activateParticle(long delay) {
        if (this.particles.isEmpty()) {
            return;
        }
        Particle particle = this.particles.remove(0);
        particle.configure(this.timeToLive, randomBetween(this.emitterXMin, this.emitterXMax),
                randomBetween(this.emitterYMin, this.emitterYMax));
        for (ParticleInitializer initializer : this.initializers) {
            initializer.initParticle(particle, this.random);
        }
        particle.activate(delay, this.modifiers);
        this.activeParticles.add(particle);
        this.activatedParticles++;
    }

    private int randomBetween(int min, int max) {
        return max <= min ? min : min + this.random.nextInt(max - min);
    }

    /** Moves every live particle to the animator's time and returns the finished ones to the pool. */
    public class UpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            long ms = ((Integer) animation.getAnimatedValue()).longValue();
            for (int i = activeParticles.size() - 1; i >= 0; i--) {
                if (!activeParticles.get(i).update(ms)) {
                    particles.add(activeParticles.remove(i));
                }
            }
            if (drawingView != null) {
                drawingView.postInvalidate();
            }
        }
    }

    /** Removes the drawing view and returns all particles to the pool when the animation ends. */
    public class EndListener extends AnimatorListenerAdapter {
        @Override
        public void onAnimationEnd(Animator animation) {
            parentView.removeView(drawingView);
            drawingView = null;
            particles.addAll(activeParticles);
            activeParticles.clear();
        }
    }
}
