package particles;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.util.List;

/**
 * Stand-in for the Leonids particle library (not served): one particle, moved by its speed and
 * acceleration (px/ms), turned by its rotation speed (deg/s) and changed by the modifiers.
 */
public class Particle {
    public Bitmap image;
    public float initialX, initialY, currentX, currentY;
    public float speedX, speedY, accelerationX, accelerationY;
    public float initialRotation, rotationSpeed, rotation;
    public float scale = 1f;
    public int alpha = 255;
    public long timeToLive, startingMillisecond;
    private List<ParticleModifier> modifiers;
    private final Matrix matrix = new Matrix();
    private final Paint paint = new Paint();

    public Particle(Bitmap image) {
        this.image = image;
    }

    /** Resets the particle to start at (x, y), its centre, with time to live ttl. */
    public void configure(long ttl, float x, float y) {
        this.timeToLive = ttl;
        this.initialX = x;
        this.initialY = y;
        this.speedX = this.speedY = this.accelerationX = this.accelerationY = 0f;
        this.initialRotation = this.rotationSpeed = 0f;
        this.scale = 1f;
        this.alpha = 255;
    }

    public void activate(long startingMillisecond, List<ParticleModifier> modifiers) {
        this.startingMillisecond = startingMillisecond;
        this.modifiers = modifiers;
        update(startingMillisecond);
    }

    /** Moves the particle to time ms of the emitter; false once its life is over. */
    public boolean update(long ms) {
        long t = ms - this.startingMillisecond;
        if (t > this.timeToLive) {
            return false;
        }
        t = Math.max(0, t);
        this.currentX = this.initialX + this.speedX * t + this.accelerationX * t * t;
        this.currentY = this.initialY + this.speedY * t + this.accelerationY * t * t;
        this.rotation = this.initialRotation + this.rotationSpeed * t / 1000f;
        for (ParticleModifier modifier : this.modifiers) {
            modifier.apply(this, t);
        }
        return true;
    }

    public void draw(Canvas canvas) {
        this.matrix.setTranslate(-this.image.getWidth() / 2f, -this.image.getHeight() / 2f);
        this.matrix.postScale(this.scale, this.scale);
        this.matrix.postRotate(this.rotation);
        this.matrix.postTranslate(this.currentX, this.currentY);
        this.paint.setAlpha(this.alpha);
        canvas.drawBitmap(this.image, this.matrix, this.paint);
    }
}
