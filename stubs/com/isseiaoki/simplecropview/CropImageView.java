/*
 * Derives the crop frame in bitmap pixels from the stored ratio on every call; onDraw maps that
 * same frame through the image matrix and padding, so the drawn outline matches the area
 * getCroppedBitmap cuts.
 */
package com.isseiaoki.simplecropview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stands in for SimpleCropView's CropImageView (not served). It shows the bitmap with its crop
 * frame drawn over it: the largest frame of the mode's ratio centred on the image (the whole image
 * for FREE and FIT_IMAGE). The frame can't be dragged. Rotation turns the bitmap itself, and
 * getCroppedBitmap returns the frame's pixels, masked to the circle in CIRCLE mode.
 */
public class CropImageView extends ImageView {

    public enum CropMode {
        FIT_IMAGE(0, 0), FREE(0, 0), SQUARE(1, 1), CIRCLE(1, 1), RATIO_3_4(3, 4), RATIO_4_3(4, 3),
        RATIO_16_9(16, 9), RATIO_9_16(9, 16);

        final int x;
        final int y;

        CropMode(int x, int y) {
            this.x = x;
            this.y = y;
        }
    }

    public enum RotateDegrees {
        ROTATE_90D(90), ROTATE_M90D(-90);

        final int degrees;

        RotateDegrees(int degrees) {
            this.degrees = degrees;
        }
    }

    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap bitmap;
    private int ratioX;
    private int ratioY;
    private boolean circle;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    @Override
    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        super.setImageBitmap(bitmap);
    }

    public void setCropMode(CropMode mode) {
        setRatio(mode.x, mode.y, mode == CropMode.CIRCLE);
    }

    public void setCustomRatio(int x, int y) {
        setRatio(x, y, false);
    }

    private void setRatio(int x, int y, boolean circle) {
        ratioX = x;
        ratioY = y;
        this.circle = circle;
        invalidate();
    }

    public void rotateImage(RotateDegrees rotation) {
        if (bitmap != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation.degrees);
            setImageBitmap(Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true));
        }
    }

    public Bitmap getCroppedBitmap() {
        if (bitmap == null) {
            return null;
        }
        Rect frame = frame();
        Bitmap crop = Bitmap.createBitmap(bitmap, frame.left, frame.top, frame.width(), frame.height());
        if (!circle) {
            return crop;
        }
        Bitmap round = Bitmap.createBitmap(frame.width(), frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(round);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawOval(new RectF(0, 0, frame.width(), frame.height()), paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(crop, 0, 0, paint);
        return round;
    }

    private Rect frame() {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int x = ratioX > 0 ? ratioX : w;
        int y = ratioX > 0 ? ratioY : h;
        int fw = w;
        int fh = h;
        // For a 400x300 bitmap in SQUARE mode, 400*1 > 300*1, so the frame is 300x300 with left
        // 50; a zero ratioX uses the image's own ratio and gives the whole image.
        if ((long) w * y > (long) h * x) {
            fw = h * x / y;
        } else {
            fh = w * y / x;
        }
        int left = (w - fw) / 2;
        int top = (h - fh) / 2;
        return new Rect(left, top, left + fw, top + fh);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            RectF frame = new RectF(frame());
            getImageMatrix().mapRect(frame);
            frame.offset(getPaddingLeft(), getPaddingTop());
            if (circle) {
                canvas.drawOval(frame, framePaint);
            } else {
                canvas.drawRect(frame, framePaint);
            }
        }
    }
}
